/*
 * Signs a user in by first checking the password against the locally stored user record, and falls
 * back to the server login only when that check does not succeed. Either path ends in
 * loginSuccessful, which installs an Authorization on the shared HttpConnectionManager before the
 * caller's callback runs, so the callback already sees an authorized connection. Logout clears the
 * connection state and the stored department.
 */
package com.zalvivo.commandapp.account;

import android.content.Context;

import com.zalvivo.commandapp.data.HttpConnectionManager;
import com.zalvivo.commandapp.data.responses.LoginResponse;
import com.zalvivo.commandapp.database.Database;
import com.zalvivo.commandapp.database.model.User;
import com.zalvivo.commandapp.gc.data.http.Authorization;
import com.zalvivo.commandapp.gc.data.http.IHttpCallback;
import com.zalvivo.commandapp.gc.data.http.IHttpErrorHandler;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

public class AccountLogin {

    private HttpConnectionManager connectionManager;
    private Database database;

    public AccountLogin(HttpConnectionManager connectionManager, Database database) {
        this.database = database;
        this.connectionManager = connectionManager;
    }

    public void logout(Context context) {
        connectionManager.logout();
        UserInfo.setDepartment(context, null);
    }

    public void login(final String username, final String password, final IHttpCallback<LoginResponse> callback, IHttpErrorHandler errorHandler) {
        //first check the credentials against the local user
        User dbUser = database.getUser(username);
        boolean authorized = false;

        if (dbUser != null) {
            try {
                // On a local match the callback runs synchronously and no network request is made.
                // A hash error, a mismatch, an idWid that does not parse as a long, or a missing
                // user all leave authorized false and send the request on to httpLogin.
                if (PasswordHash.validatePassword(password, dbUser.getuPassword())) {
                    authorized = true;
                    loginSuccessful(callback, new Authorization(username, password, Long.valueOf(dbUser.getIdWid())));
                }
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        if (!authorized) {
            //try the http login
            httpLogin(username, password, callback, errorHandler);
        }
    }

    private void httpLogin(final String username, final String password, final IHttpCallback<LoginResponse> callback, IHttpErrorHandler errorHandler) {
        // The server callback is wrapped so that the id from the response is kept alongside the
        // entered credentials; failures go straight to errorHandler.
        connectionManager.login(username, password, new IHttpCallback<LoginResponse>() {
            @Override
            public void callback(LoginResponse response) {
                loginSuccessful(callback, new Authorization(username, password, response.getId()));
            }
        }, errorHandler);
    }

    private void loginSuccessful(IHttpCallback<LoginResponse> callback, Authorization authorization) {
        connectionManager.setAuthorization(authorization);

        if (callback != null) {
            callback.callback(new LoginResponse(authorization.getIdWid()));
        }
    }
}
