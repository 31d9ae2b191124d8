package com.zalvivo.commandapp.gc.util;

/**
 * A listener that is told an event happened, with nothing attached.
 */
public interface IListener {
	/**
	 * Called once per firing, on the firing thread.
	 */
	void handle();
}
