/*
 * Holds one special record for an idWid in a department: its specialId, specialName, certNum and
 * expiry date.
 */
package com.zalvivo.commandapp.database.model;

import java.util.Date;

public class Special {
	
	private long rowId;
	private long dept;
	private long specialId;
	private long idWid;
	private String specialName;
	private int certNum;
	/**
	 * The getter returns this same Date reference, so a caller that changes it changes this
	 * record.
	 */
	private Date specialExpire;
	
	public Special() {
		
	}
	
	/**
	 * The three longs (specialId, dept, idWid) are positional, so swapping them still compiles;
	 * rowId is not set and stays 0.
	 */
	public Special(long specialId, long dept, long idWid,
			String specialName, int certNum, Date specialExpire) {
		super();
		this.dept = dept;
		this.specialId = specialId;
		this.idWid = idWid;
		this.specialName = specialName;
		this.certNum = certNum;
		this.specialExpire = specialExpire;
	}

	public long getRowId() {
		return rowId;
	}

	public long getDept() {
		return dept;
	}

	public long getSpecialId() {
		return specialId;
	}

	public long getIdWid() {
		return idWid;
	}

	public String getSpecialName() {
		return specialName;
	}

	public int getCertNum() {
		return certNum;
	}

	public Date getSpecialExpire() {
		return specialExpire;
	}

}
