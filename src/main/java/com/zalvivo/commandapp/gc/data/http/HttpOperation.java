package com.zalvivo.commandapp.gc.data.http;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * An operation that performs and HTTP request and returns the raw result. <br/>
 * Note that the raw result can also be an HTML. Optionally, for JSON objects the HttpJsonOperation class can be used.
 * 
 * 
 */
public class HttpOperation extends AbstractHttpOperation {

	/**
	 * May be null; the result is then dropped without any callback.
	 */
	private final IHttpCallback<String> callback;
	

	/**
	 * @param httpClient
	 * @param request
	 * @param callback
	 */
	public HttpOperation(HttpClient httpClient, HttpUriRequest request,
			IHttpCallback<String> callback, IHttpErrorHandler errorCallback, boolean blocking) {
		super(httpClient, request, errorCallback, blocking);
		this.callback = callback;
	}

	/**
	 * Runs only when errorOccurred is false; the string can still be null if the response had no
	 * entity.
	 */
	public void performCallback() {
		performCallback(getResult());
	}
	
	/**
	 * Called on the main thread after execute has finished<br/>
	 * This is used to synchronize the result of the async thread with the main
	 * thread
	 */
	public  void performCallback(String result) {
		if (callback != null) {
			callback.callback(result);
		}
	}


}
