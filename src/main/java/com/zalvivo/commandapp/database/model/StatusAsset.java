/*
 * Holds one asset status row: name, sector, assignment, two duration strings, an in time and a
 * quantity. With only an empty constructor and no setters, the class itself never assigns a field,
 * so any field it leaves unset reads null or 0.
 */
package com.zalvivo.commandapp.database.model;

public class StatusAsset {
	
	private String fullName;
	private String sectorName;
	private String assignName;
	private String assignDur;
	private String duration;
	private String inTime;
	private int qty;
	
	public StatusAsset() {
		
	}

	public String getFullName() {
		return fullName;
	}

	public String getSectorName() {
		return sectorName;
	}

	public String getAssignName() {
		return assignName;
	}
	
	public String getAssignDur() {
		return assignDur;
	}

	public String getDuration() {
		return duration;
	}

	public String getInTime() {
		return inTime;
	}

	public int getQty() {
		return qty;
	}

}
