/*
 * Downloads server tables into the local database one at a time and page by page, then downloads
 * the photo list. startNewSync copies the configured tables into remainingTables, and
 * syncNextTable requests a page of the head table through updateTable. The save callback advances
 * the page or marks the table finished, drops finished tables, and then either requests more or
 * runs the duplicate check and fires the success listeners. syncPhotos fetches the ids of photos
 * changed since the last photo sync and stores them in the database download list, then requests
 * every pending photo. Photo listeners fire once that database list is empty after a response.
 * Both error handlers are read when each request is made, so they must be set before a sync
 * starts.
 */
package com.zalvivo.commandapp.database;

import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.zalvivo.commandapp.data.HttpConnectionManager;
import com.zalvivo.commandapp.data.responses.AssetLocResponse;
import com.zalvivo.commandapp.data.responses.AssetsResponse;
import com.zalvivo.commandapp.data.responses.AssignmentsResponse;
import com.zalvivo.commandapp.data.responses.DeptResponse;
import com.zalvivo.commandapp.data.responses.FBadgeResponse;
import com.zalvivo.commandapp.data.responses.GroupiesResponse;
import com.zalvivo.commandapp.data.responses.GroupsResponse;
import com.zalvivo.commandapp.data.responses.IncidentResponse;
import com.zalvivo.commandapp.data.responses.MedicalResponse;
import com.zalvivo.commandapp.data.responses.PersonInfoResponse;
import com.zalvivo.commandapp.data.responses.PersonResponse;
import com.zalvivo.commandapp.data.responses.PhotoResponse;
import com.zalvivo.commandapp.data.responses.PhotosResponse;
import com.zalvivo.commandapp.data.responses.SectorResponse;
import com.zalvivo.commandapp.data.responses.SpecialResponse;
import com.zalvivo.commandapp.data.responses.UsersDeptResponse;
import com.zalvivo.commandapp.data.responses.UsersResponse;
import com.zalvivo.commandapp.database.model.PhotoInfo;
import com.zalvivo.commandapp.gc.data.http.IHttpCallback;
import com.zalvivo.commandapp.gc.data.http.IHttpErrorHandler;
import com.zalvivo.commandapp.gc.util.IListener;
import com.zalvivo.commandapp.gc.util.ListenerManager;
import com.zalvivo.commandapp.gc.xml.XMLListObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SyncManager
{
	private List<PhotoInfo> remainingPhotos;
	/**
	 * Tables still to download in the current sync; the head is the table in progress. It is null
	 * until the first startNewSync.
	 */
	private List<SyncTableInfo> remainingTables;
	/**
	 * The configured table set, copied into remainingTables on each start and replaced by
	 * useStandardTables, useIncidentTable or setSyncTables.
	 */
	private List<SyncTableInfo> tables;
	private ListenerManager successListeners = new ListenerManager();
	private ListenerManager photoListeners = new ListenerManager();
	private IHttpErrorHandler dataErrorHandler;
	private IHttpErrorHandler photoErrorHandler;

	private final HttpConnectionManager connectionManager;
	private final Database database;
	/**
	 * The time the photo list was requested; it is stored as the photos sync time when the list
	 * arrives.
	 */
	static Date curDate;

	PhotoInfo curDownloadingPhoto;

	public SyncManager(HttpConnectionManager connectionManager, Database database)
	{
		this.connectionManager = connectionManager;
		this.database = database;
		// By default the fifteen standard tables are synced.
		this.useStandardTables();

	}

	/**
	 * A null date makes the table use its stored last sync time.
	 */
	protected <T extends XMLListObject> void updateTable(SyncTableInfo info,
			Class<T> type)
	{
		updateTable(info, type, null);
	}

	private <T extends XMLListObject> void updateTable(final SyncTableInfo info,
			Class<T> type, final Date syncDate)
	{
		final String tableName = info.getTableName();
		// Taken before the request, so the stored sync time never falls after changes the server
		// made while this table was downloading.
		final Date newSync = new Date();
		final Date date = getSyncDate(syncDate, tableName);
		SyncInfo.startTransaction(tableName);
		// Unpaged tables send -1 as the page.
		final int page = (info.isPaged()) ? info.getPage() : -1;
		connectionManager.getCommandAppTable(info.getOperation(), date, type,
				true, page, new IHttpCallback<T>()
				{

					@Override
					public void callback(final T response)
					{

						// run does the database work and returns null on success or the
						// SQLiteException on failure; finished continues the sync only for a null
						// result.
						database.performAsync(new IDatabaseOperation<Object>()
						{
							

							@Override
							public Object run(Database conn)
							{
								// Rows are scrubbed before saving.
								for (Object tableRow :response)
                                {
                                    checkForScrubbing(tableRow);
                                }

								try
                                {
                                    SyncInfo.saveInfo("RECEIVED: " +response.size()+" new entries.");
									conn.saveDbObjectBulk(tableName, response);
									// Responses that are also search objects store their search
									// rows in a second table.
									if (response instanceof ISearchObject)
									{
										ISearchObject so = (ISearchObject) response;
										conn.saveDbObjectBulk(so.searchTable(),
												so.searchObjects());
									}
								}catch(SQLiteException e)
                                {
                                    e.printStackTrace();
                                    // The page is not advanced and no sync time is stored, so the
                                    // rows are fetched again by the next sync.
                                    SyncInfo.saveError(e.toString());
                                    return e;
                                }

								// A non-empty page may be followed by more rows, so the page
								// advances and the same table is requested again. Example: three
								// full pages and then an empty one take four requests, and the
								// table finishes only on the fourth. An unpaged table finishes
								// after one response.
								if (info.isPaged()
										&& response.size() != 0)
								{
									info.incrementPage();
								} else
								{
									info.finished();
								}
								// The sync time is saved only when the whole table is done, so an
								// interrupted table restarts from its old time.
								if (info.isFinished())
								{
									conn.saveLastSync(tableName, newSync);
								}
								return null;
							}

							@Override
							public void finished(Object result)
							{
								// A failed save ends this sync without reporting success.
								if (result == null && remainingTables != null
										&& remainingTables.size() > 0)
								{
									if (info.isFinished())
									{
										// An unfinished head stays in place, so syncNextTable
										// requests its next page.
										remainingTables.remove(0);
									}
									if (remainingTables.isEmpty())
									{
										// The last table is done: duplicates are checked, then
										// success is reported.
										database.checkForDuplicates();
										successListeners.fireListeners();
									} else
									{
										syncNextTable(syncDate);
									}
								}
							}
						});
					}
				}, dataErrorHandler);
	}

	public void startNewSync(Date date)
	{
		SyncInfo.clear();
		// Resets every table's page and finished flag before the first request.
		resetTables();

		syncNextTable(date);
	}

	/**
	 * Continues with the current head table at its current page. It does nothing before any sync
	 * has started.
	 */
	public void resumeSync(Date date)
	{
		if (remainingTables != null)
		{
			syncNextTable(date);
		}
	}

	public void syncPhotos(final Date date)
	{
		// Uses the given date, or else the stored photos sync time, or else the epoch.
		final Date syncTime = getSyncDate(date, "photos");
		curDate = new Date();
		Log.d("***** pre spAppPhotos", "SyncTime: " + syncTime);
		connectionManager.getCommandAppTable("spAppPhotos", syncTime,
				PhotosResponse.class, false, -1,
				new IHttpCallback<PhotosResponse>()
				{

					@Override
					public void callback(final PhotosResponse response)
					{
						remainingPhotos = response;	
						// The photos sync time is stored when the list arrives, before any image
						// downloads; pending ids survive in the database download list.
						database.saveLastSync("photos", curDate);
						
						Log.d("***** Got spAppPhotos", "remainingPhotos: "
								+ remainingPhotos.size());
						// The ids must be stored first so that the local list read next includes
						// this batch.
						downloadListOfPhotosFromServer();
						downloadPhotosFromLocalList();
					}
				}, photoErrorHandler);
	}

	/**
	 * Requests again every photo still in the database download list.
	 */
	public void resumePhotoSync()
	{
		downloadPhotosFromLocalList();
	}
	
	private void downloadListOfPhotosFromServer()
	{
		Log.d("***** NextDownloadPhoto", "remainingDownPhotos: "
				+ remainingPhotos.size());
		for (PhotoInfo remainingPhoto : remainingPhotos){
			Database.instance().saveDownloadPhoto(remainingPhoto.getIdWid());
		}
	}
	
	private void downloadPhotosFromLocalList()
	{
		// A request is sent for every pending photo at once, without waiting for earlier
		// responses; null entries are skipped.
		List<PhotoInfo> photolist = database.getDownloadPhotoList();
		
		for (PhotoInfo photoToDownload : photolist)
		{
			if (photoToDownload != null){
				downloadPhoto(photoToDownload);
			}
		}
	}
	
	private void downloadPhoto(final PhotoInfo onePhotoToDownload)
	{
		curDownloadingPhoto = onePhotoToDownload;
		Log.d("***** downloadPhoto", "PhotoInfo: " + onePhotoToDownload.getIdWid());
		connectionManager.getPhoto(onePhotoToDownload.getIdWid(),
				new IHttpCallback<PhotoResponse>()
				{

					@Override
					public void callback(final PhotoResponse response)
					{
						// The photo run counts as complete when the database download list is
						// empty after a response; clearing the listeners makes them fire only
						// once.
						if (database.getDownloadPhotoList().isEmpty())
						{
							photoListeners.fireListeners();
							photoListeners.clear();
						}
					}
				}, photoErrorHandler);
	}

	
	private void syncNextPhoto()
	{
		Log.d("***** syncNextPhoto", "remainingPhotos: " + remainingPhotos.size());
		if (remainingPhotos != null && remainingPhotos.size() > 0)
		{
			PhotoInfo info = remainingPhotos.get(remainingPhotos.size()-1);
			connectionManager.getPhoto(info.getIdWid(),
					new IHttpCallback<PhotoResponse>()
			{

				@Override
				public void callback(PhotoResponse response)
				{
					remainingPhotos.remove(remainingPhotos.size()-1);
					if (remainingPhotos.isEmpty())
					{
						photoListeners.fireListeners();
						photoListeners.clear();
					} else
					{
						syncNextPhoto();
					}
				}
			}, photoErrorHandler);
		}
	}

	public void setDataErrorHandler(IHttpErrorHandler errorHandler)
	{
		dataErrorHandler = errorHandler;
	}

	public void setPhotoErrorHandler(IHttpErrorHandler errorHandler)
	{
		photoErrorHandler = errorHandler;
	}

	private void resetTables()
	{
		if (tables != null)
		{
			remainingTables = new ArrayList<SyncTableInfo>();
			for (SyncTableInfo info : tables)
			{
				info.reset();
				remainingTables.add(info);
			}
		}
	}

	private void syncNextTable(Date date)
	{
		// An empty list does nothing.
		if (remainingTables.size() > 0)
		{
			SyncTableInfo info = remainingTables.get(0);
			updateTable(info, info.getClazz(), date);
		}
	}

	private void checkForScrubbing(Object o)
	{
		if (o instanceof IScrubber)
		{
			((IScrubber) o).scrubData();
		}
	}

	private Date getSyncDate(Date date, String table)
	{
		Date syncTime = (date == null) ? database.getLastSync(table) : date;
		if (syncTime == null)
		{
			syncTime = new Date(0);
		}
		return syncTime;

	}

	protected void setSyncTables(List<SyncTableInfo> syncTables)
	{
		tables = syncTables;
	}

	public void useStandardTables()
	{
		// Tables sync in this order, and assetLocApp is last. getLastSync reads its time, so with
		// this list a sync only counts as complete after every table has finished.
		List<SyncTableInfo> syncTables = new ArrayList<SyncTableInfo>();
		syncTables.add(new SyncTableInfo("deptApp", "spAppDeptPage",
				DeptResponse.class));
		syncTables.add(new SyncTableInfo("incidentApp", "spAppIncidentPage",
				IncidentResponse.class));
		syncTables.add(new SyncTableInfo("assignApp", "spAppAssignmentsPage",
				AssignmentsResponse.class));
		syncTables.add(new SyncTableInfo("groupsApp", "spAppGroupsPage",
				GroupsResponse.class));
		syncTables.add(new SyncTableInfo("personApp", "spAppPersonPage",
				PersonResponse.class));
		syncTables.add(new SyncTableInfo("personInfoApp",
				"spAppPersonInfoPage", PersonInfoResponse.class));
		syncTables.add(new SyncTableInfo("usersApp", "spAppUsersPage",
				UsersResponse.class));
		syncTables.add(new SyncTableInfo("userDeptApp", "spAppUsersDeptPage",
				UsersDeptResponse.class));
		syncTables.add(new SyncTableInfo("groupiesApp", "spAppGroupiesPage",
				GroupiesResponse.class));
		syncTables.add(new SyncTableInfo("sectorApp", "spAppSectorPage",
				SectorResponse.class));
		syncTables.add(new SyncTableInfo("fBadgeApp", "spApp2ndBadgePage",
				FBadgeResponse.class));
		syncTables.add(new SyncTableInfo("medicalApp", "spAppMedicalPage",
				MedicalResponse.class));
		syncTables.add(new SyncTableInfo("specialApp", "spAppSpecialPage",
				SpecialResponse.class));
		syncTables.add(new SyncTableInfo("assetsApp", "spAppAssetsPage",
				AssetsResponse.class));
		syncTables.add(new SyncTableInfo("assetLocApp", "spAppAssetLocPage",
				AssetLocResponse.class));
		tables = syncTables;
	}

	public void useIncidentTable()
	{
		// This subset leaves out assetLocApp, so syncing it never changes getLastSync or
		// isSyncRequired.
		List<SyncTableInfo> syncTables = new ArrayList<SyncTableInfo>();
		syncTables.add(new SyncTableInfo("incidentApp", "spAppIncidentPage",
				IncidentResponse.class));
		syncTables.add(new SyncTableInfo("assignApp", "spAppAssignmentsPage",
				AssignmentsResponse.class));
		syncTables.add(new SyncTableInfo("sectorApp", "spAppSectorPage",
				SectorResponse.class));
		tables = syncTables;
	}

	public void addSuccessListener(IListener listener)
	{
		successListeners.addListener(listener);
	}

	public void addPhotoListener(IListener listener)
	{
		photoListeners.addListener(listener);
	}

	public void clearPhotoListeners()
	{
		photoListeners.clear();
	}

	public boolean isSyncRequired()
	{
		return getLastSync() == null;
	}

	public Date getLastSync()
	{
		return database.getLastSync("assetLocApp");
	}

}
