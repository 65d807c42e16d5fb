/*
 * Applies two-finger zoom, rotation and anchored panning to the map. Each update builds a zoom
 * vector from the gesture's first frame to the current frame and a rotate vector from the previous
 * frame. It sets the level from the zoom scale and, when allowed, pans so the geo point under the
 * starting midpoint follows the current midpoint. It starts or continues rotation once the twist
 * is large enough. The last ten rotate vectors are kept. At end, if the last move was within 100
 * ms, the velocity pair drives a fling that adds a zoom step, a rotation, or both. onGestureBegin
 * must run before updates.
 */
package com.baidu.platform.comapi.map.gesture.state;

import android.util.Pair;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.MapViewInterface;
import com.baidu.platform.comapi.map.event.CompassEvent;
import com.baidu.platform.comapi.map.event.TwoFingerGestureEvent;
import com.baidu.platform.comapi.map.gesture.GestureGeometry;
import com.baidu.platform.comapi.map.gesture.pointer.MultiTouchGestureDetector;
import com.baidu.platform.comapi.util.MessageCenter;
import com.baidu.platform.comapi.util.SysOSUtil;

import java.util.LinkedList;
import java.util.Queue;

public class ZoomRotateGestureState extends GestureState {
	private GeoPoint anchorPoint; // anchor地理点坐标
	private GestureGeometry.Vector2D zoomVector; // 缩放矢量（起始帧到当前帧的变换）
	private GestureGeometry.Vector2D rotateVector; // 旋转矢量（前一帧到当前帧的变换）
	private MultiTouchGestureDetector detector; // 最近一次更新的手势检测器
	private Queue<GestureGeometry.Vector2D> recentVectors; // 最近的旋转矢量
	private float startZoom; // 开始缩放时地图的级别
	private int startRotation;// 开始旋转时地图的旋转角度
	private boolean zoomingIn; // 是否是zoom in
	private boolean rotating; // 是否是rotating
	/**
	 * Holds the previous update's rotate-vector scale; a sign flip against it marks a crossing
	 * update.
	 */
	private double lastCross; // 上一次的缩放比例
	private long lastMoveTime; // 最后一次移动的时间
	/**
	 * Set when rotation starts in compass mode, so the next anchor move posts another compass
	 * event and re-anchors instead of panning.
	 */
	private boolean compassPending;

	public ZoomRotateGestureState(MapController mapController) {
		super(mapController);
		this.recentVectors = new LinkedList();
		this.zoomingIn = false;
		this.rotating = false;
		this.lastCross = 0D;
		this.compassPending = false;
		this.lastMoveTime = 0L;
	}

	/**
	 * Returns 0 until rotation has started. After that it returns 8 times the angle of the
	 * second-newest stored rotate vector, clamped to -179..179. For example, angle 5.6 gives 44,
	 * angle 30 gives 240 and is clamped to 179, and angle -25 gives -200 and is clamped to -179.
	 */
	private int computeRotationStep() { // 计算旋转的步长
		if (!rotating) {
			return 0;
		}

		// The queue is copied to a list for index access; with fewer than two vectors the step
		// stays 0.
		LinkedList angleList = new LinkedList();
		angleList.addAll(recentVectors);
		int interval = 0;
		if (angleList.size() >= 2) {// 取倒数第二个矢量的角度放大8倍，并限制在(-180, 180)之内
			interval = (int) (8 * ((GestureGeometry.Vector2D) angleList.get(angleList.size() - 2)).angle);
			if (interval < 180) {
				if (interval <= -180) {
					interval = -179;
				}
			} else {
				interval = 179;
			}
		}
		return interval;
	}

	// 指两个手指从开始下放到移动过程中，地图放大级别的变化情况
	private void applyZoomLevel(MapStatus mapStatus) {
		// Adds log2 of the scale to the starting level. Starting at 12, scale 0.5 gives 11 and
		// scale 2 gives 13. Starting at 5, scale 0.25 gives 3, which the next line raises to 4.
		mapStatus.level = startZoom + (float) (Math.log(zoomVector.scale) / Math.log(2D));
		mapStatus.level = !(mapStatus.level < 4F) ? mapStatus.level : 4F; // 限定最小级别为4
	}

	private void applyRotation(MapStatus mapStatus, int rotateStep) {
		if (rotateStep != 0) {
			// Java's remainder keeps the sign: 350 + 20 gives 10, and -30 stays -30.
			mapStatus.rotation = (mapStatus.rotation + rotateStep) % 360;
			mapController.setMapStatusWithAnimation(mapStatus, 600);
		}
	}

	// 以手指按下的点为锚点移动地图
	private void applyAnchorMove(MapStatus mapStatus) {
		if (anchorPoint != null && ((Math.abs(rotateVector.translation.x) > 0D) || Math.abs(rotateVector.translation.y) > 0D)) { // 平移量不为0
			GestureGeometry.Point2D pointStart = detector.firstFrame.center(); // 起始帧的中点
			GestureGeometry.Point2D pointStop = detector.currentFrame.center(); // 当前帧的中点

			double distance = Math.sqrt((pointStop.x - pointStart.x) * (pointStop.x - pointStart.x)
					+ (pointStop.y - pointStart.y) * (pointStop.y - pointStart.y)); // 两个点的距离公式

			// In compass mode the map does not move until the midpoint has drifted 100 from where
			// it started.
			if (MapController.isCompass && distance < 100D) {
				return;
			}

			// Instead of panning, re-anchors at the current midpoint, so later updates pan
			// relative to the new anchor.
			if (MapController.isCompass || compassPending) {
				compassPending = false;
				MessageCenter.getInstance().post(new CompassEvent());

				MapViewInterface mapView = mapController.getMapView();
				if (mapView == null) {
					return;
				}

				GestureGeometry.Point2D geoPoint = detector.currentFrame.center();
				anchorPoint = mapView.getProjection().fromPixels((int) geoPoint.x, (int) geoPoint.y);
			} else {
				// Centers the map on the anchor geo point, then offsets it to the current midpoint
				// measured from screen center with y flipped. For example, midpoint (600, 400) on
				// a 1080x1920 screen gives xOffset 60 and yOffset 560.
				mapStatus.centerPtX = anchorPoint.getLongitude();
				mapStatus.centerPtY = anchorPoint.getLatitude();

				GestureGeometry.Point2D geoPoint = detector.currentFrame.center();
				mapStatus.xOffset = (float) (geoPoint.x - mapController.getScreenWidth() / 2);
				mapStatus.yOffset = (float) (geoPoint.y - mapController.getScreenHeight() / 2) * -1F;
			}
		}
	}

	private void detectRotationStart(MapStatus mapStatus) {
		// begin rotate if not rotating yet, the fingers move at a large enough angle
		// and the rotation since the gesture began is large enough

		GestureGeometry.TouchFrame subFrame1 = new GestureGeometry.TouchFrame(detector.previousFrame.first, detector.currentFrame.first); // TouchFrame构造函数（由两组坐标点构成）
		// These are the absolute angles of each finger's path, taken against the previous frame,
		// for the 60-degree tests below.
		double abPrevious = Math.abs(new GestureGeometry.Vector2D(subFrame1, detector.previousFrame).angle);
		GestureGeometry.TouchFrame subFrame2 = new GestureGeometry.TouchFrame(detector.previousFrame.second, detector.currentFrame.second);
		double abCurrent = Math.abs(new GestureGeometry.Vector2D(subFrame2, detector.previousFrame).angle);
		// An update whose scale has the opposite sign to the last one skips rotation handling and
		// leaves lastCross unchanged.
		boolean crossChanged = (lastCross != 0.0 && lastCross * rotateVector.scale < 0.0D);
		if (!crossChanged) {
			if (!rotating) {
				boolean maybeBegin = (rotateVector.scale < 1.0D && abPrevious > 60D)
						|| (rotateVector.scale > 1.0D && Math.abs(abPrevious - 180D) > 60D);
				boolean maybeBegin2 = (rotateVector.scale > 1.0D && abCurrent > 60D)
						|| (rotateVector.scale < 1.0D && Math.abs(abCurrent - 180D) > 60D);

				if (maybeBegin || maybeBegin2) {
					// Needs the total angle since start to exceed 10 degrees, or 30 in compass
					// mode.
					if (Math.abs(zoomVector.angle) > (MapController.isCompass ? 30 : 10)) {
						rotating = true;

						mapController.getGestureMonitor().handleRotate();

						// Makes startRotation + zoomVector.angle equal the map's current rotation,
						// so rotation begins without a jump. For example, a start of 0 and an
						// angle of 12 give -12; a later angle of 15 gives a rotation of 3.
						startRotation -= zoomVector.angle;
						if (MapController.isCompass) {
							compassPending = true;
							MessageCenter.getInstance().post(new CompassEvent());
						}
					}
				}
			} else {
				mapStatus.rotation = (int) ((startRotation + zoomVector.angle) % 360);
			}
			lastCross = rotateVector.scale;
		}
	}

	public void applyTwoFingerGesture(MapStatus mapStatus, MultiTouchGestureDetector mgdetector,
			Pair<GestureGeometry.AngleVector, GestureGeometry.AngleVector> pair) {
		// A null pair, as sent when switching to overlook, skips the fling.
		if (pair == null) {
			return;
		}

		int rotateStep = this.computeRotationStep(); // 旋转步长

		// 两根手指速度方向相同时只做旋转
		if (pair.first.x * pair.second.x > 0D && pair.first.y * pair.second.y > 0D) {
			this.applyRotation(mapStatus, rotateStep);
			return;
		}

		// 两根手指速度分量接近时只做旋转
		if (Math.abs(pair.first.x - pair.second.x) < 1.0d
				|| Math.abs(pair.first.y - pair.second.y) < 1.0d) {
			this.applyRotation(mapStatus, rotateStep);
			return;
		}

		// 计算两根手指移动轨迹的角度
		GestureGeometry.TouchFrame subFrame1 = new GestureGeometry.TouchFrame(mgdetector.previousFrame.first, mgdetector.currentFrame.first);// TouchFrame构造函数（由两组坐标点构成）
		double abPrevious = Math.abs(new GestureGeometry.Vector2D(subFrame1, mgdetector.previousFrame).angle);
		GestureGeometry.TouchFrame subFrame2 = new GestureGeometry.TouchFrame(mgdetector.previousFrame.second, mgdetector.currentFrame.second);
		double abCurrent = Math.abs(new GestureGeometry.Vector2D(subFrame2, mgdetector.previousFrame).angle);

		boolean crossChanged = lastCross != 0.0D && lastCross * rotateVector.scale < 0.0D;

		if (crossChanged) {
			this.applyRotation(mapStatus, rotateStep);
			return;
		}

		// Twice the root of the four squared velocity components must exceed densityDPI * 100 /
		// 320, which is 100 at 320 dpi and 150 at 480 dpi.
		float distance = (float) Math.sqrt(pair.first.x * pair.first.x + pair.second.x * pair.second.x + pair.first.y
				* pair.first.y + pair.second.y * pair.second.y);// 两根手指速度的合成大小
		distance *= 2.0F;

		if (distance > SysOSUtil.getInstance().getDensityDPI() * 100 / 320) {
			mapStatus.hasAnimation = 1;
			mapStatus.animationTime = 600;
			
			int incCount = 0;
			int decCount = 0;
			
			GestureGeometry.Vector2D lastInc = null;
			GestureGeometry.Vector2D lastDec = null;
			GestureGeometry.Vector2D median = null;
			
			for (int index = 0; index < recentVectors.size(); index++) {
				// Polling removes the vector from the queue; the loop counts zoom-in (scale > 1)
				// against other vectors and remembers the last of each kind.
				median = recentVectors.poll(); // 从头部取出一个矢量
				if (median != null) {
					// When the last vector left in the queue has a scale within 0.01 of 1, only
					// the rotation step is applied.
					if (recentVectors.isEmpty() && Math.abs(median.scale - 1D) < 0.01D) {
						this.applyRotation(mapStatus, rotateStep);
						return;
					}

					if (median.scale > 1D) {
						incCount++;
						lastInc = median;
					} else {
						decCount++;
						lastDec = median;
					}
				}
			}

			// 按多数的缩放方向选取矢量
			median = incCount >= decCount ? lastInc : lastDec;
			// 缩放比例接近1时只做旋转
			if (median != null && Math.abs(median.scale - 1D) < 0.01D) {
				this.applyRotation(mapStatus, rotateStep);
				return;
			}

			boolean ifZooming = (median.scale < 1.0D && abPrevious > 60D)
					|| (median.scale > 1.0D && Math.abs(abPrevious - 180D) > 60D);
			boolean ifZooming2 = (median.scale > 1.0D && abCurrent > 60D)
					|| (median.scale < 1.0D && Math.abs(abCurrent - 180D) > 60D);
			// These are the same 60-degree path tests as in detectRotationStart; when they pass
			// with a twist above 15 degrees, or 30 in compass mode, the fling rotates instead of
			// zooming.
			if (ifZooming || ifZooming2) {
				if (Math.abs(zoomVector.angle) > (MapController.isCompass ? 30 : 15)) {
					this.applyRotation(mapStatus, rotateStep);
					return;
				}
			}

			zoomingIn = (median.scale > 1.0D);

			// Speed sets the level step: distance 4000 at 320 dpi gives 4000 / 2500 = 1.6, and any
			// step above 2 is capped at 2.
			float step = distance / (800000
					/ SysOSUtil.getInstance().getDensityDPI());

			if (step > 2.0F) {
				step = 2.0F; // 缩放级别step不能大于2.0F
			}

			if (zoomingIn) {
				mapStatus.level += step;
			} else {
				mapStatus.level -= step;
			}
			mapStatus.level = (mapStatus.level < 4.0F) ? 4.0F : mapStatus.level;// 限定最小级别为4

			// The rotation goes into the same status update, which is animated for 600 ms through
			// the fields set above.
			if (rotateStep != 0) {
				mapStatus.rotation = (mapStatus.rotation + rotateStep) % 360;
			}
			mapController.setMapStatus(mapStatus);
		}
	}

	@Override
	public void onGestureBegin(MultiTouchGestureDetector mgdetector) {
		MapViewInterface mapView = mapController.getMapView();
		// Returning here leaves anchorPoint null, so applyAnchorMove does nothing for this
		// gesture.
		if (mapView == null) {
			return;
		}

		MapStatus mapStatus = mapController.getMapStatus(); // 获取地图状态
		// firstFrame must already be recorded; MapGestureController calls this only once a frame
		// exists.
		GestureGeometry.Point2D geoPoint = mgdetector.firstFrame.center();
		anchorPoint = mapView.getProjection().fromPixels((int) geoPoint.x, (int) geoPoint.y); // 起始帧两指中点对应的地理坐标
		startZoom = mapController.getZoomLevel(); // 当前地图的缩放级别
		startRotation = mapStatus.rotation; // 当前地图状态的旋转角度
		lastCross = 0.0D;// 重置上一次的缩放比例
	}

	@Override
	public void onGestureEnd(MultiTouchGestureDetector mgdetector, Pair<GestureGeometry.AngleVector, GestureGeometry.AngleVector> pair) {
		MapViewInterface mapView = mapController.getMapView();
		if (mapView == null) {
			return;
		}

		int actionX = (int) mgdetector.currentEvent.getX();
		int actionY = (int) mgdetector.currentEvent.getY();
		// Negative coordinates are clamped to 0 before packing x in the low 16 bits and y above
		// them. For example, x 300 and y 500 give 300 + 500 * 65536 = 32768300.
		actionX = (actionX >= 0) ? actionX : 0;
		actionY = (actionY >= 0) ? actionY : 0;

		double longitude = 0.0;
		double latitude = 0.0;

		GeoPoint geoPoint = mapView.getProjection()
				.fromPixels(mapController.getScreenWidth() / 2, mapController.getScreenHeight() / 2); // 屏幕中心的地理坐标
		if (geoPoint != null) {
			longitude = geoPoint.getLongitude();
			latitude = geoPoint.getLatitude();
		}

		mapController.MapMsgProc(5, 1, actionX | (actionY << 16), 0, 0, longitude, latitude, 0.0, 0.0);

		mapController.getGestureMonitor().handleZoom(mapController.getZoomLevel());

		// A fling runs only when the last update was at most 100 ms ago; a lift 150 ms after the
		// last move returns here.
		if ((System.currentTimeMillis() - lastMoveTime <= 100L ? 1 : 0) == 0) {
			return;
		}

		if (mapController.isEnableZoom()) {
			applyTwoFingerGesture(mapController.getMapStatus(), mgdetector, pair);
		}
	}

	@Override
	public void onGestureUpdate(MultiTouchGestureDetector mgdetector) {
		// Kept for applyAnchorMove and detectRotationStart, which read its frames.
		detector = mgdetector;
		zoomVector = new GestureGeometry.Vector2D(mgdetector.firstFrame, mgdetector.currentFrame); // 起始帧到当前帧的变换
		rotateVector = new GestureGeometry.Vector2D(mgdetector.previousFrame, mgdetector.currentFrame); // 旋转矢量（前一帧到当前帧的变换）
		MapStatus mapStatus = mapController.getMapStatus();

		// if zoom enable then apply zoom
		if (mapController.isEnableZoom()) {
			applyZoomLevel(mapStatus);
		}

		// 3D Gesture Support
		if (mapController.is3DGestureEnable() && mapController.getMapControlMode() != MapController.MapControlMode.STREET) {
			if (mapStatus.overlooking == 0 && mapController.isCanTouchMove()) {
				applyAnchorMove(mapStatus);
			}
			detectRotationStart(mapStatus); // 检测并执行旋转
		}

		mapController.setMapStatus(mapStatus); // 根据地图状态给地图赋值
		if (mapController.isNaviMode() && mapController.getNaviMapViewListener() != null) {
			mapController.getNaviMapViewListener().onAction(520, null);
		}

		mapController.mapStatusChangeStart();
		
		// Only the ten newest vectors are kept; the oldest is dropped first.
		if (recentVectors.size() >= 10) { // 最多保留最近10个矢量
			recentVectors.poll();
		}
		recentVectors.offer(rotateVector);

		MessageCenter.getInstance().post(new TwoFingerGestureEvent());

		// Read by onGestureEnd to decide whether the lift counts as a fling.
		lastMoveTime = System.currentTimeMillis();// 当前系统时间
	}

}
