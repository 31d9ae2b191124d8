package com.zalvivo.commandapp.gc.data;

import com.zalvivo.commandapp.gc.util.IItemListener;

/**
 * Consumers can create Operation to be executed in
 * the background and <br/>
 * synchronized with UI thread.
 * 
 */
public interface ISynchronizer {
	
	// execute the operation in the background
	void executeOperation(IOperation operation);

	// add a listener that is notified when an operation has finished
	void addOperationListener(IItemListener<IOperation> listener);
	
	
	
}
