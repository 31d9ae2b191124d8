package com.zalvivo.commandapp.gc.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands an item to every added listener, in the order added.
 */
public class ItemListenerManager<T> {

	private final List<IItemListener<T>> listeners = new ArrayList<IItemListener<T>>();

	public void addListener(IItemListener<T> listener) {
		// Duplicates are kept, so a listener added twice is called twice.
		listeners.add(listener);
	}

	public void fireListeners(T item) {
		// Iterates over a copy, so additions or clear() made during firing apply from the next
		// firing.
		for (IItemListener<T> listener : new ArrayList<IItemListener<T>>(listeners)) {
			listener.handle(item);
		}
	}

	public void clear() {
		listeners.clear();
	}
}
