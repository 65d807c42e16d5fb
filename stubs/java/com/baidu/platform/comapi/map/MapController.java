package com.baidu.platform.comapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the Baidu map engine's controller (a native map engine that can't be had). It keeps
 * the map status the gestures set (getMapStatus hands out a copy, setMapStatus stores one), projects
 * screen pixels to coordinates from that status and counts the gesture-monitor notifications, so a
 * caller can read what a gesture did.
 */
public class MapController {
	public static boolean isCompass = false;

	public enum MapControlMode {
		DEFAULT, STREET
	}

	public interface NaviMapViewListener {
		void onAction(int action, Object arg);
	}

	/** Counts the gesture notifications; lastZoom is the level handleZoom was given. */
	public static class GestureMonitor {
		public int overlookCount;
		public int rotateCount;
		public int zoomCount;
		public float lastZoom;

		public void handleOverlook() {
			overlookCount++;
		}

		public void handleRotate() {
			rotateCount++;
		}

		public void handleZoom(float level) {
			zoomCount++;
			lastZoom = level;
		}
	}

	private final int screenWidth;
	private final int screenHeight;
	private MapStatus status = new MapStatus();
	private final GestureMonitor monitor = new GestureMonitor();

	/**
	 * Projects with a flat scale from the stored status and ignores rotation and overlooking,
	 * which the real engine's projection takes into account.
	 */
	private final MapViewInterface mapView = new MapViewInterface() {
		@Override
		public Projection getProjection() {
			return new Projection() {
				@Override
				public GeoPoint fromPixels(int x, int y) {
					// Web-Mercator-like scale at the equator: 256 px cover 360 degrees at level 0.
					double degPerPx = 360D / (256D * Math.pow(2D, status.level));
					double lon = status.centerPtX + (x - screenWidth / 2D - status.xOffset) * degPerPx;
					double lat = status.centerPtY - (y - screenHeight / 2D + status.yOffset) * degPerPx;
					return new GeoPoint(lat, lon);
				}
			};
		}
	};

	public MapController(int screenWidth, int screenHeight) {
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}

	public MapStatus getMapStatus() {
		return status.copy();
	}

	public void setMapStatus(MapStatus mapStatus) {
		status = mapStatus.copy();
	}

	/**
	 * The duration is ignored and the status is set at once, where the real engine animates
	 * towards it.
	 */
	public void setMapStatusWithAnimation(MapStatus mapStatus, int animationMs) {
		status = mapStatus.copy();
	}

	public float getZoomLevel() {
		return status.level;
	}

	public MapViewInterface getMapView() {
		return mapView;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public GestureMonitor getGestureMonitor() {
		return monitor;
	}

	/** The engine takes the message (what, arg1, arg2, ...). */
	public boolean MapMsgProc(int what, int arg1, int arg2, int arg3, int arg4, double d1, double d2, double d3, double d4) {
		return true;
	}

	public void mapStatusChangeStart() {
	}

	public boolean isEnableZoom() {
		return true;
	}

	public boolean is3DGestureEnable() {
		return true;
	}

	public boolean isOverlookGestureEnable() {
		return true;
	}

	public boolean isCanTouchMove() {
		return true;
	}

	public boolean isNaviMode() {
		return false;
	}

	public NaviMapViewListener getNaviMapViewListener() {
		return null;
	}

	public MapControlMode getMapControlMode() {
		return MapControlMode.DEFAULT;
	}
}
