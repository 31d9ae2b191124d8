/*
 * Declares scrubData, a no-argument call with no result, for implementing classes to carry out.
 */
package com.zalvivo.commandapp.database;

public interface IScrubber {
	public void scrubData();
}
