package com.zalvivo.commandapp.database.model;

/**
 * The fields are public as well as having getters. The constructor parameter fbup is stored in
 * fbdup.
 */
public class FBadge {
	
	public String fIdWid;
	public long idWid;
	public long dept;
	public int fbdup;
	 
	public FBadge() {
		
	}

	public FBadge(String fIdWid, long idWid, long dept, int fbup) {
		super();
		this.fIdWid = fIdWid;
		this.idWid = idWid;
		this.fbdup = fbup;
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
