/*
 * Holds the idWid of a photo record; getIdWid is its only accessor.
 */
package com.zalvivo.commandapp.database.model;

import java.util.Date;

public class PhotoInfo {
	
	private long idWid;
	
	public PhotoInfo() {
		
	}
	
	public PhotoInfo(long idWid, Date photoTs) {
		super();
		this.idWid = idWid;
	}

	public long getIdWid() {
		return idWid;
	}
	
}
