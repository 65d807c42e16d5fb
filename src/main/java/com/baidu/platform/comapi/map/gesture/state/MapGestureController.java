/*
 * Receives two-finger gesture callbacks and passes them to a gesture state; each gesture starts in
 * zoom-rotate mode. The first five updates store their frames and events. On the update after
 * that, a one-time check decides whether the gesture is a vertical two-finger drag. If it is, and
 * the map allows overlook gestures, the zoom-rotate state is ended with no velocity and an
 * overlook state takes over. The controller's own tracker sees only those first five events and
 * supplies the velocity pair given to the state at gesture end.
 */
package com.baidu.platform.comapi.map.gesture.state;

import android.util.Pair;

import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.gesture.GestureGeometry;
import com.baidu.platform.comapi.map.gesture.TouchTracker;
import com.baidu.platform.comapi.map.gesture.pointer.MultiTouchGestureDetector;

import java.util.Iterator;
import java.util.LinkedList;

public class MapGestureController implements MultiTouchGestureDetector.GestureListener {
	private int threshold;
	private MapController mapController;
	private LinkedList<GestureGeometry.TouchFrame> frames = new LinkedList<GestureGeometry.TouchFrame>();
	private TouchTracker tracker = new TouchTracker();
	private boolean checked = false;
	private GestureState state;

	public MapGestureController(MapController mapController) {
		this.mapController = mapController;
		// Both fingers' vertical velocities must exceed one third of the tracker's maximum
		// velocity for an overlook.
		threshold = tracker.maxVelocity / 3;
	}

	/**
	 * Returns false as soon as any stored frame's direction is between 45 and 135 degrees away
	 * from the first frame's direction. Otherwise it needs both vertical velocities above the
	 * threshold and each finger's path from the last frame back to the first within 40 degrees of
	 * a reference direction. The reference depends on whether both vertical velocities are
	 * positive.
	 */
	private boolean isOverlookCandidate() {
		// Set before any early return, so the test runs only once per gesture even when it fails.
		checked = true;

		Iterator<GestureGeometry.TouchFrame> ite = frames.iterator();
		while (ite.hasNext()) {
			GestureGeometry.TouchFrame frame = ite.next();
			Double angle = GestureGeometry.AngleVector.angleBetween(frames.getFirst().direction(), frame.direction());

			if (Math.abs(angle.doubleValue()) > 45 && Math.abs(angle.doubleValue()) < 135) {
				return false;
			}
		}

		Pair<GestureGeometry.AngleVector, GestureGeometry.AngleVector> pair = tracker.getVelocity();
		GestureGeometry.AngleVector vec1 = pair.first;
		GestureGeometry.AngleVector vec2 = pair.second;

		boolean pointerDistanceEnough = (Math.abs(vec1.y) > threshold && Math.abs(vec2.y) > threshold);

		GestureGeometry.TouchFrame firstFrame = frames.getFirst();
		GestureGeometry.TouchFrame lastFrame = frames.getLast();

		GestureGeometry.TouchFrame subFrame1 = new GestureGeometry.TouchFrame(lastFrame.first, firstFrame.first);
		GestureGeometry.TouchFrame subFrame2 = new GestureGeometry.TouchFrame(lastFrame.second, firstFrame.second);

		int angle1, angle2;
		if (vec1.y > 0 && vec2.y > 0) {
			angle1 = (int) GestureGeometry.AngleVector.angleBetween(subFrame1.direction(), GestureGeometry.Vector2D.referenceDirection());
			angle2 = (int) GestureGeometry.AngleVector.angleBetween(subFrame2.direction(), GestureGeometry.Vector2D.referenceDirection());
		} else {
			angle1 = (int) GestureGeometry.AngleVector.angleBetween(subFrame1.direction(), GestureGeometry.Point2D.defaultDirection());
			angle2 = (int) GestureGeometry.AngleVector.angleBetween(subFrame2.direction(), GestureGeometry.Point2D.defaultDirection());
		}

		// The int casts truncate, so an angle of 39.9 becomes 39 and passes.
		boolean alignedToAxis = (Math.abs(angle1) < 40 && Math.abs(angle2) < 40);

		if (pointerDistanceEnough) {
			return alignedToAxis;
		}

		return false;
	}

	private void collectFrame(MultiTouchGestureDetector mgdetector) { // 判断是否进入到3D模式
		// The list stops growing at five, so the size-five check below can succeed only on the
		// sixth and later updates.
		if (frames.size() < 5) {
			frames.addLast(mgdetector.currentFrame);
			tracker.addMovement(mgdetector.currentEvent);
		} else {
			if (!checked) {
				if (frames.size() == 5 && isOverlookCandidate()) {
					enterOverlook(mgdetector);
				}
			}
		}
	}

	private void enterOverlook(MultiTouchGestureDetector mgdetector) {
		if (mapController.isOverlookGestureEnable()) {
			// The null velocity pair makes the zoom-rotate state skip its fling step.
			state.onGestureEnd(mgdetector, null);

			state = new OverlookGestureState(mapController);
			state.onGestureBegin(mgdetector);
		}
	}

	@Override
	public boolean onGestureBegin(MultiTouchGestureDetector mgdetector) {
		frames.clear();
		tracker.start();

		// A fresh state per gesture keeps rotation and zoom values from carrying over; its
		// onGestureBegin is deferred because the detector's frames are still null here.
		state = new ZoomRotateGestureState(mapController);
		checked = false;

		return true;
	}

	@Override
	public boolean onGestureUpdate(MultiTouchGestureDetector mgdetector) {
		collectFrame(mgdetector);

		// 收集到第一帧时，初始化状态（再次赋值）
		if (frames.size() == 1) {
			state.onGestureBegin(mgdetector);
		}
		state.onGestureUpdate(mgdetector);
		return true;
	}

	@Override
	public boolean onGestureEnd(MultiTouchGestureDetector mgdetector) {
		// The velocity is read before finish() ends tracking.
		Pair<GestureGeometry.AngleVector, GestureGeometry.AngleVector> pair = tracker.getVelocity();

		tracker.finish();

		state.onGestureEnd(mgdetector, pair);

		return true;
	}

}
