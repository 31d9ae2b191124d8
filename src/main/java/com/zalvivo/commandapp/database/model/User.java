/*
 * Holds a login record: idWid, user name and password. scrubData replaces the stored password with
 * the result of PasswordHash.createHash, so after it runs getuPassword returns that hash instead
 * of the plain text.
 */
package com.zalvivo.commandapp.database.model;

import com.zalvivo.commandapp.account.PasswordHash;
import com.zalvivo.commandapp.database.IScrubber;

public class User implements IScrubber {
	
	private long idWid;
	private String uName;
	private String uPassword;
	
	public User(){
		
	}

	public User(long idWid, String uName, String uPassword) {
		super();
		this.idWid = idWid;
		this.uName = uName;
		this.uPassword = uPassword;
	}

	public long getIdWid() {
		return idWid;
	}

	public String getuName() {
		return uName;
	}

	public String getuPassword() {
		return uPassword;
	}

	@Override
	public void scrubData() {
		// A null password is skipped, and calling scrubData twice hashes the hash again. If
		// createHash throws, the stack trace is printed and the previous value is kept.
		if( uPassword != null){
			try {
				uPassword = PasswordHash.createHash(uPassword);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
