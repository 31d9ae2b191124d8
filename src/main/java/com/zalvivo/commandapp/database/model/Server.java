/*
 * Holds a named server address with a deletable flag and lets it appear in a spinner by name.
 */
package com.zalvivo.commandapp.database.model;

import com.zalvivo.commandapp.util.ISpinnerItem;

public class Server implements ISpinnerItem {
	private long rowId;
	private String name;
	private String address;
	private boolean deletable;

	public Server(){}
	
	/**
	 * rowId is not a parameter, so every Server built here has rowId 0 and therefore the same
	 * spinner key.
	 */
	public Server(String name, String address, boolean deletable){
		super();
		this.name = name;
		this.address = address;
		this.deletable = deletable;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public long getRowId() {
		return rowId;
	}

	public boolean isDeletable() {
		return deletable;
	}

	@Override
	public String getSpinnerString() {
		return name;
	}

	@Override
	public Object getSpinnerEquality() {
		return rowId;
	}
}
