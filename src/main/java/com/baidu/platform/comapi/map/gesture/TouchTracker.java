/*
 * Keeps a short sliding window of two-finger positions to estimate each finger's velocity.
 * addMovement appends samples and drops old ones, getVelocity compares the oldest and newest
 * entries in the window, and start and finish reset it. Events with fewer than two pointers are
 * ignored, so every sample holds both fingers.
 */
package com.baidu.platform.comapi.map.gesture;

import android.util.Pair;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.util.LinkedList;

/**
 * 两指速度跟踪：记录前两根手指的位置，速度取最近100ms内最早与最新位置之差（像素/秒）
 */
public class TouchTracker {
	private static final long HORIZON_MS = 100L;

	@SuppressWarnings("deprecation")
	public int maxVelocity = ViewConfiguration.getMaximumFlingVelocity();

	// 每项: 事件时间, x0, y0, x1, y1
	private final LinkedList<double[]> samples = new LinkedList<double[]>();

	public void start() {
		samples.clear();
	}

	public void addMovement(MotionEvent event) {
		if (event.getPointerCount() < 2) {
			return;
		}
		samples.addLast(new double[]{event.getEventTime(), event.getX(0), event.getY(0), event.getX(1), event.getY(1)});
		// Keeps the window within a HORIZON_MS span. The newest sample is never removed, because
		// its gap to itself is zero.
		while (samples.getLast()[0] - samples.getFirst()[0] > HORIZON_MS) {
			samples.removeFirst();
		}
	}

	public Pair<GestureGeometry.AngleVector, GestureGeometry.AngleVector> getVelocity() {
		// Fewer than two samples, or equal timestamps that would divide by zero, yield two zero
		// vectors.
		if (samples.size() < 2 || samples.getLast()[0] == samples.getFirst()[0]) {
			return new Pair<GestureGeometry.AngleVector, GestureGeometry.AngleVector>(
					new GestureGeometry.AngleVector(0D, 0D), new GestureGeometry.AngleVector(0D, 0D));
		}
		double[] a = samples.getFirst();
		double[] b = samples.getLast();
		// For example, samples 80 ms apart with pointer 0 moved 40 px right give 40 / 0.08 = 500
		// px/s.
		double seconds = (b[0] - a[0]) / 1000D;
		return new Pair<GestureGeometry.AngleVector, GestureGeometry.AngleVector>(
				new GestureGeometry.AngleVector((b[1] - a[1]) / seconds, (b[2] - a[2]) / seconds),
				new GestureGeometry.AngleVector((b[3] - a[3]) / seconds, (b[4] - a[4]) / seconds));
	}

	public void finish() {
		samples.clear();
	}
}
