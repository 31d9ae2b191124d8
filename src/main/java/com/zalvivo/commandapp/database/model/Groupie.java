/*
 * Links an idWid to a group by its String groupId within a department; the values are set once
 * through the constructor and read back through getters.
 */
package com.zalvivo.commandapp.database.model;

public class Groupie {
	
	private long dept;
	private String groupId;
	private long idWid;
	
	public Groupie() {
		
	}
	
	public Groupie(String groupId, long idWid, long dept) {
		super();
		this.dept = dept;
		this.groupId = groupId;
		this.idWid = idWid;
	}

	public long getDept() {
		return dept;
	}

	public String getGroupId() {
		return groupId;
	}

	public long getIdWid() {
		return idWid;
	}
}
