package com.zalvivo.commandapp.gc.data;

import com.zalvivo.commandapp.gc.IActivityManager;

/**
 * Null-object design pattern class
 * This class is used when an IOperation does not
 * need any error handling.
 * 
 *
 */
public abstract class NoErrorOperation implements IOperation {

	/**
	 * Empty so subclasses that cannot fail need not implement error handling.
	 */
	public void performErrorCallback(IActivityManager activityManager) {
		// do nothing. allows derived class to not listen to errors.
		
	}
	
	public boolean errorOccurred() {
		// always return false. this will prevent the queue from asking the UI to perform any error callbacks.
		return false;
	}

	/**
	 * Non-blocking by default, so these operations never raise the progress dialog; EmptyOperation
	 * overrides this.
	 */
	public boolean isBlocking() {
		return false;
	}
	
}
