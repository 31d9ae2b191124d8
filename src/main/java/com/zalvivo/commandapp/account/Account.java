package com.zalvivo.commandapp.account;

import com.zalvivo.commandapp.gc.data.http.Authorization;

/**
 * A remembered login: the credentials and user id of an authorization, kept for the next start.
 */
public class Account extends Authorization {

	public Account(String username, String password, Long idWid) {
		super(username, password, idWid);
	}

	/**
	 * Valid when both the user name and the password are there.
	 */
	public boolean isValid() {
		// An empty user name or password counts as missing, the same as null.
		return getUsername() != null && getUsername().length() > 0 && getPassword() != null && getPassword().length() > 0;
	}
}
