package com.zalvivo.commandapp.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Static class to handle calling phone numbers in the phone app.
 */
public class CallManager {

	/**
	 * Will attempt to call the given phone number in a dialer.
	 * @param activity
	 * @param phone
	 */
	public static void callPhone(Activity activity, String phone) {
		// Removes spaces, dashes and parentheses, so "(555) 123-4567" becomes "tel:5551234567". A
		// null phone throws.
		phone = "tel:" + phone.replaceAll("[^0-9|\\+]", "");
		// ACTION_DIAL only fills in the dialer; the user still places the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(phone));
		activity.startActivity(intent);
	}

}
