/*
 * Holds one group of a department and shows it in a spinner by groupName, with the String groupId
 * as the equality key.
 */
package com.zalvivo.commandapp.database.model;

import com.zalvivo.commandapp.util.ISpinnerItem;

public class Group implements ISpinnerItem {
	
	private long rowId;
	private long dept;
	private String groupId;
	private String groupName;
	
	public Group() {
		
	}
	
	/**
	 * groupId is a String, not a long, and comes before dept; neither constructor sets rowId.
	 */
	public Group(String groupId, long dept, String groupName) {
		super();
		this.dept = dept;
		this.groupId = groupId;
		this.groupName = groupName;
	}

	public long getRowId() {
		return rowId;
	}

	public long getDept() {
		return dept;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	@Override
	public String getSpinnerString() {
		return groupName;
	}
	
	@Override
	public Object getSpinnerEquality() {
		// The key is the groupId String itself, so a group built with the empty constructor has a
		// null key.
		return groupId;
	}

}
