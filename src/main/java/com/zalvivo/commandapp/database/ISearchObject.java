/*
 * Pairs a table name with a list of objects, both supplied by the implementing class.
 */
package com.zalvivo.commandapp.database;

import java.util.List;

public interface ISearchObject {
	public String searchTable();
	public List<Object> searchObjects();
}
