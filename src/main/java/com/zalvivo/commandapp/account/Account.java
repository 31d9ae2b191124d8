package com.zalvivo.commandapp.account;

/**
 * A remembered login: user name, password and the user's id.
 */
public class Account {

	private String username;
	private String password;
	private Long idWid;

	public Account() {
	}

	public Account(String username, String password, Long idWid) {
		this.username = username;
		this.password = password;
		this.idWid = idWid;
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

	/**
	 * Valid when both the user name and the password are there.
	 */
	public boolean isValid() {
		return username != null && username.length() > 0 && password != null && password.length() > 0;
	}
}
