/*
 * Holds one person or asset record: ids, name, dates, status, photo field, agency, security value,
 * type and asset description. isAsset classifies the record by comparing typeId with two constants
 * from Database, and toString prints every field.
 */
package com.zalvivo.commandapp.database.model;

import com.zalvivo.commandapp.database.Database;

import java.util.Date;

public class Person {
	
	private long idWid;
	private long dept;
	private String fullName;
	/**
	 * expire and dob are Date references stored as given, and their getters return the same
	 * objects, so a caller that mutates one changes this record.
	 */
	private Date expire;
	private String status;
	private String photoField;
	private String agency;
	private Date dob;
	private double security;
	private String middle;
	private int typeId;
	private String assetDesc;
	
	public Person() {
		
	}

	/**
	 * The twelve parameters are positional. idWid and dept are both long, and expire and dob are
	 * both Date, so swapping either pair still compiles.
	 */
	public Person(long idWid, long dept, String fullName, Date expire,
			String status, String photoField, String agency, Date dob,
			double security, String middle, int typeId, String assetDesc) {
		super();
		this.idWid = idWid;
		this.dept = dept;
		this.fullName = fullName;
		this.expire = expire;
		this.status = status;
		this.photoField = photoField;
		this.agency = agency;
		this.dob = dob;
		this.security = security;
		this.middle = middle;
		this.typeId = typeId;
		this.assetDesc = assetDesc;
	}

	public long getIdWid() {
		return idWid;
	}

	public long getDept() {
		return dept;
	}

	public String getFullName() {
		return fullName;
	}
	
	public Date getExpire() {
		return expire;
	}

	public String getStatus() {
		return status;
	}

	public String getPhotoField() {
		return photoField;
	}

	public String getAgency() {
		return agency;
	}

	public Date getDob() {
		return dob;
	}

	public double getSecurity() {
		return security;
	}

	public String getMiddle() {
		return middle;
	}

	public int getTypeId() {
		return typeId;
	}

	public String getAssetDesc() {
		return assetDesc;
	}
	
	/**
	 * Only the two asset type ids (1 and 4) count as assets. All other values, including 0 from
	 * the empty constructor, do not.
	 */
	public boolean isAsset(){
		return typeId == Database.ASSET_TYPE_1 || typeId == Database.ASSET_TYPE_2; 
	}

	/**
	 * String fields are wrapped in single quotes and numeric and date fields are not. Null strings
	 * print as null, and dates print through Date.toString.
	 */
	@Override
	public String toString() {
		return "Person{" +
				"idWid=" + idWid +
				", dept=" + dept +
				", fullName='" + fullName + '\'' +
				", expire=" + expire +
				", status='" + status + '\'' +
				", photoField='" + photoField + '\'' +
				", agency='" + agency + '\'' +
				", dob=" + dob +
				", security=" + security +
				", middle='" + middle + '\'' +
				", typeId=" + typeId +
				", assetDesc='" + assetDesc + '\'' +
				'}';
	}
}
