package com.baidu.platform.comapi.map.event;

/** Stand-in for the Baidu map engine's compass event (posted through MessageCenter). */
public class CompassEvent {
}
