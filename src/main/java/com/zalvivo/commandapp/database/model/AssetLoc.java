/*
 * Holds one asset location record for a department and lets it appear in a spinner, labelled by
 * locationName. Fields are set only by the constructor.
 */
package com.zalvivo.commandapp.database.model;

import com.zalvivo.commandapp.util.ISpinnerItem;

public class AssetLoc implements ISpinnerItem {
	
	/**
	 * Neither constructor assigns rowId, so it stays 0 on objects built here.
	 */
	private long rowId;
	private long dept;
	private long locationId;
	private long idWid;
	private String locationName;
	private double lohb;
	private long hDept;
	
	public AssetLoc() {
		
	}
	
	/**
	 * The parameter order (locationId, dept, idWid) differs from the field order, and all three
	 * are long, so swapping them still compiles.
	 */
	public AssetLoc(long locationId, long dept, long idWid,
			String locationName, double lohb, long hDept) {
		super();
		this.dept = dept;
		this.locationId = locationId;
		this.idWid = idWid;
		this.locationName = locationName;
		this.lohb = lohb;
		this.hDept = hDept;
	}

	public long getRowId() {
		return rowId;
	}

	public long getDept() {
		return dept;
	}

	public long getLocationId() {
		return locationId;
	}

	public long getIdWid() {
		return idWid;
	}

	public String getLocationName() {
		return locationName;
	}

	public double getLohb() {
		return lohb;
	}

	public long gethDept() {
		return hDept;
	}

	@Override
	public String getSpinnerString() {
		return locationName;
	}
	
	/**
	 * For dept 5 and locationId 12 the key is the String "5/12", so it is compared as a String,
	 * not as a number.
	 */
	@Override
	public Object getSpinnerEquality() {
		// Dept and locationId together, so locations of different departments never match.
		return dept + "/" + locationId;
	}

}
