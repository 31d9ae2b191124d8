/*
 * Dispatches events by enum constant through two independent registries. fireListeners(type)
 * reaches only plain listeners, and fireListeners(type, item) reaches only item listeners. Each
 * registry creates a manager the first time a type gets a listener.
 */
package com.zalvivo.commandapp.gc.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Plain and item listeners kept per event type. While disabled, firing does nothing.
 */
public class TypeListener implements ITypeListener {

	private final Map<Enum<?>, ListenerManager> listeners = new HashMap<Enum<?>, ListenerManager>();
	private final Map<Enum<?>, ItemListenerManager<Object>> itemListeners = new HashMap<Enum<?>, ItemListenerManager<Object>>();
	/**
	 * The flag is checked when firing, not when adding, so listeners added while disabled are kept
	 * and run once firing is enabled again.
	 */
	private boolean listenersDisabled;

	public void setListenersDisabled(boolean listenersDisabled) {
		this.listenersDisabled = listenersDisabled;
	}

	@Override
	public void addListener(Enum<?> type, IListener listener) {
		ListenerManager manager = listeners.get(type);
		if (manager == null) {
			manager = new ListenerManager();
			listeners.put(type, manager);
		}
		manager.addListener(listener);
	}

	@Override
	public void fireListeners(Enum<?> type) {
		ListenerManager manager = listeners.get(type);
		// A type that never got a listener has no manager, and firing it does nothing.
		if (!listenersDisabled && manager != null) {
			manager.fireListeners();
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> void addListener(Enum<?> type, IItemListener<T> listener) {
		ItemListenerManager<Object> manager = itemListeners.get(type);
		if (manager == null) {
			manager = new ItemListenerManager<Object>();
			itemListeners.put(type, manager);
		}
		// Erasure makes this cast unchecked: nothing here checks that a fired item fits the
		// listener added for that type.
		manager.addListener((IItemListener<Object>) listener);
	}

	@Override
	public <T> void fireListeners(Enum<?> type, T item) {
		ItemListenerManager<Object> manager = itemListeners.get(type);
		if (!listenersDisabled && manager != null) {
			manager.fireListeners(item);
		}
	}
}
