/*
 * Runs a full data sync in two stages. First it pushes local assignments, sectors and transactions
 * through the shared UploadManager. When that upload reports finished, it has SyncManager download
 * every table, and after the tables succeed it starts a background photo download. The field
 * resyncDate is shared by both stages: null lets each table continue from its own stored sync
 * time, while a date chosen in showResync fetches every table from that date. Error handlers built
 * in the constructor let the user retry the failed stage, or log out when no sync has ever
 * completed.
 */
package com.zalvivo.commandapp.database;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.Toast;

import com.zalvivo.commandapp.R;
import com.zalvivo.commandapp.data.HttpConnectionManager;
import com.zalvivo.commandapp.database.handlers.DataErrorHandler;
import com.zalvivo.commandapp.database.handlers.PhotoErrorHandler;
import com.zalvivo.commandapp.gc.GCActivity;
import com.zalvivo.commandapp.gc.IActivityManager;
import com.zalvivo.commandapp.gc.data.http.ErrorType;
import com.zalvivo.commandapp.gc.util.Delegate;
import com.zalvivo.commandapp.gc.util.IListener;

import java.util.Date;

import org.apache.http.HttpResponse;

/**
 * Implements UploadDelegate so that uploadAll can call back into uploadFinished and uploadFailed
 * once the upload chain ends.
 */
public class SyncController implements UploadManager.UploadDelegate{

	public interface SyncDelegate {
		void syncSuccess();
		void logout();
	}

	private SyncManager syncManager;
	private UploadManager uploadManager;
	/**
	 * Null for a full sync, so each table uses its stored last sync time; otherwise the date
	 * picked in showResync.
	 */
	private Date resyncDate;
	/**
	 * Static, so it is shared by every controller; it holds the resyncDate used when the last
	 * photo download was started.
	 */
	private static Date prevResyncDate;
	private final Delegate<SyncDelegate> delegate;
	private GCActivity activity;
	private final PhotoErrorHandler photoErrorHandler;
	private final DataErrorHandler uploadErrorHandler;

	public SyncController(GCActivity activity) {
		this.activity = activity;
		syncManager = new SyncManager(HttpConnectionManager.getInstance(), Database.instance());
		uploadManager = UploadManager.instance();
		delegate = new Delegate<SyncDelegate>(SyncDelegate.class);

		// Handles table download failures; resume continues from the table and page where the
		// download stopped, using the same resyncDate.
		final DataErrorHandler errorHandler = new DataErrorHandler(false);
		errorHandler.setResumeListener(new IListener() {
			@Override
			public void handle() {
				syncManager.resumeSync(resyncDate);
			}
		});
		errorHandler.setCancelListener(new IListener() {
			@Override
			public void handle() {
				// Cancelling logs out only while isSyncRequired is true, that is while no
				// completed sync time is stored; otherwise the user keeps the existing data.
				if(syncManager.isSyncRequired()) {
					delegate.get().logout();
				}
			}
		});
		photoErrorHandler = new PhotoErrorHandler();
		photoErrorHandler.setResumeListener(new IListener() {
			@Override
			public void handle() {
				syncManager.resumePhotoSync();
			}
		});

		// Handles upload failures; resume reruns the whole upload, which reloads every queue from
		// the database.
		uploadErrorHandler = new DataErrorHandler(true);
		uploadErrorHandler.setCancelListener(new IListener() {
			@Override
			public void handle() {
				if(syncManager.isSyncRequired()) {
					delegate.get().logout();
				}
			}
		});
		uploadErrorHandler.setResumeListener(new IListener() {
			@Override
			public void handle() {
				uploadManager.uploadAll(SyncController.this);
			}
		});

		syncManager.setDataErrorHandler(errorHandler);
		syncManager.setPhotoErrorHandler(photoErrorHandler);
		syncManager.addSuccessListener(new IListener() {
			@Override
			public void handle() {
				delegate.get().syncSuccess();
				// sync any new photos since last photo sync
				if(resyncDate==null || resyncDate != prevResyncDate) {
					syncPhotos(resyncDate);
					prevResyncDate = resyncDate;
				}
			}
		});

		// Removes any transaction success delegate left on the UploadManager singleton.
		clear();
	}

	public void setDelegate(SyncDelegate delegate) {
		this.delegate.set(delegate);
	}

	public void clear() {
		uploadManager.setTransactionDelegate(null);
	}

	public Date getLastSync() {
		return syncManager.getLastSync();
	}

	/**
	 * Returns true only when a first full sync is needed and the alert was shown. Otherwise
	 * pending transactions upload in the background and success is reported at once, without
	 * waiting for them.
	 */
	public boolean checkSync() {
		boolean ret = false;
		if (syncManager.isSyncRequired()) {
			activity.showAlert(
					R.string.sync_required_title,
					R.string.sync_required_text,
					android.R.string.cancel,
					android.R.string.ok,
					new IListener() {
						@Override
						public void handle() {
							startFullSync();
						}
					}, new IListener() {
						@Override
						public void handle() {
							delegate.get().logout();
						}
					});
			ret = true;
		} else {
			uploadManager.uploadTransactions();
			delegate.get().syncSuccess();
		}
		return ret;
	}

	public void startFullSync() {
		// Null makes each table fall back to its stored last sync time, or to the epoch when none
		// is stored.
		resyncDate = null;
		uploadManager.uploadAll(this);
	}

	private void syncPhotos(Date date) {
		// The error handler is reset and old listeners are cleared, so one completion listener
		// exists per photo run.
		photoErrorHandler.reset();
		Toast.makeText(activity, "Data sync successful. Images will now be retrieved in the background.", Toast.LENGTH_LONG).show();
		syncManager.clearPhotoListeners();
		syncManager.addPhotoListener(new IListener() {
			@Override
			public void handle() {
				Toast.makeText(activity, "All images have been stored.", Toast.LENGTH_SHORT).show();
				delegate.get().syncSuccess();
			}
		});
		syncManager.syncPhotos(date);		
	}
	
	/**
	 * The first option is preselected. The bounds check skips the call when getCheckedItemPosition
	 * returns -1 because nothing is checked.
	 */
	public void showResync() {
		final ResyncTime[] options = ResyncTime.values();
		String[] labels = new String[options.length]; 
		for(int i=0; i<options.length; ++i) {
			labels[i] = options[i].getTitle();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("Resync from last...")
			.setSingleChoiceItems(labels, 0, null)
			.setNeutralButton("Cancel", null)
			.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ListView list = ((AlertDialog)dialog).getListView();
					int position = list.getCheckedItemPosition();
					if(position >= 0 && position < options.length) {
						resyncWithTime(options[position]);
					}
				}
		}).create().show();
	}

	/**
	 * Table sync from the chosen date starts in uploadFinished, once the upload ends.
	 */
	private void resyncWithTime(ResyncTime time) {
		resyncDate = time.getSyncTime();
		uploadManager.uploadAll(this);
	}

	@Override
	public void uploadFinished() {
		syncManager.startNewSync(resyncDate);
	}

	@Override
	public void uploadFailed(IActivityManager activityManager, HttpResponse response, ErrorType errorType) {
		uploadErrorHandler.handle(activityManager, response, errorType);
	}

}
