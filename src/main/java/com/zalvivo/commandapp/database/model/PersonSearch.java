/*
 * Holds one person search result: idWid, full name, agency and typeId, plus a docId.
 */
package com.zalvivo.commandapp.database.model;

public class PersonSearch {
	
	private long docId;
	private long idWid;
	private String fullName;
	private int typeId;
	private String agency;
	
	public PersonSearch() {
		
	}
	
	/**
	 * docId is set to the same value as idWid, so both getters return equal values for objects
	 * built here. The parameter order (idWid, fullName, agency, typeId) differs from the field
	 * order.
	 */
	public PersonSearch(long idWid, String fullName, String agency, int typeId) {
		super();
		this.docId = idWid;
		this.idWid = idWid;
		this.fullName = fullName;
		this.typeId = typeId;
		this.agency = agency;
	}
	
	public long getDocId() {
		return docId;
	}
	
	public long getIdWid() {
		return idWid;
	}

	public String getAgency() {
		return agency;
	}

	public String getFullName() {
		return fullName;
	}
	
	public int getTypeId() {
		return typeId;
	}
	

}
