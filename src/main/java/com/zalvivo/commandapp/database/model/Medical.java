/*
 * Pairs an idWid with a medicalAlert string; both are set by the constructor and read back through
 * getters.
 */
package com.zalvivo.commandapp.database.model;

public class Medical {
	
	private long idWid;
	private String medicalAlert;
	
	public Medical() {
		
	}

	public Medical(long idWid, String medicalAlert) {
		super();
		this.idWid = idWid;
		this.medicalAlert = medicalAlert;
	}

	public long getIdWid() {
		return idWid;
	}

	public String getMedicalAlert() {
		return medicalAlert;
	}
	
}
