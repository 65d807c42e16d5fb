package com.baidu.platform.comapi.map.event;

/** Stand-in for the Baidu map engine's two-finger gesture event (posted through MessageCenter). */
public class TwoFingerGestureEvent {
}
