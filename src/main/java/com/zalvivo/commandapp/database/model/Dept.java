/*
 * Holds one department: its id, display name, three label strings and an int addIdWid. It shows
 * the department in a spinner by name, with the department id as the equality key.
 */
package com.zalvivo.commandapp.database.model;

import com.zalvivo.commandapp.util.ISpinnerItem;

public class Dept implements ISpinnerItem {
	
	/**
	 * There is no rowId field; the dept value itself serves as the spinner key.
	 */
	private long dept;
	private String deptName;
	/**
	 * The three label strings are stored as given, and nothing here checks them for null.
	 */
	private String lblIncident;
	private String lblSector;
	private String lblAssign;
	private int addIdWid;
	
	public Dept() {
		
	}
	
	public Dept(long dept, String deptName, String lblIncident,
			String lblSector, String lblAssign, int addIdWid) {
		super();
		this.dept = dept;
		this.deptName = deptName;
		this.lblIncident = lblIncident;
		this.lblSector = lblSector;
		this.lblAssign = lblAssign;
		this.addIdWid = addIdWid;
	}

	public long getDept() {
		return dept;
	}

	public String getDeptName() {
		return deptName;
	}

	public String getLblIncident() {
		return lblIncident;
	}

	public String getLblSector() {
		return lblSector;
	}

	public String getLblAssign() {
		return lblAssign;
	}

	public int getAddIdWid() {
		return addIdWid;
	}

	@Override
	public String getSpinnerString() {
		return deptName;
	}
	
	@Override
	public Object getSpinnerEquality() {
		// The long is boxed to a Long, and Long.equals matches only another Long of the same
		// value.
		return dept;
	}
}
