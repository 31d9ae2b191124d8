/*
 * Constructed from an Android ConnectivityManager and declares no fields or methods beyond that
 * constructor.
 */
package com.zalvivo.commandapp.data;

import android.net.ConnectivityManager;

public class NetworkValidator {

    public NetworkValidator(ConnectivityManager manager) {

    }


}
