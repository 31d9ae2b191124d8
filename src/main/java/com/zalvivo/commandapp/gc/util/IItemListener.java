package com.zalvivo.commandapp.gc.util;

/**
 * A listener that is handed the item an event is about.
 */
public interface IItemListener<T> {
	/**
	 * The item is whatever was passed to fireListeners.
	 */
	void handle(T item);
}
