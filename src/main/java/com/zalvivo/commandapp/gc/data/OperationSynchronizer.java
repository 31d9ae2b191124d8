/*
 * Runs an operation's execute on an AsyncTask background thread, then in onPostExecute on the UI
 * thread hands that operation to every registered listener, through which OperationQueue removes
 * it and starts the next.
 */
package com.zalvivo.commandapp.gc.data;

import android.os.AsyncTask;

import com.zalvivo.commandapp.gc.util.IItemListener;
import com.zalvivo.commandapp.gc.util.ItemListenerManager;

public class OperationSynchronizer implements ISynchronizer {

	ItemListenerManager<IOperation> operationListeners = new ItemListenerManager<IOperation>();
	
	@Override
	public void executeOperation(final IOperation operation) {
		AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... params) {
				operation.execute();
				return null;
			};
			
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// tell listeners that this operation is done and thus, made them aware of it via the queue
				operationListeners.fireListeners(operation);
			}
		};
		// A fresh AsyncTask per call, since one instance can execute only once.
		asyncTask.execute();
	}

	@Override
	public void addOperationListener(IItemListener<IOperation> listener) {
		operationListeners.addListener(listener);
	}

}
