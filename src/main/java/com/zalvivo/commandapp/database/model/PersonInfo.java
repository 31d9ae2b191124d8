/*
 * Holds contact details for one idWid: an expiry note, an emergency contact and phone, four phone
 * numbers and two email addresses, all exposed only through getters.
 */
package com.zalvivo.commandapp.database.model;

public class PersonInfo {
	
	/**
	 * Neither constructor sets email2 or primeEmail and there are no setters, so both read null on
	 * objects built here.
	 */
	private String email2;
	private String primeEmail;
	private long idWid;
	private String expireNote;
	private String emergContact;
	private String emergPhone;
	private String phone1a;
	private String phone2a;
	private String phone3a;
	private String phone4a;
	
	public PersonInfo() {
		
	}
	
	/**
	 * The seven String parameters are positional and share one type, so passing them in the wrong
	 * order compiles without warning.
	 */
	public PersonInfo(long idWid, String expireNote, String emergContact,
			String emergPhone, String phone1a, String phone2a, String phone3a,
			String phone4a) {
		super();
		this.idWid = idWid;
		this.expireNote = expireNote;
		this.emergContact = emergContact;
		this.emergPhone = emergPhone;
		this.phone1a = phone1a;
		this.phone2a = phone2a;
		this.phone3a = phone3a;
		this.phone4a = phone4a;
	}

	public long getIdWid() {
		return idWid;
	}

	public String getExpireNote() {
		return expireNote;
	}

	public String getEmergContact() {
		return emergContact;
	}

	public String getEmergPhone() {
		return emergPhone;
	}

	public String getPhone1a() {
		return phone1a;
	}

	public String getPhone2a() {
		return phone2a;
	}

	public String getPhone3a() {
		return phone3a;
	}

	public String getPhone4a() {
		return phone4a;
	}

	public String getPrimeEmail() {
		return primeEmail;
	}
	
	public String getEmail2() {
		return email2;
	}

}
