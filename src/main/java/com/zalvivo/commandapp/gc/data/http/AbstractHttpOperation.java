package com.zalvivo.commandapp.gc.data.http;

import android.util.Log;

import com.zalvivo.commandapp.gc.IActivityManager;
import com.zalvivo.commandapp.gc.data.IOperation;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * This class provides a simple way to perform HTTP operations within the
 * context of the Command App. <br/>
 * Default operations consist of HTTP GET, POST, and PUT <br/>
 * 
 */
public abstract class AbstractHttpOperation implements IOperation {

	/**
	 * Stays null when the client throws, so error handlers must accept a null response.
	 */
	private HttpResponse response;
	/**
	 * The request for the operation
	 */
	private final HttpUriRequest request;
	private final HttpClient httpClient;
	/**
	 * Null means success; any non-null value makes errorOccurred true.
	 */
	private ErrorType errorType;
	
	/**
	 * The result string is available after a successful HttpOperation. Note
	 * that the JSON Operation will still try to parse the string for errors and
	 * then call the callback with the parsed object afterwards.
	 */
	private String result;

	/**
	 * A handler for any http errors.
	 * <br/>
	 * If this is not set, then errors won't be handled.
	 */
	private final IHttpErrorHandler errorCallback;
	private final boolean blocking;

	public AbstractHttpOperation(HttpClient httpClient, HttpUriRequest request, IHttpErrorHandler errorCallback, boolean blocking) {
		this.httpClient = httpClient;
		this.request = request;
		this.errorCallback = errorCallback;
		this.blocking = blocking;

		errorType = null;
	}

	@Override
	public void execute() {
		// Cleared so that a reused operation reports only this run's error.
		errorType = null;
		try {
			response = httpClient.execute(request);
			if (response != null) {
				// check status code.
				StatusLine statusLine = response.getStatusLine();
				int statusCode = statusLine.getStatusCode();
				// Only 2xx counts as success; for example, 204 passes, while 301 and 404 set
				// STATUS_CODE.
				if (statusCode >= 300 || statusCode < 200) {
					errorType = ErrorType.STATUS_CODE;
					Log.e("ERROR", "Error code returned when executing HTTP Operation. Status Code: " + statusCode);
					// Reading the body here consumes the entity, so the error handler's response
					// has no readable content left.
					Log.e("ERROR", "REASON: " + entityContentString(response.getEntity()));
				}
				else {
					// The result is set only on success; it is null for errors or a response
					// without an entity.
					result = entityContentString(response.getEntity());
				} 
			}
			else {
				errorType = ErrorType.CONNECTION;
				Log.e("ERROR", "Error executing HTTP Operation. No response returned.");
			}
		} catch (IOException e) {
			// An IOException while reading the body also lands here, so a 2xx response can still
			// end as CONNECTION.
			errorType = ErrorType.CONNECTION;
			Log.e("ERROR", "Error executing HTTP Operation. " + e.getLocalizedMessage(), e);
		}
	}

	@Override
	public void performErrorCallback(IActivityManager activityManager) {
		if (errorCallback != null) {
			errorCallback.handle(activityManager, response, errorType);
		}
	}
	
	public boolean errorOccurred() {
		return errorType != null;
	}

	/**
	 * returns the type of error that occurred when executing this query.
	 * This will return null if no error occurred.
	 * @return {@link ErrorType}
	 */
	protected ErrorType getErrorType() {
		return this.errorType;
	}
	
	public HttpUriRequest getRequest() {
		return request;
	}

	protected String getResult() {
		return result;
	}
	
	protected HttpResponse getResponse() {
		return response;
	}
	
	/**
	 * Lets subclasses flag failures found after the HTTP call, such as PARSE.
	 */
	protected void setErrorOccurred(ErrorType type) {
		this.errorType = type;
	}

	protected String entityContentString(HttpEntity entity)
			throws IllegalStateException, IOException {
		if (entity != null) {
			final StringWriter writer = new StringWriter();
			// Uses the platform default charset, not one taken from the response headers, and the
			// stream is never closed.
			final InputStreamReader reader = new InputStreamReader(
					entity.getContent());
			final char[] buf = new char[512];
			int charsRead;
			while ((charsRead = reader.read(buf)) != -1) {
				writer.write(buf, 0, charsRead);
			}
			return writer.toString();
		} else {
			return null;
		}
	}

	public boolean isBlocking() {
		return blocking;
	}
}
