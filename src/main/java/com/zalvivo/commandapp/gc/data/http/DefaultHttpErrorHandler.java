package com.zalvivo.commandapp.gc.data.http;

import com.zalvivo.commandapp.R;
import com.zalvivo.commandapp.gc.IActivityManager;

import org.apache.http.HttpResponse;

/**
 * This class handles any HTTP errors that can occur with the application.
 * This class will do the following:
 * 
 * <ul>
 * <li> Check if the error that occurred was due to some internal error.
 * <li> Show an error to the user.
 * </ul>
 * 
 *
 */
public class DefaultHttpErrorHandler implements IHttpErrorHandler {

	private int errorId;

	public DefaultHttpErrorHandler() {
		this(R.string.error_generic);
	}
	public DefaultHttpErrorHandler(int errorId) {
		this.errorId = errorId;
	}
	
	/**
	 * CONNECTION shows the internet message and RESPONSE the configured errorId; all other types,
	 * including null, show the generic message.
	 */
	public void handle(IActivityManager activityManager, HttpResponse response, ErrorType error) {
		// pick the message for the error type
		
		int errorMessage = errorId;
		if (error  == ErrorType.CONNECTION) {
			errorMessage = R.string.error_internet;
		}
		else if (error != ErrorType.RESPONSE) {
			// unknown error
			errorMessage = R.string.error_generic;
		}
		
		// show the error to the user.
		activityManager.getCurrentActivity().showAlert(R.string.error_title, errorMessage, android.R.string.ok);
	}
	
	
}
