/*
 * Holds one sector of a department, tied to an incident and carrying a double secLevel, and shows
 * it in a spinner by name keyed by sectorId. incidentId is the only field that can change after
 * construction, through updateIncidentId.
 */
package com.zalvivo.commandapp.database.model;

import com.zalvivo.commandapp.util.ISpinnerItem;

public class Sector implements ISpinnerItem {
	
	private long rowId;
	private long dept;
	private long sectorId;
	private String sectorName;
	private long incidentId;
	private double secLevel;
	
	public Sector() {
		
	}
	
	public Sector(long sectorId, long dept, String sectorName,
			long incidentId, double secLevel) {
		super();
		this.dept = dept;
		this.sectorId = sectorId;
		this.sectorName = sectorName;
		this.incidentId = incidentId;
		this.secLevel = secLevel;
	}

	public long getRowId() {
		return rowId;
	}

	public long getDept() {
		return dept;
	}

	public long getSectorId() {
		return sectorId;
	}

	public String getSectorName() {
		return sectorName;
	}

	public long getIncidentId() {
		return incidentId;
	}

	public double getSecLevel() {
		return secLevel;
	}
	
	/**
	 * Replaces the incident link in place. The spinner key is sectorId, so it does not change with
	 * this update.
	 */
	public void updateIncidentId(long newId){
		this.incidentId = newId;
	}

	@Override
	public String getSpinnerString() {
		return sectorName;
	}
	
	@Override
	public Object getSpinnerEquality() {
		return sectorId;
	}

}
