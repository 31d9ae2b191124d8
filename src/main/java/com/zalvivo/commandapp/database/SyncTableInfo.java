/*
 * Describes one table for SyncManager: its local table name, the server operation, the response
 * class and whether it is paged. It also holds the download progress, the current page and a
 * finished flag. SyncManager clears this progress with reset and advances it while pages arrive.
 */
package com.zalvivo.commandapp.database;

import com.zalvivo.commandapp.gc.xml.XMLListObject;

public class SyncTableInfo
{

	private final String tableName;
	private final String operation;
	private final boolean paged;
	private final Class<? extends XMLListObject> clazz;

	/**
	 * Starts at false and 0, the same state reset gives.
	 */
	private boolean finished;
	private int page;

	public SyncTableInfo(String tableName, String operation,
			Class<? extends XMLListObject> clazz)
	{
		// Tables are paged unless stated otherwise.
		this(tableName, operation, clazz, true);
	}

	public SyncTableInfo(String tableName, String operation,
			Class<? extends XMLListObject> clazz, boolean paged)
	{
		this.tableName = tableName;
		this.operation = operation;
		this.paged = paged;
		this.clazz = clazz;
	}

	public void reset()
	{
		page = 0;
		finished = false;
	}

	public int getPage()
	{
		return page;
	}

	public void incrementPage()
	{
		page++;
	}

	public boolean isPaged()
	{
		return paged;
	}

	public void finished()
	{
		finished = true;
	}

	public boolean isFinished()
	{
		return finished;
	}

	public String getTableName()
	{
		return tableName;
	}

	public String getOperation()
	{
		return operation;
	}

	public Class<? extends XMLListObject> getClazz()
	{
		return clazz;
	}
}
