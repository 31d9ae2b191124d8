/*
 * Holds a username, password and id, all null if the empty constructor is used; HttpFactory sends
 * username and password in XML bodies and getToken as an Authorization header.
 */
package com.zalvivo.commandapp.gc.data.http;

public class Authorization {

	private String username;
	private String password;
	private Long idWid;
	
	public Authorization(String username, String password, Long idWid) {
		this.username = username;
		this.password = password;
		this.idWid = idWid;
	}
	
	public Authorization() {
	}


	public String getUsername() {
		return username;
	}


	public String getPassword() {
		return password;
	}


	public Long getIdWid() {
		return idWid;
	}

	public String getToken() {
		return "token";
	}

	public boolean isExpired() {
		return false;
	}

}
