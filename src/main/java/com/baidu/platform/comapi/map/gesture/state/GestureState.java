/*
 * Base class for map gesture states fed by a MultiTouchGestureDetector. A state is told when a
 * gesture begins, on each update, and at the end together with a pair of velocity vectors. It acts
 * on the MapController it was built with.
 */
package com.baidu.platform.comapi.map.gesture.state;

import android.util.Pair;

import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.gesture.GestureGeometry;
import com.baidu.platform.comapi.map.gesture.pointer.MultiTouchGestureDetector;

/**
 * 两指手势状态：开始、更新、结束时改变地图状态
 */
public abstract class GestureState {
	protected MapController mapController;

	public GestureState(MapController mapController) {
		this.mapController = mapController;
	}

	/** 默认开始时不需要记录任何内容 */
	public void onGestureBegin(MultiTouchGestureDetector mgdetector) {
	}

	public abstract void onGestureUpdate(MultiTouchGestureDetector mgdetector);

	public abstract void onGestureEnd(MultiTouchGestureDetector mgdetector, Pair<GestureGeometry.AngleVector, GestureGeometry.AngleVector> pair);
}
