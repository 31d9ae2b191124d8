/*
 * Builds the app-wide singletons once when the process starts, in dependency order. A single
 * OperationQueue is shared by HttpConnectionManager and Database; UploadManager and ImageProvider
 * then read their already initialized instances. It also serves as IActivityManager and launches
 * activities and the browser from whichever GCActivity last registered through setCurrentActivity.
 */
package com.zalvivo.commandapp.gc;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.zalvivo.commandapp.R;
import com.zalvivo.commandapp.account.AccountManager;
import com.zalvivo.commandapp.data.HttpConnectionManager;
import com.zalvivo.commandapp.database.Database;
import com.zalvivo.commandapp.database.UploadManager;
import com.zalvivo.commandapp.gc.data.OperationQueue;
import com.zalvivo.commandapp.gc.data.OperationSynchronizer;
import com.zalvivo.commandapp.image.ImageProvider;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;

/**
 * Initializes all application wide components
 */
public class GCApplication extends Application implements IActivityManager {

	/**
	 * Milliseconds, used for both the connect timeout and the socket read timeout, so each is 20
	 * seconds.
	 */
	public static final int HTTP_CLIENT_TIMEOUT = 20000;
	
	private GCActivity activity;
	
	@Override
	public void onCreate() {		
		super.onCreate();		
		
		OperationQueue operationQueue = new OperationQueue(this, new OperationSynchronizer());
		
		HttpConnectionManager.initialize(operationQueue, getHttpClient(), new AccountManager(this), getResources().getString(R.string.webservices_baseurl));
		
		Database.initialize(this, operationQueue);
		
		// Must follow the HttpConnectionManager and Database setup, because it reads their
		// instances.
		UploadManager.initialize(HttpConnectionManager.getInstance(), Database.instance());
		
		ImageProvider.initialize(Database.instance());
	}
	
	@Override
	public GCActivity getCurrentActivity() {
		return activity;
	}
	
	public void setCurrentActivity(GCActivity activity) {
		this.activity = activity;
	}
	
	public void clearCurrentActivity() {
		activity = null;
	}
	
	@Override
	public void launchActivityForClass(Class<?> clazz, int... flags) {
		launchActivityForClass(clazz, null, flags);
	}
	
	@Override
	public void launchActivityForClass(Class<?> clazz, Bundle extras, int... flags) {
		// Does nothing when no activity is registered.
		if (activity != null) {
			Intent intent = new Intent(activity, clazz);
			if (extras != null) {
				intent.putExtras(extras);
			}
			// Each varargs flag is added to the intent; no flags leaves the intent's default
			// flags.
			if (flags != null && flags.length > 0) {
				for (int flag: flags) {
					intent.addFlags(flag);
				}
			}
            activity.startActivity(intent);
		}
	}
	
	@Override
	public void launchBrowser(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Unlike launchActivityForClass, there is no null check here, so a current activity is
		// required.
		activity.startActivity(intent);
	}
	
	private HttpClient getHttpClient() {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		
		HttpParams params = httpClient.getParams();
		params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, HTTP_CLIENT_TIMEOUT);
		params.setParameter(CoreConnectionPNames.SO_TIMEOUT, HTTP_CLIENT_TIMEOUT);
		httpClient.setParams(params);
		
		return httpClient;
	}

}
