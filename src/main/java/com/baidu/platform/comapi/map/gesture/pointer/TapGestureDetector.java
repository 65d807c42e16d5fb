/*
 * Detects a quick two-finger tap. It stores the time of the first finger's down and captures both
 * finger positions when a second pointer goes down. When a pointer lifts, the tap fires if each
 * finger's start-to-stop frame length is under 20 and less than 200 ms have passed since the first
 * down. For example, a lift 150 ms after the down passes the time test, and one at 250 ms fails
 * it. Every pointer-up resets the state, so each tap needs a fresh down sequence.
 */
package com.baidu.platform.comapi.map.gesture.pointer;

import android.view.MotionEvent;

import com.baidu.platform.comapi.map.gesture.GestureGeometry;

public class TapGestureDetector {
	private long lastDownTime = 0;
	private boolean twoFingerDown = false;
	private GestureGeometry.TouchFrame startFrame;
	private TapListener listener;

	public static interface TapListener {
		boolean onTap(TapGestureDetector detector);
	}

	public TapGestureDetector(TapListener listener) {
		this.listener = listener;
	}

	private void reset() {
		twoFingerDown = false;
		startFrame = null;
		lastDownTime = 0;
	}

	private void checkTap(MotionEvent event) {
		if (2 != event.getPointerCount() || startFrame == null) {
			return;
		}

		GestureGeometry.TouchFrame stopFrame = GestureGeometry.TouchFrame.fromEvent(event);
		// Each sub-frame pairs one finger's start point with its stop point, so its length
		// measures that finger's travel.
		GestureGeometry.TouchFrame subFrame1 = new GestureGeometry.TouchFrame(this.startFrame.first, stopFrame.first);
		GestureGeometry.TouchFrame subFrame2 = new GestureGeometry.TouchFrame(this.startFrame.second, stopFrame.second);

		boolean stillMove = Math.abs(subFrame1.length()) < 20 && Math.abs(subFrame2.length()) < 20;
		boolean shortTime = System.currentTimeMillis() - lastDownTime < 200;
		if (stillMove && shortTime && twoFingerDown) {
			listener.onTap(this);
		}
	}

	private void onPointerDown(MotionEvent event) {
		// Only a pointer-down that leaves exactly two pointers captures a frame; a third finger
		// leaves the earlier startFrame in place.
		if (event.getPointerCount() == 2) {
			startFrame = GestureGeometry.TouchFrame.fromEvent(event);
			twoFingerDown = true;
		} else {
			return;
		}
	}

	public void onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: // 第一根手指按下
			lastDownTime = System.currentTimeMillis();
			break;
		case MotionEvent.ACTION_POINTER_DOWN: // 另一根手指按下
		case 261: // 第二根手指按下（指针索引1）
			onPointerDown(event);
			break;
		case MotionEvent.ACTION_POINTER_UP: // 另一根手指抬起
		case 262: // 第二根手指抬起（指针索引1）
			checkTap(event);
			// Reset runs whether or not a tap fired, so the next tap needs a new first-finger
			// down.
			reset();
			break;
		}
	}
}
