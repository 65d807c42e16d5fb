/*
 * Value types for two-finger gesture math in screen pixels. A TouchFrame holds two points and
 * gives their direction, length and center, and Vector2D compares two frames to get rotation,
 * scale and center shift. Every method returns new objects and leaves its inputs unchanged.
 */
package com.baidu.platform.comapi.map.gesture;

import android.view.MotionEvent;

/**
 * 手势几何: 点、方向矢量、两指帧、帧间变换
 */
public class GestureGeometry {

	/** 屏幕上的点（像素） */
	public static class Point2D {
		public double x;
		public double y;

		public Point2D(double x, double y) {
			this.x = x;
			this.y = y;
		}

		/** 沿屏幕y轴正方向（向下） */
		public static AngleVector defaultDirection() {
			return new AngleVector(0D, 1D);
		}
	}

	/** 方向或速度矢量 */
	public static class AngleVector {
		public double x;
		public double y;

		public AngleVector(double x, double y) {
			this.x = x;
			this.y = y;
		}

		/** 从a转到b的角度（度），范围(-180, 180] */
		public static double angleBetween(AngleVector a, AngleVector b) {
			double cross = a.x * b.y - a.y * b.x;
			double dot = a.x * b.x + a.y * b.y;
			// atan2 of the cross and dot products gives the signed angle. For a=(1,0) and b=(0,1),
			// cross is 1 and dot is 0, so the result is 90, which with y pointing down is a
			// clockwise turn.
			return Math.toDegrees(Math.atan2(cross, dot));
		}
	}

	/** 两个点构成的帧（两根手指的坐标对，或一根手指的起止点） */
	public static class TouchFrame {
		public Point2D first;
		public Point2D second;

		public TouchFrame(Point2D first, Point2D second) {
			this.first = first;
			this.second = second;
		}

		public static TouchFrame fromEvent(MotionEvent event) {
			// Reads pointer indexes 0 and 1, so the event must carry at least two pointers.
			return new TouchFrame(new Point2D(event.getX(0), event.getY(0)), new Point2D(event.getX(1), event.getY(1)));
		}

		/** 从first指向second的矢量 */
		public AngleVector direction() {
			return new AngleVector(second.x - first.x, second.y - first.y);
		}

		public double length() {
			return Math.hypot(second.x - first.x, second.y - first.y);
		}

		public Point2D center() {
			return new Point2D((first.x + second.x) / 2D, (first.y + second.y) / 2D);
		}
	}

	/** 从一帧到另一帧的变换：旋转角度、缩放比例、中点平移 */
	public static class Vector2D {
		public double angle;
		public double scale;
		public AngleVector translation;

		public Vector2D(TouchFrame from, TouchFrame to) {
			angle = AngleVector.angleBetween(from.direction(), to.direction());
			// For example, fingers 100 px apart moving to 150 px apart give 1.5. A zero-length
			// from frame gives Infinity or NaN, because double division does not throw.
			scale = to.length() / from.length();
			Point2D c1 = from.center();
			Point2D c2 = to.center();
			translation = new AngleVector(c2.x - c1.x, c2.y - c1.y);
		}

		/** 沿屏幕y轴负方向（向上） */
		public static AngleVector referenceDirection() {
			return new AngleVector(0D, -1D);
		}
	}
}
