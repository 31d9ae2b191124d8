/*
 * Reports HTTP failures of an upload or a data sync by showing an alert on the current activity,
 * with cancel and retry buttons tied to listeners supplied through the two setters. Call the
 * setters before an error can arrive, because handle passes whatever listeners are set at that
 * moment, and either may still be null.
 */
package com.zalvivo.commandapp.database.handlers;

import com.zalvivo.commandapp.R;
import com.zalvivo.commandapp.gc.IActivityManager;
import com.zalvivo.commandapp.gc.data.http.ErrorType;
import com.zalvivo.commandapp.gc.data.http.IHttpErrorHandler;
import com.zalvivo.commandapp.gc.util.IListener;

import org.apache.http.HttpResponse;

public class DataErrorHandler implements IHttpErrorHandler {
	private IListener resumeListener;
	private IListener cancelListener;
	private final String process;

	/**
	 * The flag only picks the word used in the alert message: true gives "upload", false gives
	 * "data sync".
	 */
	public DataErrorHandler(boolean upload){
		process = upload ? "upload" : "data sync";
	}

	//show alert dialog 
	@Override
	public void handle(IActivityManager activityManager, HttpResponse response, ErrorType eType) {
		String message = "An error occurred during the " + process + ". Would you like to retry?";
		// Any error type other than CONNECTION is titled as an unexpected response.
		String title = eType == ErrorType.CONNECTION ? "Error: Internet Connection" : "Error: Unexpected Response";
		// After the two button labels, the listeners are passed in resume, cancel order; which
		// button fires which listener is decided by showAlert.
		activityManager.getCurrentActivity().showAlert(title, message, android.R.string.cancel, R.string.retry, resumeListener, cancelListener);
	}

	public void setResumeListener(IListener listener){
		this.resumeListener = listener;
	}

	public void setCancelListener(IListener listener){
		this.cancelListener = listener;
	}
}
