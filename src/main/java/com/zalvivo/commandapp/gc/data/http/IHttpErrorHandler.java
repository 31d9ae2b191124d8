package com.zalvivo.commandapp.gc.data.http;

import com.zalvivo.commandapp.gc.IActivityManager;

import org.apache.http.HttpResponse;

/**
 * A handler for {@link HttpResponse} {@link ErrorType}s that can occur from an
 * {@link HttpOperation}. <br/>
 * This class will handle the error in any proper fashion. <br/>
 * 
 * <ul>
 * A few ways to handle the error could be:
 * <li> Display an error
 * <li> Do nothing
 * <li> Attempt to fix the error
 * </ul>
 * 
 */
public interface IHttpErrorHandler {
	/**
	 * response may be null, for example on a CONNECTION error, and for status errors its entity
	 * has already been read.
	 */
	void handle(IActivityManager activityManager, HttpResponse response, ErrorType error);
}
