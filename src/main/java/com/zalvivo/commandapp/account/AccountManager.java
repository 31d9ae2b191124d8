/*
 * Persists the signed-in account, the selected server and the authorization as JSON strings in a
 * SecurePreferences file, one key each, and reads them back. Each getter returns null when its key
 * has no value, and each remove method touches only its own key, so the three entries can be saved
 * and dropped independently.
 */
package com.zalvivo.commandapp.account;

import android.content.Context;

import com.zalvivo.commandapp.R;
import com.zalvivo.commandapp.database.model.Server;
import com.zalvivo.commandapp.gc.data.http.Authorization;
import com.zalvivo.commandapp.gc.util.JSONParser;

public class AccountManager {

    private final SecurePreferences preferences;
    private final String secureKey = "android_id";

    private final String accountKey;
    private final String serverKey;
    private final String authKey;

    public AccountManager(Context context) {
        // The file name and the account key come from string resources, while the server and
        // authorization keys are fixed literals.
        String preferencesFile = context.getString(R.string.account_preferences_file);
        accountKey = context.getString(R.string.account_preferences_key);
        serverKey = "server_key";
        authKey = "auth_key";

        SecurePreferences temp = null;
        try {
            temp = new SecurePreferences(context, preferencesFile, secureKey, true);
        } catch (SecurePreferences.SecurePreferencesException e) {

        }

        preferences = temp;
    }

    public void saveAccount(Account account) {
        String json = JSONParser.toJSON(account);
        preferences.put(accountKey, json);
    }

    public void saveServer(Server server) {
        String json = JSONParser.toJSON(server);
        preferences.put(serverKey, json);
    }

    public void saveAuthorization(Authorization authorization) {
        String json = JSONParser.toJSON(authorization);
        preferences.put(authKey, json);
    }

    public Account getAccount() {
        Account account = null;

        String json = preferences.getString(accountKey);
        if (json != null) {
            // Each read deserializes to the same class that the matching save serialized, so the
            // class passed here must stay in step with the saver.
            account = JSONParser.fromJSON(json, Account.class);
        }

        return account;
    }

    public Server getServer() {
        Server server = null;

        String json = preferences.getString(serverKey);
        if (json != null) {
            server = JSONParser.fromJSON(json, Server.class);
        }

        return server;
    }

    public Authorization getAuthorization() {
        Authorization auth = null;

        String json = preferences.getString(authKey);
        if (json != null) {
            auth = JSONParser.fromJSON(json, Authorization.class);
        }

        return auth;
    }

    public void removeAccount() {
        preferences.removeValue(accountKey);
    }

    public void removeServer() {
        preferences.removeValue(serverKey);
    }

    public void removeAuthorization() {
        preferences.removeValue(authKey);
    }
}
