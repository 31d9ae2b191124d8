package com.zalvivo.commandapp.gc.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Calls every added listener, in the order added.
 */
public class ListenerManager {

	private final List<IListener> listeners = new ArrayList<IListener>();

	/**
	 * Duplicates are kept, so a listener added twice is called twice.
	 */
	public void addListener(IListener listener) {
		listeners.add(listener);
	}

	/**
	 * Works on a copy, so a listener may add or clear listeners while being called.
	 */
	public void fireListeners() {
		for (IListener listener : new ArrayList<IListener>(listeners)) {
			listener.handle();
		}
	}

	public void clear() {
		listeners.clear();
	}
}
