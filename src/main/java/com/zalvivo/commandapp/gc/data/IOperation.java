package com.zalvivo.commandapp.gc.data;

import com.zalvivo.commandapp.gc.IActivityManager;

/**
 * Contract for items run by OperationQueue: execute off the UI thread, then exactly one of
 * performCallback or performErrorCallback, chosen by errorOccurred.
 */
public interface IOperation {

	/**
	 * Execute's an operation. this may or may not 
	 * be done in the UI thread. 
	 */
	void execute();
	
	/**
	 * This will be called if it was not possible to execute this
	 * operation.
	 * 
	 * After an operation is executed, the Operation Queue
	 * will automatically call this.
	 * 
	 * The UI may be updated here, and an appropriate error handler should
	 * be set. This will allow this IOperation class to be reused. <br/>
	 * However, it is not allowed to crash the application!
	 * 
	 */
	void performErrorCallback(IActivityManager activityManager);
	
	/**
	 * check if this operation errored.
	 * @return true if the operation encountered an error
	 * false otherwise.
	 */
	boolean errorOccurred();
	
	/**
	 * After an operation is executed, the Operation Queue
	 * will automatically call this.
	 * 
	 * The UI may be updated here, and an appropriate callback handler should
	 * be set. This will allow this IOperation class to be reused. 
	 */
	void performCallback();
	
	/**
	 * Not all IOperations are blocking. <b> Blocking </b> Ioperations
	 * will cause the application to show that it is waiting on something
	 * to finish and will not allow any other operations to execute. In otherwords,
	 * a <b> blocking </b> operation can also be thought of as <b> mutually 
	 * excluding </b> so that only one of those operation can be processing at
	 * a time.
	 * @return true if this blocks.
	 */
	boolean isBlocking();
	
}
