package com.zalvivo.commandapp.gc.data.http;

/**
 * A callback that when called provides the result of a single {@link com.zalvivo.commandapp.gc.data.IOperation}
 * 
 *
 */
public interface IHttpCallback<T> {
	/**
	 * Get this callback called when the result is available.
	 * @param result
	 * the result of the operation being waited on; 
	 */
	void callback(T result);
}
