/*
 * Retries failed image downloads by firing a resume listener, up to a fixed number of attempts,
 * then shows a long toast warning that some images may not display. The counter keeps its value
 * across calls until reset is called, so reset it before a new batch.
 */
package com.zalvivo.commandapp.database.handlers;

import android.widget.Toast;

import com.zalvivo.commandapp.gc.IActivityManager;
import com.zalvivo.commandapp.gc.data.http.ErrorType;
import com.zalvivo.commandapp.gc.data.http.IHttpErrorHandler;
import com.zalvivo.commandapp.gc.util.IListener;

import org.apache.http.HttpResponse;

public class PhotoErrorHandler implements IHttpErrorHandler {
	private static final int MAX_RETRIES = 3;
	private int retryCount;
	private IListener resumeListener;

	//Display appropriate toast response (quick pop up), resume pending download
	@Override
	public void handle(IActivityManager activityManager, HttpResponse response, ErrorType eType) {
		// The post-increment compares the old count. With MAX_RETRIES at 3, calls one to three
		// resume and the fourth and later show the toast, while the count keeps growing.
		if(retryCount++ >= MAX_RETRIES){
			Toast.makeText(activityManager.getCurrentActivity(), "Failed to retrieve all images. Some images may fail to display.", Toast.LENGTH_LONG).show();
		}else{
			fireListener();
		}
	}

	public void reset(){
		retryCount = 0;
	}

	public void setResumeListener(IListener listener){
		this.resumeListener = listener;
	}

	private void fireListener(){
		// With no listener set, a retry does nothing but still uses up one attempt.
		if(resumeListener != null){
			resumeListener.handle();
		}
	}
}
