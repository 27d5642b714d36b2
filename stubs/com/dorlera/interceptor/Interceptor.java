// Stand-in for the native mouse-event interceptor, which can't be had: it hooks no native
// window; it only keeps, per window handle, the mouse events that are prohibited.
package com.dorlera.interceptor;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class Interceptor {

	private static final Map<Integer, Set<MouseEventDescriptor>> PROHIBITED =
			new ConcurrentHashMap<Integer, Set<MouseEventDescriptor>>();

	private Interceptor() {
	}

	public static void registerProhibitedEvents(Set<MouseEventDescriptor> allowed,
			Set<MouseEventDescriptor> prohibited, int windowHandle) {
		Set<MouseEventDescriptor> events = new HashSet<MouseEventDescriptor>(prohibited);
		events.removeAll(allowed);
		PROHIBITED.put(windowHandle, events);
	}

	public static void liftAllEventProhibitions(int windowHandle) {
		PROHIBITED.remove(windowHandle);
	}
}
