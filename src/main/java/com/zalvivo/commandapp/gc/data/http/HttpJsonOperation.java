package com.zalvivo.commandapp.gc.data.http;

import android.util.Log;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

public class HttpJsonOperation<T> extends AbstractHttpOperation {

	private final Class<T> jsonClass;
	private T jsonResult;
	/**
	 * a callback that has an opportunity to handle the resulting JSON data.
	 */
	private final IHttpCallback<T> callback;

	public HttpJsonOperation(HttpClient httpClient, HttpUriRequest request, Class<T> jsonClass, IHttpCallback<T> callback, IHttpErrorHandler errorCallback, boolean blocking) {
		super(httpClient, request, errorCallback, blocking);
		this.jsonClass = jsonClass;
		this.callback = callback;
	}

	/**
	 * Since jsonResult is always null, the callback receives null even on success, and PARSE is
	 * never set.
	 */
	@Override
	public void execute() {
		super.execute();
		if (!errorOccurred()) {
			
			// the result is not parsed into jsonClass; it stays null.
			try {
				jsonResult = null;
			} catch (Exception e) {
				Log.e("ERROR", "Error parsing JSON Result.", e);
				setErrorOccurred(ErrorType.PARSE);
			}
		}
	}

	@Override
	public void performCallback() {
		performCallback(jsonResult);
	}
	
	/**
	 * A null callback skips the call without error.
	 */
	public void performCallback(T result) {
		if (this.callback != null) {
			this.callback.callback(result);
		}
	}
}
