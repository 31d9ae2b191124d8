/*
 * Holds one asset record: assetId, department, idWid, name and description. Values are set only
 * through the constructor and read back through getters.
 */
package com.zalvivo.commandapp.database.model;

public class Asset {
	
	/**
	 * Neither constructor assigns rowId, so objects built here keep its default of 0.
	 */
	private long rowId;
	private long dept;
	private long assetId;
	private long idWid;
	private String assetName;
	private String assetDesc;
	
	public Asset() {
		
	}
	
	public Asset(long assetId, long dept, long idWid, String assetName,
			String assetDesc) {
		super();
		this.dept = dept;
		this.assetId = assetId;
		this.idWid = idWid;
		this.assetName = assetName;
		this.assetDesc = assetDesc;
	}

	public long getRowId() {
		return rowId;
	}

	public long getDept() {
		return dept;
	}

	public long getAssetId() {
		return assetId;
	}

	public long getIdWid() {
		return idWid;
	}

	public String getAssetName() {
		return assetName;
	}

	public String getAssetDesc() {
		return assetDesc;
	}
	
}
