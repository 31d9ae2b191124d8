/*
 * Holds one user's settings for a department: four int values (commandApp, assetApp, personnel,
 * commandCreate) alongside idWid and dept.
 */
package com.zalvivo.commandapp.database.model;

public class UserDept {
	
	private long rowId;
	private long idWid;
	private long dept;
	private int commandApp;
	private int assetApp;
	private int personnel;
	private int commandCreate;
	
	public UserDept() {
		
	}

	/**
	 * The four int values are positional and share one type, so a swapped order compiles silently;
	 * rowId is not set and stays 0.
	 */
	public UserDept(long idWid, long dept, int commandApp, int assetApp,
			int personnel, int commandCreate) {
		super();
		this.idWid = idWid;
		this.dept = dept;
		this.commandApp = commandApp;
		this.assetApp = assetApp;
		this.personnel = personnel;
		this.commandCreate = commandCreate;
	}

	public long getRowId() {
		return rowId;
	}

	public long getIdWid() {
		return idWid;
	}

	public long getDept() {
		return dept;
	}

	public int getCommandApp() {
		return commandApp;
	}

	public int getAssetApp() {
		return assetApp;
	}

	public int getPersonnel() {
		return personnel;
	}

	public int getCommandCreate() {
		return commandCreate;
	}
	
}
