/*
 * Holds one recorded transaction for an idWid in a department. It carries incident, sector and
 * assignment names, a time, an inOut string, a remDevId, and the boxed lDept, locationId and qty
 * values.
 */
package com.zalvivo.commandapp.database.model;

import java.util.Date;

public class Transaction {
	
	private long rowId;
	private long idWid;
	private long dept;
	private String incidentName;
	private String sectorName;
	private String assignName;
	private Date time1;
	private String inOut;
	private String remDevId;
	/**
	 * These three are boxed and may be null, unlike the primitive fields. Unboxing a null one, as
	 * in int q = t.getQty(), throws NullPointerException.
	 */
	private Long lDept;
	private Long locationId;
	private Integer qty;
	
	public Transaction() {
		
	}

	/**
	 * There are eleven positional parameters. incidentName, sectorName and assignName are all
	 * Strings, so mixing them up compiles silently; rowId is not set and stays 0.
	 */
	public Transaction(long idWid, long dept, String incidentName,
			String sectorName, String assignName, Date time1, String inOut,
			String remDevId, Long lDept, Long locationId, Integer qty) {
		super();
		this.idWid = idWid;
		this.dept = dept;
		this.incidentName = incidentName;
		this.sectorName = sectorName;
		this.assignName = assignName;
		this.time1 = time1;
		this.inOut = inOut;
		this.remDevId = remDevId;
		this.lDept = lDept;
		this.locationId = locationId;
		this.qty = qty;
	}

	public long getRowId() {
		return rowId;
	}

	public long getIdWid() {
		return idWid;
	}

	public long getDept() {
		return dept;
	}

	public String getIncidentName() {
		return incidentName;
	}

	public String getSectorName() {
		return sectorName;
	}

	public String getAssignName() {
		return assignName;
	}

	public Date getTime1() {
		return time1;
	}

	public String getInOut() {
		return inOut;
	}

	public String getRemDevId() {
		return remDevId;
	}

	public Long getlDept() {
		return lDept;
	}

	public Long getLocationId() {
		return locationId;
	}

	public Integer getQty() {
		return qty;
	}

}
