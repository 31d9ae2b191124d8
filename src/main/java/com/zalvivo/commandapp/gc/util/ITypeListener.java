package com.zalvivo.commandapp.gc.util;

/**
 * Keeps listeners per event type; firing a type calls only the listeners added for it.
 */
public interface ITypeListener {
	void addListener(Enum<?> type, IListener listener);

	/**
	 * Plain and item listeners are kept apart; this reaches plain ones only.
	 */
	void fireListeners(Enum<?> type);

	<T> void addListener(Enum<?> type, IItemListener<T> listener);

	<T> void fireListeners(Enum<?> type, T item);
}
