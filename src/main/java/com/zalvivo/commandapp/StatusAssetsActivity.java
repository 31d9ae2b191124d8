/*
 * Shows the status assets of the user's department, incident by incident. On first resume and on
 * pull-to-refresh, pending uploads are sent first. When they finish, a sync of the incident table
 * starts. A successful sync reloads incidents from the local database and fetches assets for the
 * remembered incident, or else the first one. Sync and upload errors also reload the local
 * incidents before the default error handling, so cached incidents still appear when the server
 * cannot be reached.
 */
package com.zalvivo.commandapp;

import com.zalvivo.commandapp.account.UserInfo;
import com.zalvivo.commandapp.data.HttpConnectionManager;
import com.zalvivo.commandapp.data.responses.StatusAssetsResponse;
import com.zalvivo.commandapp.database.Database;
import com.zalvivo.commandapp.database.SyncManager;
import com.zalvivo.commandapp.database.UploadManager;
import com.zalvivo.commandapp.database.model.Dept;
import com.zalvivo.commandapp.database.model.Incident;
import com.zalvivo.commandapp.gc.GCActivity;
import com.zalvivo.commandapp.gc.GCView;
import com.zalvivo.commandapp.gc.IActivityManager;
import com.zalvivo.commandapp.gc.data.http.DefaultHttpErrorHandler;
import com.zalvivo.commandapp.gc.data.http.ErrorType;
import com.zalvivo.commandapp.gc.data.http.IHttpCallback;
import com.zalvivo.commandapp.gc.data.http.IHttpErrorHandler;
import com.zalvivo.commandapp.gc.util.IItemListener;
import com.zalvivo.commandapp.gc.util.IListener;
import com.zalvivo.commandapp.util.ThemeUtilities;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;

public class StatusAssetsActivity extends GCActivity  implements IHttpErrorHandler, UploadManager.UploadDelegate {
	private UserInfo info;
	private StatusAssetsView view;
	private DefaultHttpErrorHandler errorHandler;
	private List<Incident> incidents;
	private SyncManager syncManager;
	/**
	 * Limits the automatic upload and sync to the first resume; later resumes rely on
	 * pull-to-refresh.
	 */
	private boolean firstStart = true;
	
	@Override
	protected GCView createContentView() {
		info = new UserInfo(this);
		view = new StatusAssetsView(this, R.layout.status_assets);
		errorHandler = new DefaultHttpErrorHandler();
		ThemeUtilities.setTitleInfo(view, R.string.status_assets_title, R.drawable.icon_timer_plus);
		view.addListener(StatusAssetsView.Event.Incident, new IItemListener<Integer>() {
			@Override
			public void handle(Integer item) {
				// The view reports a spinner index, which is only valid against the list last
				// passed to view.setIncidents.
				incidentSelected(incidents.get(item));
			}
		});
		
		setRefreshLayout(view.findViewById(R.id.refresh_layout));
		
		syncManager = new SyncManager(HttpConnectionManager.getInstance(), Database.instance());
		syncManager.useIncidentTable();
		syncManager.setDataErrorHandler(this);
		syncManager.addSuccessListener(new IListener() {
			@Override
			public void handle() {
				refreshIncidents();
			}
		});
		return view;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(firstStart) {
			firstStart = false;
			refreshView();
		}
	}
	
	@Override
	public void onRefresh() {
		refreshView();
		// The indicator is cleared as soon as uploadAll returns, without waiting for the upload or
		// sync to finish.
		setRefreshing(false);
	}
	
	private void refreshView() {
		UploadManager.instance().uploadAll(this);
	}
	
	private void incidentSelected(Incident incident) {
		// The choice is stored in UserInfo, so refreshIncidents reselects it after the next sync.
		info.setIncident(incident);
		HttpConnectionManager.getInstance().getStatusAssets(info.getDepartment().getDept(), 
				incident.getIncidentName(), 
				new IHttpCallback<StatusAssetsResponse>() {
					@Override
					public void callback(StatusAssetsResponse obj) {
						view.setAssets(obj);
					}
				}, 
				new DefaultHttpErrorHandler());
	}
	
	private void refreshIncidents() {
		// Without a department the spinner is emptied and no assets request is made.
		Dept dept = info.getDepartment();
		if(dept != null) {
			incidents = Database.instance().getIncidentsForDept(dept.getDept());
		} else {
			incidents = new ArrayList<Incident>();
		}
		view.setIncidents(incidents);
		if(incidents.size() > 0) {
			Incident selected = info.getIncident();
			// A remembered incident is also selected in the spinner; otherwise the first
			// incident's assets are fetched without changing the spinner.
			if(selected != null) {
				view.setSelectedIncident(selected);
				incidentSelected(selected);
			} else {
				incidentSelected(incidents.get(0));
			}
		}
	}

	@Override
	public void handle(IActivityManager mgr, HttpResponse response,
			ErrorType type) {
		// Local incidents are shown even when the sync fails.
		refreshIncidents();
		errorHandler.handle(mgr, response, type);
	}
	
	@Override
	public void uploadFinished() {
		// The upload runs before the sync, so local changes reach the server before fresh
		// incidents are pulled.
		syncManager.startNewSync(null);
	}

	@Override
	public void uploadFailed(IActivityManager mgr, HttpResponse response,
			ErrorType type) {
		// Upload failures take the same path as sync errors.
		handle(mgr, response, type);
	}
}
