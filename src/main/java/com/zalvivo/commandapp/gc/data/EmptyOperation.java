package com.zalvivo.commandapp.gc.data;

/**
 * Does no work and never reports an error, but is blocking, so queueing it keeps the progress
 * dialog up while it waits its turn.
 */
public class EmptyOperation extends NoErrorOperation {

	@Override
	public void execute() {
		// do nothing
	}

	@Override
	public void performCallback() {
		// do nothing
	}
	
	@Override
	public boolean isBlocking() {
		// we need to block until this operation is finished even though
		// this operation isnt actually doing anything.
		return true;
	}
}
