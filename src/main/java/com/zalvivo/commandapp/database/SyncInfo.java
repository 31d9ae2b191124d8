/*
 * Keeps one process-wide text log of sync activity, one timestamped line per entry. Table starts
 * are tagged TABLE and errors are tagged ERROR. The log stays in a static builder until clear
 * empties it, and sendEmail opens a mail chooser with the whole log as the body.
 */
package com.zalvivo.commandapp.database;

import android.content.Context;
import android.content.Intent;

import com.zalvivo.commandapp.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The log of the current sync: one line per table started, rows received and errors, which the
 * user can e-mail to support.
 */
public class SyncInfo {

	private static final StringBuilder log = new StringBuilder();
	/**
	 * Month and day have no leading zero, and the time uses a 24-hour clock.
	 */
	private static final SimpleDateFormat format = new SimpleDateFormat("M/d/yyyy HH:mm:ss");

	public static synchronized void startTransaction(String table) {
		append("TABLE: " + table);
	}

	public static synchronized void saveInfo(String info) {
		append(info);
	}

	public static synchronized void saveError(String error) {
		append("ERROR: " + error);
	}

	public static synchronized void clear() {
		log.setLength(0);
	}

	public static synchronized String getLog() {
		return log.toString();
	}

	/**
	 * This is called only from the synchronized methods. That keeps the shared builder and the
	 * SimpleDateFormat, which is not thread-safe, under the class lock.
	 */
	private static void append(String line) {
		log.append(format.format(new Date())).append(' ').append(line).append('\n');
	}

	public static void sendEmail(Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { context.getString(R.string.log_email) });
		intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + " sync log");
		intent.putExtra(Intent.EXTRA_TEXT, getLog());
		context.startActivity(Intent.createChooser(intent, context.getString(R.string.action_send)));
	}
}
