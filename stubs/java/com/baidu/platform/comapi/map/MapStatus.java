package com.baidu.platform.comapi.map;

/**
 * Stand-in for the Baidu map engine's status record (the engine can't be had): the fields the
 * gesture states read and set. copy() gives an independent record, as the engine hands out.
 */
public class MapStatus {
	public float level = 12F;
	public int rotation;
	public int overlooking;
	public int minOverlooking = -45;
	public boolean bOverlookSpringback;
	public double centerPtX = 116.404D; // longitude
	public double centerPtY = 39.915D; // latitude
	public float xOffset;
	public float yOffset;
	public int hasAnimation;
	public int animationTime;

	public MapStatus copy() {
		MapStatus s = new MapStatus();
		s.level = level;
		s.rotation = rotation;
		s.overlooking = overlooking;
		s.minOverlooking = minOverlooking;
		s.bOverlookSpringback = bOverlookSpringback;
		s.centerPtX = centerPtX;
		s.centerPtY = centerPtY;
		s.xOffset = xOffset;
		s.yOffset = yOffset;
		s.hasAnimation = hasAnimation;
		s.animationTime = animationTime;
		return s;
	}
}
