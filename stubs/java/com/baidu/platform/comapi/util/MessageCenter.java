package com.baidu.platform.comapi.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map engine's event bus (the engine can't be had): posted events are queued
 * until the host takes them.
 */
public class MessageCenter {
	private static final MessageCenter INSTANCE = new MessageCenter();
	private final List<Object> queue = new ArrayList<Object>();

	public static MessageCenter getInstance() {
		return INSTANCE;
	}

	public synchronized void post(Object event) {
		queue.add(event);
	}

	public synchronized List<Object> takeAll() {
		List<Object> events = new ArrayList<Object>(queue);
		queue.clear();
		return events;
	}
}
