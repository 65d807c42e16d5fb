/*
 * Turns a stream of touch events into begin, update and end callbacks for a two-finger gesture. A
 * pointer-down starts a gesture, and so does a move with exactly two pointers while no gesture is
 * active; starting restarts the velocity tracker and clears all three frames. While a gesture is
 * active, each move feeds the tracker. A frame is recorded before the listener's update only when
 * exactly two pointers are down and one of them has non-zero velocity. A pointer-up ends the
 * gesture.
 */
package com.baidu.platform.comapi.map.gesture.pointer;

import android.util.Pair;
import android.view.MotionEvent;

import com.baidu.platform.comapi.map.gesture.GestureGeometry;
import com.baidu.platform.comapi.map.gesture.TouchTracker;

@SuppressWarnings("rawtypes")
public class MultiTouchGestureDetector {
	public static interface GestureListener {
		boolean onGestureBegin(MultiTouchGestureDetector mgdetector);

		boolean onGestureUpdate(MultiTouchGestureDetector mgdetector);

		boolean onGestureEnd(MultiTouchGestureDetector mgdetector);
	}

	// @formatter:off
	public GestureGeometry.TouchFrame firstFrame; // 手势的第一帧（两根手指的坐标对）
	public GestureGeometry.TouchFrame previousFrame; // 前一帧
	public GestureGeometry.TouchFrame currentFrame; // 当前帧
	/**
	 * Set before any dispatch, so listeners can read the event that triggered the current
	 * callback, including on end.
	 */
	public MotionEvent currentEvent;
	// @formatter:on

	public TouchTracker tracker = new TouchTracker();

	/**
	 * Guards against a second begin from repeated pointer-down events and against an end with no
	 * begin.
	 */
	private boolean gestureActive = false;
	private GestureListener listener;

	public MultiTouchGestureDetector(GestureListener listener) {
		this.listener = listener;
	}

	private void beginGesture() {
		tracker.start();
		firstFrame = null;
		previousFrame = null;
		currentFrame = null;
		gestureActive = true;

		listener.onGestureBegin(this);
	}

	private void endGesture() {
		tracker.finish();
		gestureActive = false;

		listener.onGestureEnd(this);
	}

	private void updateGesture(MotionEvent event) {
		tracker.addMovement(event);

		Pair pair = tracker.getVelocity();
		// A stationary two-finger move records no frame and sends no update.
		if (2 == event.getPointerCount() && (Math.abs(((GestureGeometry.AngleVector) pair.first).x) > 0
				|| Math.abs(((GestureGeometry.AngleVector) pair.first).y) > 0
				|| Math.abs(((GestureGeometry.AngleVector) pair.second).x) > 0
				|| Math.abs(((GestureGeometry.AngleVector) pair.second).y) > 0)) {
			recordFrame(event);
			listener.onGestureUpdate(this);
		}
	}

	private void recordFrame(MotionEvent event) {
		GestureGeometry.TouchFrame newframe = GestureGeometry.TouchFrame.fromEvent(event);
		// On the first recorded frame, previousFrame is the same frame as currentFrame, so the
		// first previous-to-current delta is zero rather than null.
		previousFrame = currentFrame != null ? currentFrame : newframe;
		currentFrame = newframe;
		if (firstFrame == null) {
			firstFrame = newframe; // 如果起始帧为空，则直接赋值
		}
	}

	public void onTouchEvent(MotionEvent event) {
		currentEvent = event;
		switch (event.getAction()) {
		case MotionEvent.ACTION_POINTER_DOWN: // 另一根手指按下
		case 261: // 第二根手指按下（指针索引1）
			if (!gestureActive) {
				beginGesture();
			}
			break;
		case MotionEvent.ACTION_MOVE: // 手指滑动
			if (gestureActive) {
				updateGesture(event);
			} else {
				// A move can start the gesture even when the pointer-down was not seen here; the
				// frames stay null until the next move records one.
				if (2 == event.getPointerCount()) {
					beginGesture();
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_UP: // 手指抬起
		case 262:// 第二根手指抬起（指针索引1）
			if (gestureActive)
				endGesture();
			break;
		}
	}
}
