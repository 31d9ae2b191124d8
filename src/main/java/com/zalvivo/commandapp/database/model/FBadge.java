/*
 * Carries a badge record: a String fIdWid together with idWid, dept and an int fbdup. Its fields
 * can be read or written directly.
 */
package com.zalvivo.commandapp.database.model;

/**
 * The fields are public as well as having getters.
 */
public class FBadge {
	
	public String fIdWid;
	public long idWid;
	public long dept;
	public int fbdup;
	 
	public FBadge() {
		
	}

	public FBadge(String fIdWid, long idWid, long dept, int fbdup) {
		super();
		this.fIdWid = fIdWid;
		this.idWid = idWid;
		this.fbdup = fbdup;
		this.dept = dept;
	}

	public String getfIdWid() {
		return fIdWid;
	}

	public long getIdWid() {
		return idWid;
	}

	public int getFbdup() {
		return fbdup;
	}

	public long getDept() {
		return dept;
	}
	
}
