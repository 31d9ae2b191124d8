/*
 * A unit of database work; DatabaseOperation passes the value returned by run on to finished.
 */
package com.zalvivo.commandapp.database;

public interface IDatabaseOperation<T> {
	public T run(Database d);
	public void finished(T result);
}
