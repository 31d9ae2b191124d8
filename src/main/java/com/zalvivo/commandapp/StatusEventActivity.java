/*
 * Shows status events for the user's department, one incident at a time, reusing the status assets
 * layout. The first resume and each pull-to-refresh send pending uploads. When they finish, the
 * incident table is synced. A successful sync reloads local incidents and requests events for the
 * remembered incident, or the first one. Sync and upload errors reload local incidents before the
 * default error handling, so cached incidents stay visible. Choosing an incident in the spinner
 * stores it in UserInfo and fetches its events from the server.
 */
package com.zalvivo.commandapp;

import com.zalvivo.commandapp.account.UserInfo;
import com.zalvivo.commandapp.data.HttpConnectionManager;
import com.zalvivo.commandapp.data.responses.StatusEventResponse;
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

public class StatusEventActivity extends GCActivity  implements IHttpErrorHandler, UploadManager.UploadDelegate {
	private UserInfo info;
	private StatusEventView view;
	private DefaultHttpErrorHandler errorHandler;
	private List<Incident> incidents;
	private SyncManager syncManager;
	/**
	 * Limits the automatic upload and sync to the first resume; later visits rely on
	 * pull-to-refresh.
	 */
	private boolean firstStart = true;
	
	@Override
	protected GCView createContentView() {
		info = new UserInfo(this);
		view = new StatusEventView(this, R.layout.status_assets);
		errorHandler = new DefaultHttpErrorHandler();
		ThemeUtilities.setTitleInfo(view, R.string.status_event_title, R.drawable.icon_timer);
		view.addListener(StatusEventView.Event.Incident, new IItemListener<Integer>() {
			@Override
			public void handle(Integer item) {
				// The index from the view is only valid against the list last passed to
				// view.setIncidents.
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
		// The indicator is cleared as soon as uploadAll returns, not when the sync completes.
		setRefreshing(false);
	}
	
	private void refreshView() {
		UploadManager.instance().uploadAll(this);
	}
	
	private void incidentSelected(Incident incident) {
		// The stored incident is reselected by refreshIncidents after later syncs.
		info.setIncident(incident);
		HttpConnectionManager.getInstance().getStatusEvents(info.getDepartment().getDept(), 
				incident.getIncidentName(), 
				new IHttpCallback<StatusEventResponse>() {
					@Override
					public void callback(StatusEventResponse obj) {
						view.setEvents(obj);
					}
				}, 
				new DefaultHttpErrorHandler());
	}
	
	private void refreshIncidents() {
		// Without a department the spinner is emptied and no events request is made.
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
			// incident's events are fetched without changing the spinner.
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
		// Cached incidents are shown even when the sync fails.
		refreshIncidents();
		errorHandler.handle(mgr, response, type);
	}
	
	@Override
	public void uploadFinished() {
		// The upload runs before the sync, so local changes reach the server first.
		syncManager.startNewSync(null);
	}

	@Override
	public void uploadFailed(IActivityManager mgr, HttpResponse response,
			ErrorType type) {
		// Upload failures take the same path as sync errors.
		handle(mgr, response, type);
	}
}
