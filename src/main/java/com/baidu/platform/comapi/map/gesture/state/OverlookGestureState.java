/*
 * Tilts the map while two fingers drag vertically. Each update compares both fingers' vertical
 * movement since the previous frame and picks one delta. It takes the first finger's delta when
 * both move the same way, the non-zero delta when one finger is still, and otherwise the larger
 * magnitude. A delta of 4 or more changes overlooking by a fixed step. When the gesture ends with
 * springback set, overlooking is animated back over 200 ms.
 */
package com.baidu.platform.comapi.map.gesture.state;

import android.util.Pair;

import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.gesture.GestureGeometry;
import com.baidu.platform.comapi.map.gesture.pointer.MultiTouchGestureDetector;

public class OverlookGestureState extends GestureState {
	private boolean firstUpdate = true;
	private long lastTime;

	public OverlookGestureState(MapController mapController) {
		super(mapController);
	}

	private void adjustOverlook(double delta, MapStatus mapStatus) {
		if (lastTime == 0) {
			lastTime = System.currentTimeMillis();
		}

		lastTime = System.currentTimeMillis();
		boolean flag = lastTime - lastTime > 50L ? true : false;
		// Fixed steps regardless of speed: a delta of 3 changes nothing, a delta of 6 lowers
		// overlooking by 4, and a delta of -5 raises it by 2.
		if (!flag && !(Math.abs(delta) < 4)) {

			if (delta > 0) {
				mapStatus.overlooking -= 4;
			} else {
				mapStatus.overlooking = mapStatus.overlooking + 2;
			}
		}
	}

	@Override
	public void onGestureEnd(MultiTouchGestureDetector mgdetector, Pair<GestureGeometry.AngleVector, GestureGeometry.AngleVector> pair) {
		MapStatus mapStatus = mapController.getMapStatus();
		if (mapStatus.bOverlookSpringback) { // bOverlookSpringback：是否蹦回，boolean类型
			// A positive tilt returns to 0; zero or a negative value goes to minOverlooking.
			if (mapStatus.overlooking > 0) {
				mapStatus.overlooking = 0;
			} else {
				mapStatus.overlooking = mapStatus.minOverlooking;
			}

			mapController.setMapStatusWithAnimation(mapStatus, 200);
		}
	}
	@Override
	public void onGestureUpdate(MultiTouchGestureDetector mgdetector) {
		GestureGeometry.TouchFrame prevFrame = mgdetector.previousFrame;
		GestureGeometry.TouchFrame currentFrame = mgdetector.currentFrame;
		MapStatus mapStatus = mapController.getMapStatus();

		double firstMoveY = currentFrame.first.y - prevFrame.first.y;
		double secondMoveY = currentFrame.second.y - prevFrame.second.y;

		if (firstMoveY * secondMoveY > 0) { // 视角方向一致
			adjustOverlook(firstMoveY, mapStatus); // 俯视角调整
		} else if (firstMoveY * secondMoveY == 0) {
			if (firstMoveY != 0) {
				adjustOverlook(firstMoveY, mapStatus);
			} else if (secondMoveY != 0) {
				adjustOverlook(secondMoveY, mapStatus);
			}
		} else {
			// For opposite directions such as -3 and 7, the 7 is used.
			if (Math.abs(firstMoveY) > Math.abs(secondMoveY)) {
				adjustOverlook(firstMoveY, mapStatus);
			} else {
				adjustOverlook(secondMoveY, mapStatus);
			}
		}

		mapController.setMapStatus(mapStatus);
		// The overlook is reported to the gesture monitor only on this state's first update.
		if (firstUpdate) {
			firstUpdate = false;
			mapController.getGestureMonitor().handleOverlook();
		}
	}

}
