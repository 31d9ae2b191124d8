/*
 * Turns an uncaught exception's stack trace into a mail intent, then passes the exception down the
 * handler chain.
 */
package com.zalvivo.commandapp.util;

import android.content.Context;
import android.content.Intent;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Uncaught-exception handler that e-mails the stack trace to the given address, then hands the
 * exception on to the handler that was there before.
 */
public class EmailExceptionHandler implements Thread.UncaughtExceptionHandler {

	private final Context context;
	private final String address;
	private final Thread.UncaughtExceptionHandler previous;

	public EmailExceptionHandler(Context context, String address) {
		// The application context outlives any activity, so the handler keeps no activity alive.
		this.context = context.getApplicationContext();
		this.address = address;
		// This captures the handler installed at construction time. Build the handler before
		// installing it as the default, or it would capture itself.
		this.previous = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable error) {
		StringWriter trace = new StringWriter();
		error.printStackTrace(new PrintWriter(trace));

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { address });
		intent.putExtra(Intent.EXTRA_SUBJECT, "Command App crash");
		intent.putExtra(Intent.EXTRA_TEXT, trace.toString());
		// This flag is needed to start an activity from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);

		// Passing the exception on lets the earlier handler finish the crash as it would have
		// without this one.
		if (previous != null) {
			previous.uncaughtException(thread, error);
		}
	}
}
