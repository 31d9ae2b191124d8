/*
 * Holds one event status row: name, sector, assignment, two duration strings, an in time and an
 * int colors value. It has only an empty constructor and no setters, so fields the class never
 * assigns read null, or 0 for colors.
 */
package com.zalvivo.commandapp.database.model;

public class StatusEvent {
	
	private String fullName;
	private String sectorName;
	private String assignName;
	private String assignDur;
	private String duration;
	private String inTime;
	private int colors;
	
	public StatusEvent() {
		
	}

	public int getColors() {
		return colors;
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

}
