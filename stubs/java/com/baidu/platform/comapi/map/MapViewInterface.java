package com.baidu.platform.comapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the Baidu map view interface (the map engine can't be had): only its projection.
 */
public interface MapViewInterface {
	Projection getProjection();

	interface Projection {
		GeoPoint fromPixels(int x, int y);
	}
}
