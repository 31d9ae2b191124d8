package com.zalvivo.commandapp.gc.data;

import com.zalvivo.commandapp.gc.GCActivity;
import com.zalvivo.commandapp.gc.IActivityManager;
import com.zalvivo.commandapp.gc.util.IItemListener;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * This class provide a way to <b> queue up a line of operations </b>. <br/>
 * Consumers with a need to do several asynchronous operations in a serial 
 * order can add them here; they are executed one after another.
 *
 */
public class OperationQueue {

	// Queue that will contain all the operations to be performed.
	private final ConcurrentLinkedQueue<IOperation> operations = new ConcurrentLinkedQueue<IOperation>();
	// is this process currently performing an operation
	private boolean performingOperation;
	private final IActivityManager activityManager;
	private final ISynchronizer synchronizer;
	
	/**
	 * Registers for completion events at construction, so every operation this synchronizer
	 * finishes is routed back into this queue.
	 */
	public OperationQueue(IActivityManager activityManager, final ISynchronizer synchronizer) {
		this.activityManager = activityManager;
		this.synchronizer = synchronizer;
		
		synchronizer.addOperationListener(new IItemListener<IOperation>() {
			public void handle(IOperation item) {
				// when the operation has finished, it will call this method. 
				// use an internal method to do some caller updates about this event.
				operationFinished(item);
			}
		});
	}

	public void addOperation(IOperation operation) {
		operations.add(operation);
		performNextOperation();
	}
	
	private void performNextOperation() {
		// The head stays in the queue while it runs; operationFinished removes it, so peek here
		// must not be changed to poll.
		IOperation operation = operations.peek(); 
		
		// Runs on every add, so a blocking operation queued behind a running one shows the dialog
		// right away.
		showProgressDialogIfNeeded();

		// Only one operation runs at a time; a later add while one is running just queues and
		// waits for operationFinished.
		if (!performingOperation && operation != null) {
			performingOperation = true;
			synchronizer.executeOperation(operation);
		}
	}

	/**
	 * shows the progress dialog if any queued operation is blocking.
	 */
	private void showProgressDialogIfNeeded() {
		// No break, so showProgressDialog may be called once per blocking operation in the queue.
		for (IOperation operation : operations) {
			if (operation.isBlocking()) {
				showProgressDialog(true);
			}
		}
	}
	/**
	 * Hides the dialog only when no blocking operation remains queued after the finished one was
	 * removed.
	 */
	private void hideProgressDialogIfNeeded() {
		boolean hasAnotherOp = false;
		for (IOperation operation : operations) {
			if (operation.isBlocking()) {
				hasAnotherOp = true;
				break;
			}
		}
		if (!hasAnotherOp) {
			showProgressDialog(false);
		}
	}

	/**
	 * Expects to be called on the UI thread, after onPostExecute, with the item that finished.
	 */
	private void operationFinished(IOperation item) {
		// Removed before the callbacks run, so a callback that adds an operation sees an accurate
		// queue and can start it. Removed by identity, since removeAllOperations may have cleared
		// it and another operation may be at the head now.
		operations.remove(item);
		performingOperation = false;
		
		hideProgressDialogIfNeeded();
		// perform the callbacks
		if (!item.errorOccurred()) {
			item.performCallback();
		}
		else {
			item.performErrorCallback(activityManager);
		}
			// continue with the next operation.
		performNextOperation();
	}
	
	
	/**
	 * show the progress dialog for a blocking operation or hide it otherwise.
	 */
	private void showProgressDialog(boolean show) {
		GCActivity activity = getProgressIndicator();
		// Keeps the screen on only while a blocking operation is pending.
		activity.getView().setKeepScreenOn(show);
		if (show) {
			activity.showProgressDialog();
		}
		else {
			activity.hideProgressDialog();
		}
	}
	
	/**
	 * Does not reset performingOperation; a running operation still finishes, and operations
	 * added meanwhile start after it.
	 */
	public void removeAllOperations() {
		operations.clear();
	}
	
	public int size() {
		return operations.size();
	}
	
	private GCActivity getProgressIndicator() {
		return activityManager.getCurrentActivity();
	}
}
