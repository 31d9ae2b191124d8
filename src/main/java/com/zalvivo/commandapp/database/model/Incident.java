/*
 * Holds one incident of a department and lets it appear in a spinner, labelled by incidentName and
 * matched by incidentId.
 */
package com.zalvivo.commandapp.database.model;

import com.zalvivo.commandapp.util.ISpinnerItem;

public class Incident implements ISpinnerItem {
	
	private long rowId;
	private long dept;
	private long incidentId;
	private String incidentName;
	
	public Incident() {
		
	}
	
	/**
	 * incidentId comes before dept in the parameters, and neither constructor sets rowId, which
	 * stays 0.
	 */
	public Incident(long incidentId, long dept, String incidentName) {
		super();
		this.dept = dept;
		this.incidentId = incidentId;
		this.incidentName = incidentName;
	}

	public long getRowId() {
		return rowId;
	}

	public long getDept() {
		return dept;
	}

	public long getIncidentId() {
		return incidentId;
	}

	public String getIncidentName() {
		return incidentName;
	}

	@Override
	public String getSpinnerString() {
		return incidentName;
	}

	@Override
	public Object getSpinnerEquality() {
		return incidentId;
	}

}
