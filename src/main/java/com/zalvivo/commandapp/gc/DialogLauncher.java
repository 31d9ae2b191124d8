/*
 * Shows alert dialogs at once when the caller says its screen is active; otherwise it builds them
 * and holds them in a queue until showQueuedAlerts drains it. It also keeps at most one progress
 * dialog open. Each showAlert overload fills the given builder through buildDialog (title,
 * message, and a neutral button that calls an optional listener), may add a positive button, and
 * then creates the dialog. The caller supplies the active flag and must call showQueuedAlerts once
 * it becomes active again.
 */
package com.zalvivo.commandapp.gc;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zalvivo.commandapp.gc.util.IListener;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Handles showing dialogs, queuing if not active.
 */
public class DialogLauncher {

	/**
	 * Dialogs that are already created and wait for the screen to become active; the concurrent
	 * queue lets them be added from any thread and shown in the order they were added.
	 */
	private final ConcurrentLinkedQueue<AlertDialog> alerts = new ConcurrentLinkedQueue<AlertDialog>();
	
	/**
	 * Non-null only while a progress dialog is showing, which is what stops repeated
	 * showProgressDialog calls from stacking dialogs.
	 */
	private ProgressDialog progressDialog;
	
	/*
	 * Progress Dialogs
	 */
	
	public void showProgressDialog(Context context) {
		if (progressDialog == null) {
			// ProgressDialog.show creates and displays the dialog in one step, with no title.
			progressDialog = ProgressDialog.show(context, null, "Loading...");
		}
	}
	
	public void hideProgressDialog() {
		if (progressDialog != null) {			
			progressDialog.dismiss();
		}
		// Reset even when nothing was showing, so the next showProgressDialog always opens a new
		// dialog.
		progressDialog = null;
	}
	
	/*
	 * Alert Dialogs
	 */
	
	public void showAlert(Builder builder, boolean isActive, int title, int message, int neutralButton) {
		// With a null listener, the neutral button only closes the dialog.
		showAlert(builder, isActive, title, message, neutralButton, null);
	}
	
	public void showAlert(Builder builder, boolean isActive, int title, int message, int neutralButton, final IListener neutralButtonListener) {
		buildDialog(builder, title, message, neutralButton, neutralButtonListener);
		
		if (isActive) {
			builder.create().show();
		} else {
			// The dialog is created now and shown later, so it keeps the title, message and
			// buttons the builder holds at this moment.
			alerts.add(builder.create());
		}
	}
	
	public void showAlert(Builder builder, boolean isActive, int title, int message, int neutralButton, int positiveButton, final IListener positiveButtonListener) {
		showAlert(builder, isActive, title, message, neutralButton, positiveButton, positiveButtonListener, null);
	}
	
	public void showAlert(Builder builder, boolean isActive, int title, int message, int neutralButton, int positiveButton, final IListener positiveButtonListener, final IListener neutralButtonListener) {
		buildDialog(builder, title, message, neutralButton, neutralButtonListener);
		
        // Unlike the neutral listener, positiveButtonListener is called without a null check, so
        // it must not be null.
        builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	positiveButtonListener.handle();
            }
        });
        
        if (isActive) {
			builder.create().show();
		} else {
			alerts.add(builder.create());
		}		
	}
	
	public void showAlert(Builder builder, boolean isActive, String title, String message, int neutralButton) {
		showAlert(builder, isActive, title, message, neutralButton, null);
	}
	
	public void showAlert(Builder builder, boolean isActive, String title, String message, int neutralButton, final IListener neutralButtonListener) {
		buildDialog(builder, title, message, neutralButton, neutralButtonListener);
		
		if (isActive) {
			builder.create().show();
		} else {
			alerts.add(builder.create());
		}
	}
	
	public void showAlert(Builder builder, boolean isActive, String title, String message, int neutralButton, int positiveButton, final IListener positiveButtonListener) {
		showAlert(builder, isActive, title, message, neutralButton, positiveButton, positiveButtonListener, null);
	}
	
	public void showAlert(Builder builder, boolean isActive, String title, String message, int neutralButton, int positiveButton, final IListener positiveButtonListener, final IListener neutralButtonListener) {
		buildDialog(builder, title, message, neutralButton, neutralButtonListener);
		
        builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	positiveButtonListener.handle();
            }
        });
        
        if (isActive) {
			builder.create().show();
		} else {
			alerts.add(builder.create());
		}		
	}
	
	/**
	 * The listener is captured and checked only at click time, so a null listener still gives a
	 * button that just closes the dialog.
	 */
	private void buildDialog(Builder builder, int title, int message, int neutralButton, final IListener neutralButtonListener) {
		builder.setTitle(title);
		builder.setMessage(message);
       
        builder.setNeutralButton(neutralButton, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	if (neutralButtonListener != null) {
            		neutralButtonListener.handle();
            	}
            }
        });
	}
	
	private void buildDialog(Builder builder, String title, String message, int neutralButton, final IListener neutralButtonListener) {
		builder.setTitle(title);
		builder.setMessage(message);
       
        builder.setNeutralButton(neutralButton, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	if (neutralButtonListener != null) {
            		neutralButtonListener.handle();
            	}
            }
        });
	}
	
	/**
	 * Shows every queued dialog in the order it was queued; does nothing on an empty queue.
	 */
	public void showQueuedAlerts() {
		while (!alerts.isEmpty()) {
			alerts.poll().show();
		}
	}
	
}
