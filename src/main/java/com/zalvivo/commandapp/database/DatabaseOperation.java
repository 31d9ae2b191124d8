/*
 * Wraps an IDatabaseOperation so it can run as an IOperation. execute runs it against the held
 * Database and keeps its result; performCallback later passes that result to finished, so execute
 * must come first or finished receives null. Operations block unless setBlocking(false) is called,
 * and errorOccurred always reports false.
 */
package com.zalvivo.commandapp.database;

import com.zalvivo.commandapp.gc.IActivityManager;
import com.zalvivo.commandapp.gc.data.IOperation;

public class DatabaseOperation<T> implements IOperation {

	private final IDatabaseOperation<T> operation;
	private final Database database;
	private T result;
	private boolean blocking;
	
	public DatabaseOperation(Database d, IDatabaseOperation<T> operation) {
		database = d;
		this.operation = operation;
		blocking = true;
	}

	public void setBlocking(boolean b) {
		blocking = b;
	}
	
	public void execute() {
		if (operation != null) {
			result = operation.run(database);
		}
	}

	public void performCallback() {
		if (operation != null) {
			operation.finished(result);
		}
	}

	public void performErrorCallback(IActivityManager am) {
	}

	public boolean errorOccurred() {
		return false;
	}

	public boolean isBlocking() {
		return blocking;
	}

}
