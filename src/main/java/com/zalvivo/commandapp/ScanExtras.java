/*
 * Loads the incident, sector and assignment chosen on an earlier screen from row ids in the
 * activity's launching intent, along with a checking-out flag, and can write the same ids back
 * into another intent so the choice follows the user from screen to screen. The department is read
 * from the user's stored info, not from the intent.
 */
package com.zalvivo.commandapp;

import android.app.Activity;
import android.content.Intent;

import com.zalvivo.commandapp.account.UserInfo;
import com.zalvivo.commandapp.database.Database;
import com.zalvivo.commandapp.database.model.Assign;
import com.zalvivo.commandapp.database.model.Dept;
import com.zalvivo.commandapp.database.model.Incident;
import com.zalvivo.commandapp.database.model.Sector;

public class ScanExtras {
	private static final String INCIDENT_ROWID_EXTRA = ScanExtras.class.getCanonicalName() + ".INCIDENT_ID";
	private static final String SECTOR_ROWID_EXTRA = ScanExtras.class.getCanonicalName() + ".SECTOR_ID";
	private static final String ASSIGN_ROWID_EXTRA = ScanExtras.class.getCanonicalName() + ".ASSIGN_ID";
	private static final String CHECKING_OUT_EXTRA = ScanExtras.class.getCanonicalName() + "CHECKING_OUT";
	
	private Incident incident;
	private Sector sector;
	private Assign assign;
	private final boolean checkingOut;
	private final Dept dept;
	
	public ScanExtras(Activity activity) {
		Database db = Database.instance();
		Intent intent = activity.getIntent();
		// A missing flag reads as false, so an intent with no extras means checking in.
		checkingOut = intent.getBooleanExtra(CHECKING_OUT_EXTRA, false);
		// Each record is looked up only when its extra is present, so an absent id leaves that
		// field null.
		if(intent.hasExtra(INCIDENT_ROWID_EXTRA)) {
			Long incidentRowId = intent.getLongExtra(INCIDENT_ROWID_EXTRA, 0l);
			incident = db.getIncident(incidentRowId);
		}
		if(intent.hasExtra(SECTOR_ROWID_EXTRA)) {
			Long sectorRowId = intent.getLongExtra(SECTOR_ROWID_EXTRA, 0l);
			sector = db.getSector(sectorRowId);
		}
		if(intent.hasExtra(ASSIGN_ROWID_EXTRA)) {
			Long assignRowId = intent.getLongExtra(ASSIGN_ROWID_EXTRA, 0l);
			assign = db.getAssign(assignRowId);
		}
		dept = UserInfo.getDepartment(activity);
	}
	
	/**
	 * True only when all three records were loaded; if any one is null, the extras count as
	 * absent.
	 */
	public boolean hasExtras() {
		boolean has = false;
		if(incident != null && sector != null && assign != null) {
			has = true;
		}
		return has;
	}
	
	public Incident getIncident() {
		return incident;
	}
	
	public Sector getSector() {
		return sector;
	}
	
	public Assign getAssign() {
		return assign;
	}
	
	public Dept getDept() {
		return dept;
	}
	
	public boolean isCheckingOut() {
		return checkingOut;
	}
	
	/**
	 * Copies nothing unless all three records are present, so the target intent gets either all
	 * four extras or none.
	 */
	public void addExtras(Intent intent) {
		if(hasExtras()) {
			ScanExtras.addExtras(intent, incident, sector, assign, checkingOut);
		}
	}
	
	/**
	 * Each record must be non-null because getRowId is called on it; the flag is written alongside
	 * the ids.
	 */
	public static void addExtras(Intent intent, Incident incident, Sector sector, Assign assign, boolean checkingOut) {
		intent.putExtra(INCIDENT_ROWID_EXTRA, incident.getRowId());
		intent.putExtra(SECTOR_ROWID_EXTRA, sector.getRowId());
		intent.putExtra(ASSIGN_ROWID_EXTRA, assign.getRowId());
		intent.putExtra(CHECKING_OUT_EXTRA, checkingOut);
	}
}
