/*
 * Provides the app's access layer over a local SQLite database owned by a DatabaseHelper, reading
 * and writing people, departments, groups, incidents, sectors, assignments, pending transactions,
 * servers, photos and per-table sync times. Most lookups build their column list from a model
 * class's declared fields by reflection, then pass table, where clause and bound parameters to the
 * helper, which maps cursor rows back onto model objects. initialize must run before instance()
 * returns anything but null, and async work is wrapped in a DatabaseOperation and handed to the
 * shared OperationQueue. Incidents, sectors and assignments whose ids are at or above STARTING_ID
 * are treated as locally created, which lets checkForDuplicates fold them into matching records
 * and delete the copies.
 */
package com.zalvivo.commandapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.zalvivo.commandapp.database.model.Asset;
import com.zalvivo.commandapp.database.model.AssetLoc;
import com.zalvivo.commandapp.database.model.Assign;
import com.zalvivo.commandapp.database.model.Dept;
import com.zalvivo.commandapp.database.model.Group;
import com.zalvivo.commandapp.database.model.Incident;
import com.zalvivo.commandapp.database.model.Medical;
import com.zalvivo.commandapp.database.model.Person;
import com.zalvivo.commandapp.database.model.PersonInfo;
import com.zalvivo.commandapp.database.model.PersonSearch;
import com.zalvivo.commandapp.database.model.PhotoInfo;
import com.zalvivo.commandapp.database.model.Sector;
import com.zalvivo.commandapp.database.model.Server;
import com.zalvivo.commandapp.database.model.Special;
import com.zalvivo.commandapp.database.model.Transaction;
import com.zalvivo.commandapp.database.model.User;
import com.zalvivo.commandapp.database.model.UserDept;
import com.zalvivo.commandapp.gc.data.OperationQueue;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class Database
{
	/**
	 * Shared instance, null until initialize runs; each later initialize call replaces it.
	 */
	private static Database             instance;
	private final  OperationQueue       queue;
	private final  DatabaseHelper       helper;

	private static final String NAME = "db";
	/**
	 * Ids from this value upward mark locally created incidents, sectors and assignments:
	 * getNextId never hands out a smaller one, and the getCreated and deleteCreatedIncidents
	 * queries select only ids at or above it.
	 */
	public static final long STARTING_ID = 10000;
	/**
	 * Type codes compared against the typeId column of personSearch; searchPersonnel and
	 * searchPatients pass the first two.
	 */
	public static final int PERSONNEL_TYPE = 0;
	public static final int PATIENT_TYPE = 3;
	public static final int ASSET_TYPE_1 = 1;
	public static final int ASSET_TYPE_2 = 4;

	public static void initialize(Context context, OperationQueue queue)
	{
		instance = new Database(context, queue, NAME);
	}

	public static Database instance()
	{
		return instance;
	}

	/**
	 * The name is passed to DatabaseHelper as the database to open; initialize always uses NAME.
	 */
	public Database(Context context, OperationQueue queue, String name)
	{
		this.queue = queue;
		this.helper = new DatabaseHelper(context, name);
	}

	protected DatabaseHelper getHelper()
	{
		return this.helper;
	}

	public <T> void performAsync(IDatabaseOperation<T> operation)
	{
		performAsync(operation, true);
	}

	/**
	 * The operation is queued, not run here; the blocking flag is stored on the wrapper for the
	 * queue to act on, and the single-argument overload passes true.
	 */
	public <T> void performAsync(IDatabaseOperation<T> operation, boolean blocking)
	{
		DatabaseOperation op = new DatabaseOperation<T>(this, operation);
		op.setBlocking(blocking);
		queue.addOperation(op);
	}

	public void saveDbObjectBulk(String table, List<?> objects)
	{
		helper.saveDbObjectBulk(table, objects);
	}

	/**
	 * Delegates to saveDbObjectIgnoreId, naming rowId as the id column; saveTransaction and
	 * saveServer use the same call for their tables.
	 */
	public void saveDbObject(String table, Object obj)
	{
		helper.saveDbObjectIgnoreId(table, obj, "rowId", null);
	}

	public void saveLastSync(String table, Date date)
	{
		// The time is stored as milliseconds since the epoch, and CONFLICT_REPLACE replaces a
		// conflicting row instead of failing, so repeated saves for one table overwrite each other
		// when tableName is the key.
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("tableName", table);
		values.put("lastSync", date.getTime());
		db.insertWithOnConflict("syncTimes", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

    /**
     * Builds one PhotoInfo per row in photos, reading the first column of each row as the id and
     * stamping every entry with the current time rather than a stored one.
     */
    public List<PhotoInfo> getAllEmptyPhotos(String table)
    {
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "SELECT * FROM photos";
		String[] params = new String[]{};
		List<PhotoInfo> remainingPhotos = new ArrayList<PhotoInfo>();

		Cursor cursor = db.rawQuery(sql, params);
        if (cursor != null)
        {
        	while (cursor.moveToNext())
			{
				int idWid = cursor.getInt(0);

				remainingPhotos.add(new PhotoInfo(idWid, new Date()));
			}

			cursor.close();
		}

        return remainingPhotos;
    }

	public Date getLastSync(String table)
	{
		// Stays null when the cursor is null or no row matches, so callers must handle a table
		// that has never been synced.
		Date lastSync = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		String sql = "SELECT lastSync FROM syncTimes WHERE tableName = ?";
		String[] params = new String[]{table};

		Cursor cursor = db.rawQuery(sql, params);
		if (cursor != null)
		{
			if (cursor.moveToNext())
			{
				long lastSyncLong = cursor.getLong(0);
				Log.d("***** getLastSync 1", "Table: " + table + ", lastSync: " + lastSyncLong);
				lastSync = new Date(lastSyncLong);
			}
			else
			{
				Log.d("***** getLastSync 2", "Table: " + table + ", lastSync: " + lastSync);
			}
			cursor.close();
		}
		else
		{
			Log.d("***** getLastSync 3", "Table: " + table + ", lastSync: null");
		}

		return lastSync;
	}

	// GETTERS
	public Dept getDept(Long dept)
	{
		// Column names come from the model's field names, so each field of Dept must match a
		// column in deptApp.
		String[] fields = getAllFields(Dept.class);
		return helper.getDbObject("deptApp", "dept", dept.toString(), Dept.class, fields);
	}

	public Person getPerson(Long idWid)
	{
		String[] fields = getAllFields(Person.class);
		return helper.getDbObject("personApp", "idWid", idWid.toString(), Person.class, fields);
	}

	public User getUser(String uName)
	{
		String[] fields = getAllFields(User.class);
		return helper.getDbObject("usersApp", "uName", uName, User.class, fields);
	}

	public UserDept getUserDept(Long idWid, Long dept)
	{
		String[] fields = getAllFields(UserDept.class);
		// The where text carries its own WHERE keyword, and the two parameters bind to the
		// question marks in order.
		String where = "WHERE idWid = ? AND dept = ?";
		String[] params = new String[] { idWid.toString(), dept.toString() };
		Cursor cursor = helper.getCursor("userDeptApp", fields, where, params);

		return helper.getObjectFromCursor(cursor, UserDept.class, fields, null);
	}

	public Incident getIncident(Long incidentId, Long dept)
	{
		String[] fields = getAllFields(Incident.class);
		String where = "WHERE incidentId = ? AND dept = ?";
		String[] params = new String[] { incidentId.toString(), dept.toString() };
		Cursor cursor = helper.getCursor("incidentApp", fields, where, params);

		return helper.getObjectFromCursor(cursor, Incident.class, fields, null);
	}

	public PersonInfo getPersonInfo(Long idWid)
	{
		String[] fields = getAllFields(PersonInfo.class);
		return helper.getDbObject("personInfoApp", "idWid", idWid.toString(), PersonInfo.class, fields);
	}

	public Medical getMedical(Long idWid)
	{
		String[] fields = getAllFields(Medical.class);
		return helper.getDbObject("medicalApp", "idWid", idWid.toString(), Medical.class, fields);
	}

	public List<Special> getSkillsForUser(Long idWid)
	{
		String[] fields = getAllFields(Special.class);
		return helper.getDbList("specialApp", "idWid", idWid.toString(), Special.class, fields, null);
	}

	public List<Asset> getAssetsForUser(Long idWid)
	{
		String[] fields = getAllFields(Asset.class);
		return helper.getDbList("assetsApp", "idWid", idWid.toString(), Asset.class, fields, null);
	}

	public List<AssetLoc> getAssetLocations(Long idWid)
	{
		String[] fields = getAllFields(AssetLoc.class);
		return helper.getDbList("assetLocApp", "idWid", idWid.toString(), AssetLoc.class, fields, null);
	}

	public List<PersonSearch> searchPersonnel(String search)
	{
		return searchPeople(search, PERSONNEL_TYPE);
	}

	public List<PersonSearch> searchPatients(String search)
	{
		return searchPeople(search, PATIENT_TYPE);
	}

	public List<PersonSearch> searchPeople(String search, int type)
	{
		String[] fields = getAllFields(PersonSearch.class);
		// Wraps the text for a substring match, e.g. "ann" becomes "%ann%", matching "Joanne" in
		// either fullName or agency; the same pattern is bound to both placeholders, while type is
		// an int and is concatenated directly. At most 100 rows are returned, sorted by name.
		search = "%" + search + "%";
		String[] params = new String[] { search, search };
		String where = "WHERE (fullName LIKE ? OR agency LIKE ?) AND typeId = " + type + " ORDER BY fullName LIMIT 100";
		Cursor cursor = helper.getCursor("personSearch", fields, where, params);

		return helper.getDbListFromCursor(cursor, PersonSearch.class, fields, null);
	}

	public long searchPeopleWithPrefix(String name, int typeId)
	{
		long count = 0;
		SQLiteDatabase db = helper.getReadableDatabase();
		// Uses a full-text MATCH against the personSearch table, so only the pattern is bound
		// while typeId is an int concatenated into the text.
		String sql = "SELECT COUNT(*) FROM personSearch WHERE "
				+ "personSearch MATCH ? AND typeId = " + typeId;
		// Restricts the match to the fullName column, anchors it to the column's first token with
		// ^, and makes it a prefix query with *, e.g. "Smi" becomes "fullName:^Smi*".
		String[] args = new String [] { "fullName:^" + name + "*" };
		Cursor cursor = db.rawQuery(sql, args);

		if (cursor != null)
		{
			// COUNT(*) yields a single row, so the loop reads once and count stays 0 only when the
			// cursor is null.
			while (cursor.moveToNext())
			{
				count = cursor.getInt(0);
			}
			cursor.close();
		}

		return count;
	}

	public Cursor peopleCursor(int typeId)
	{
		Cursor cursor;
		SQLiteDatabase db = helper.getReadableDatabase();

		// docId is aliased to _id because Android's CursorAdapter requires a column of that name.
		String query = "SELECT docId as "
				+ "_id, "
				+ "fullName, "
				+ "agency, "
				+ "idWid, "
				+ "typeId "
				+ "FROM personSearch"
				+ " WHERE typeId = " + typeId
				+ " ORDER BY fullName";

		cursor = db.rawQuery(query, new String[] {});

		if (cursor != null) {
			// The cursor is positioned on its first row and returned open; the caller is
			// responsible for closing it.
			cursor.moveToFirst();
		}

		return cursor;
	}

	public Cursor searchPeopleCursor(String search, int typeId)
	{
		Cursor cursor;
		SQLiteDatabase db = helper.getReadableDatabase();
		search = "%" + search + "%";

		// Same columns and _id alias as peopleCursor, filtered by substring on fullName or agency
		// and capped at 100 rows.
		String query = "SELECT docId as "
				+ "_id, "
				+ "fullName, "
				+ "agency, "
				+ "idWid, "
				+ "typeId "
				+ "FROM personSearch"
				+ " WHERE (fullName LIKE ? OR agency LIKE ?) AND "
				+ "typeId = " + typeId
				+ " ORDER BY fullName LIMIT 100";

		cursor = db.rawQuery(query, new String[] {search, search});

		if (cursor != null)
		{
			cursor.moveToFirst();
		}

		return cursor;
	}

	public List<PersonSearch> peoplePage(int page, int howMany, int orgId)
	{
		String[] fields = getAllFields(PersonSearch.class);
		// page counts from zero: page 2 with howMany 25 gives OFFSET 50, returning rows 51 to 75
		// in name order; orgId is compared against typeId.
		String where = "WHERE typeId = " + orgId + " ORDER BY fullName LIMIT " + howMany + " OFFSET " + (page * howMany);
		Cursor cursor = helper.getCursor("personSearch", fields, where);

		return helper.getDbListFromCursor(cursor, PersonSearch.class, fields, null);
	}

	public long totalPeopleOfType(int typeId) {
		long count = 0;
		SQLiteDatabase db = helper.getReadableDatabase();
		String sql = "SELECT COUNT(*) FROM personSearch"
				+ " WHERE typeId = " + typeId;
		String[] args = new String [] {};
		Cursor cursor = db.rawQuery(sql, args);

		if (cursor != null)
		{
			while (cursor.moveToNext())
			{
				count = cursor.getInt(0);
			}
			cursor.close();
		}

		return count;
	}

	public List<Person> getUsersWithSecondBadge(String idWid)
	{
		SQLiteDatabase db = helper.getReadableDatabase();
		String[] fields = getAllFields(Person.class);

		// Prefixing each column with P. keeps idWid unambiguous, since it exists in both joined
		// tables.
		String[] pFields = new String[fields.length];
		for (int i = 0; i < pFields.length; i++)
		{
			pFields[i] = "P." + fields[i];
		}

		// Returns people whose fBadgeApp row points at the given id through fIdWid, leaving out
		// the row where the person's own id equals it; the id is bound twice for the two
		// placeholders.
		String sql = "SELECT " + StringUtils.join(pFields, ",")
				+ " FROM personApp P"
				+ " INNER JOIN fBadgeApp F ON P.idWid = F.idWid"
				+ " WHERE F.fIdWid = ? AND F.idWid != ?"
				+ " ORDER BY P.fullName";
		String[] params = new String[] { idWid, idWid };
		Cursor cursor = db.rawQuery(sql, params);

		return helper.getDbListFromCursor(cursor, Person.class, fields, null);
	}

	public List<Assign> getAssignsForDept(Long dept)
	{
		String[] fields = getAllFields(Assign.class);
		return helper.getDbList("assignApp", "dept", dept.toString(), Assign.class, fields, null);
	}

	public List<Dept> getDeptsForUser(Long idWid)
	{
		SQLiteDatabase db = helper.getReadableDatabase();
		// dept is qualified with A. because both tables have that column; the fields array maps
		// the two selected columns onto Dept in the same order.
		String sql = "SELECT A."
				+ "dept, deptName "
				+ "FROM deptApp D "
				+ "INNER JOIN userDeptApp A ON A.dept = D.dept"
				+ " WHERE A.idWid = ? "
				+ "ORDER BY deptName";
		String[] fields = new String[] { "dept", "deptName" };
		String[] params = new String[] { idWid.toString() };
		Cursor cursor = db.rawQuery(sql, params);

		return helper.getDbListFromCursor(cursor, Dept.class, fields, null);
	}

	public List<Dept> getDeptsForAssetLoc(Long idWid)
	{
		SQLiteDatabase db = helper.getReadableDatabase();
		// Same shape as getDeptsForUser, but joins through the asset location's hDept column.
		String sql = "SELECT A."
				+ "dept, deptName "
				+ "FROM deptApp D "
				+ "INNER JOIN assetLocApp A ON A.hDept = D.dept"
				+ " WHERE A.idWid = ? "
				+ "ORDER BY deptName";
		String[] fields = new String[] { "dept", "deptName" };
		String[] params = new String[] { idWid.toString() };
		Cursor cursor = db.rawQuery(sql, params);

		return helper.getDbListFromCursor(cursor, Dept.class, fields, null);
	}

	public List<Dept> getDepts(List<Long> deptIds)
	{
		SQLiteDatabase db = helper.getReadableDatabase();
		// The ids are joined directly into the IN list, e.g. [3, 7] becomes "IN (3,7)", so no
		// parameters are bound.
		String sql = "SELECT dept, deptName "
				+ "FROM deptApp"
				+ " WHERE dept IN (" + StringUtils.join(deptIds, ",") + ") "
				+ "ORDER BY deptName";
		String[] fields = new String[] { "dept", "deptName" };
		String[] params = new String[] { };
		Cursor cursor = db.rawQuery(sql, params);

		return helper.getDbListFromCursor(cursor, Dept.class, fields, null);
	}

	public List<Group> getGroupsForUser(Long idWid)
	{
		SQLiteDatabase db = helper.getReadableDatabase();
		// Returns every group in every department the user belongs to, through userDeptApp.
		String sql = "SELECT G."
				+ "dept, "
				+ "groupId, "
				+ "groupName "
				+ "FROM groupsApp G "
				+ "INNER JOIN userDeptApp A ON G.dept = A.dept"
				+ " WHERE A.idWid = ? "
				+ "ORDER BY groupName";
		String[] fields = new String[] { "dept", "groupId", "groupName" };
		String[] params = new String[] { idWid.toString() };
		Cursor cursor = db.rawQuery(sql, params);

		return helper.getDbListFromCursor(cursor, Group.class, fields, null);
	}

	public List<Incident> getIncidentsForDept(Long dept)
	{
		String[] fields = getAllFields(Incident.class);
		return helper.getDbList("incidentApp", "dept", dept.toString(), Incident.class, fields, null);
	}

	public List<Person> getMembersOfGroup(String groupId)
	{
		SQLiteDatabase db = helper.getReadableDatabase();
		String[] fields = getAllFields(Person.class);
		String[] names = new String[fields.length];

		for (int i = 0; i < names.length; i++)
		{
			names[i] = "P." + fields[i];
		}

		// Members are found through groupiesApp and returned as full Person rows ordered by name.
		String sql = "SELECT " + StringUtils.join(names, ",")
				+ " FROM groupiesApp G"
				+ " INNER JOIN personApp P ON P.idWid = G.idWid"
				+ " WHERE G.groupId = ?"
				+ " ORDER BY P.fullName";
		String[] args = new String[] { groupId };

		Cursor cursor = db.rawQuery(sql, args);

		return helper.getDbListFromCursor(cursor, Person.class, fields, null);
	}

	public List<Sector> getSectorsForIncident(Long incidentId, Long dept)
	{
		String[] fields = getAllFields(Sector.class);
		String where = "WHERE incidentId = ? AND dept = ?";
		String[] params = new String[] { incidentId.toString(), dept.toString() };
		Cursor cursor = helper.getCursor("sectorApp", fields, where, params);

		return helper.getDbListFromCursor(cursor, Sector.class, fields, null);
	}

	/**
	 * Looks up by the rowId column, unlike the overload that matches incidentId together with
	 * dept.
	 */
	public Incident getIncident(Long rowId)
	{
		String[] fields = getAllFields(Incident.class);
		return helper.getDbObject("incidentApp", "rowId", rowId.toString(), Incident.class, fields);
	}

	public Assign getAssign(Long rowId)
	{
		String[] fields = getAllFields(Assign.class);
		return helper.getDbObject("assignApp", "rowId", rowId.toString(), Assign.class, fields);
	}

	public Sector getSector(Long rowId)
	{
		String[] fields = getAllFields(Sector.class);
		return helper.getDbObject("sectorApp", "rowId", rowId.toString(), Sector.class, fields);
	}

	// SAVERS
	public void saveIncident(Incident incident)
	{
		saveDbObject("incidentApp", incident);
	}

	public void saveAssign(Assign assign)
	{
		saveDbObject("assignApp", assign);
	}

	public void saveSector(Sector sector)
	{
		saveDbObject("sectorApp", sector);
	}

	// DELETERS
	public void deleteIncident(Long rowId)
	{
		// A null rowId is ignored, so callers can pass ids of objects that were never saved.
		if (rowId != null)
		{
			SQLiteDatabase db = helper.getWritableDatabase();
			db.delete("incidentApp", "rowId = ?", new String[] {rowId.toString()});
		}
	}

	public void deleteAssign(Long rowId)
	{
		if (rowId != null)
		{
			SQLiteDatabase db = helper.getWritableDatabase();
			db.delete("assignApp", "rowId = ?", new String[] {rowId.toString()});
		}
	}

	public void deleteSector(Long rowId)
	{
		if (rowId != null)
		{
			SQLiteDatabase db = helper.getWritableDatabase();
			db.delete("sectorApp", "rowId = ?", new String[] {rowId.toString()});
		}
	}

	// REMOVE DUPES
	public List<Incident> getCreatedIncidents()
	{
		SQLiteDatabase db = helper.getReadableDatabase();
		String[] fields = getAllFields(Incident.class);
		// Selects only locally created incidents, i.e. incidentId at or above STARTING_ID, ordered
		// by id; the bound value is STARTING_ID as text.
		String sql = "SELECT " + StringUtils.join(fields, ",")
				+ " FROM incidentApp"
				+ " WHERE incidentId >= ?"
				+ " ORDER BY incidentId";
		String[] args = new String[] { STARTING_ID + "" };
		Cursor cursor = db.rawQuery(sql, args);

		return helper.getDbListFromCursor(cursor, Incident.class, fields, null);
	}

	public List<Assign> getCreatedAssignments()
	{
		SQLiteDatabase db = helper.getReadableDatabase();
		String[] fields = getAllFields(Assign.class);
		String sql = "SELECT " + StringUtils.join(fields, ",")
				+ " FROM assignApp"
				+ " WHERE assignId >= ?"
				+ " ORDER BY assignId";
		String[] args = new String[] { STARTING_ID + "" };
		Cursor cursor = db.rawQuery(sql, args);

		return helper.getDbListFromCursor(cursor, Assign.class, fields, null);
	}

	public List<Sector> getCreatedSectors()
	{
		SQLiteDatabase db = helper.getReadableDatabase();
		String[] fields = getAllFields(Sector.class);
		String sql = "SELECT " + StringUtils.join(fields, ",")
				+ " FROM sectorApp"
				+ " WHERE sectorId >= ?"
				+ " ORDER BY sectorId";
		String[] args = new String[] { STARTING_ID + "" };
		Cursor cursor = db.rawQuery(sql, args);

		return helper.getDbListFromCursor(cursor, Sector.class, fields, null);
	}

	public void deleteCreatedIncidents()
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		// Removes only locally created incidents; their sectors in sectorApp are left in place.
		String sql = "DELETE FROM incidentApp WHERE incidentId >= ?";
		String[] args = new String[] { STARTING_ID + "" };

		db.execSQL(sql, args);
	}

	/**
	 * The next-id methods below give the following free local id per table; see getNextId for how
	 * it is computed.
	 */
	public long getNextIncidentId()
	{
		return getNextId("incidentId", "incidentApp");
	}

	public long getNextSectorId()
	{
		return getNextId("sectorId", "sectorApp");
	}

	public long getNextAssignId()
	{
		return getNextId("assignId", "assignApp");
	}

	public void checkForDuplicates()
	{
		// Incidents go first because their pass re-points sectors onto the surviving incident's
		// id, and the sector pass matches on incidentId, so sectors duplicated under that incident
		// can then be found.
		checkIncidentDuplicates();
		checkAssignDuplicates();
		checkSectorDuplicates();
	}

	/**
	 * For each locally created incident that shares name and dept with another row, its sectors
	 * are moved to the other incident's id and the local row is deleted. With two local copies A
	 * and B, A is folded into B and deleted; B then finds no other match and survives.
	 */
	private void checkIncidentDuplicates()
	{
		List<Incident> created = getCreatedIncidents();

		for (Incident incident : created)
		{
			Incident dupe = getIncidentDupe(incident);

			if (dupe != null)
			{
				// update sectorApp records
				List<Sector> sectors = getSectorsForIncident(incident.getIncidentId(), incident.getDept());

				for (Sector sector : sectors)
				{
					// Sectors are changed in memory first and then written back together in one
					// bulk update before the incident row is deleted.
					sector.updateIncidentId(dupe.getIncidentId());
				}

				helper.updateDbObjectBulk("sectorApp", sectors);

				// now delete the new record of the incident
				deleteIncident(incident.getRowId());
			}
		}
	}

	/**
	 * Unlike incidents, a duplicate assignment is just deleted; no related records are re-pointed.
	 */
	private void checkAssignDuplicates()
	{
		List<Assign> created = getCreatedAssignments();

		for (Assign assign : created)
		{
			Assign dupe = getAssignDupe(assign);

			if (dupe != null)
			{
				deleteAssign(assign.getRowId());
			}
		}
	}

	private void checkSectorDuplicates()
	{
		// A sector is a duplicate only when name, dept and incidentId all match another row.
		List<Sector> created = getCreatedSectors();

		for (Sector sector : created)
		{
			Sector dupe = getSectorDupe(sector);

			if (dupe != null)
			{
				deleteSector(sector.getRowId());
			}
		}
	}

	private Incident getIncidentDupe(Incident incident)
	{
		String[] fields = getAllFields(Incident.class);
		// rowId != ? keeps the record from matching itself; numeric values are bound as text built
		// by string concatenation.
		String where = "WHERE incidentName = ? AND dept = ? AND rowId != ?";
		String[] params = new String[] { incident.getIncidentName(), incident.getDept() + "", incident.getRowId() + "" };
		Cursor cursor = helper.getCursor("incidentApp", fields, where, params);

		return helper.getObjectFromCursor(cursor, Incident.class, fields, null);
	}

	private Assign getAssignDupe(Assign assign)
	{
		String[] fields = getAllFields(Assign.class);
		String where = "WHERE assignName = ? AND dept = ? AND rowId != ?";
		String[] params = new String[] { assign.getAssignName(), assign.getDept() + "", assign.getRowId() + "" };
		Cursor cursor = helper.getCursor("assignApp", fields, where, params);

		return helper.getObjectFromCursor(cursor, Assign.class, fields, null);
	}

	private Sector getSectorDupe(Sector sector)
	{
		String[] fields = getAllFields(Sector.class);
		String where = "WHERE sectorName = ? AND dept = ? AND incidentId = ? AND rowId != ?";
		String[] params = new String[] { sector.getSectorName(), sector.getDept() + "" , sector.getIncidentId() + "", sector.getRowId() + "" };
		Cursor cursor = helper.getCursor("sectorApp", fields, where, params);

		return helper.getObjectFromCursor(cursor, Sector.class, fields, null);
	}

	// TRANSACTIONS
	public void saveTransaction(Transaction transaction)
	{
		helper.saveDbObjectIgnoreId("transApp", transaction, "rowId", null);
	}

	public List<Transaction> getTransactions()
	{
		String[] fields = getAllFields(Transaction.class);
		return helper.getDbList("transApp", null, null, Transaction.class, fields, null);
	}

	/**
	 * Reads only the rowId column; the result is true whenever a row with that id is still in
	 * transApp.
	 */
	public boolean hasPendingTransaction(Long transId)
	{
		String[] fields = new String[] { "rowId" };
		Transaction trans = helper.getDbObject("transApp", "rowId", transId.toString(), Transaction.class, fields);
		return (trans != null);
	}

	public void deleteTransaction(Long rowId)
	{
		if (rowId != null)
		{
			SQLiteDatabase db = helper.getWritableDatabase();
			// SQLite column names are case-insensitive, so ROWID here names the same column as
			// rowId elsewhere.
			db.delete("transApp", "ROWID = ?", new String[] {rowId.toString()});
		}
	}

	public int getTransactionsCount()
	{
		int count = 0;
		SQLiteDatabase db = helper.getReadableDatabase();
		String sql = "SELECT COUNT(*) FROM transApp";
		String[] args = new String[] {};

		Cursor cursor = db.rawQuery(sql, args);
		if (cursor != null)
		{
			while (cursor.moveToNext())
			{
				count = cursor.getInt(0);
			}
			cursor.close();
		}

		return count;
	}

	// SERVERS
	public void saveServer(Server server)
	{
		helper.saveDbObjectIgnoreId("servers", server, "rowId", null);
	}

	public void deleteServer(Long rowId)
	{
		if (rowId != null)
		{
			SQLiteDatabase db = helper.getWritableDatabase();
			db.delete("servers", "ROWID = ?", new String[] {rowId.toString()});
		}
	}

	public List<Server> getServers()
	{
		String[] fields = getAllFields(Server.class);
		return helper.getDbList("servers", null, null, Server.class, fields, null);
	}

	// PHOTOS
	public void savePhoto(Long idWid, Bitmap bitmap)
	{
		if (bitmap != null)
		{
			ByteArrayOutputStream outStr = new ByteArrayOutputStream();
			// Stores the image as a JPEG at quality 40 in the data column; a null bitmap saves
			// nothing, and a conflicting row is replaced.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 40, outStr);
			byte[] blob = outStr.toByteArray();

			SQLiteDatabase db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("idWid", idWid);
			values.put("data", blob);
			db.insertWithOnConflict("photos", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	/**
	 * Records an id in photosDown, the list that getDownloadPhotoList returns and
	 * deletePhotoFromDownloadList removes from.
	 */
	public void saveDownloadPhoto(Long idWid)
    {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("idWid", idWid);
        db.insertWithOnConflict("photosDown", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

	public List<PhotoInfo> getDownloadPhotoList()
    {
        String[] fields = getAllFields(PhotoInfo.class);
        // An empty where clause selects every row of photosDown.
        String where = "";
        Cursor cursor = helper.getCursor("photosDown", fields, where);

		return helper.getDbListFromCursor(cursor, PhotoInfo.class, fields, null);
    }

    public void deletePhotoFromDownloadList(Long id)
    {
        if (id != null)
        {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.delete("photosDown", "idWid = ?", new String[] {id.toString()});
        }
    }

	public Bitmap getPhoto(Long idWid)
	{
		// Stays null when no photo is stored for the id; BitmapFactory also returns null when the
		// bytes cannot be decoded.
		Bitmap result = null;

		SQLiteDatabase db = helper.getReadableDatabase();
		String sql = "SELECT data FROM photos WHERE idWid = ?";
		String[] args = new String[] { idWid.toString() };

		Cursor cursor = db.rawQuery(sql, args);
		if (cursor != null)
		{
			try
			{
				if (cursor.moveToNext())
				{
					byte[] image = cursor.getBlob(0);
					result = BitmapFactory.decodeByteArray(image, 0, image.length);
				}
			}
			catch (IllegalStateException e)
			{
				// An IllegalStateException while reading the row is logged and the method returns
				// null, and the finally block closes the cursor in every case.
				Log.e("ERROR", "Error retrieving photo: " + idWid);
			}
			finally
			{
				cursor.close();
			}
		}

		return result;
	}

	// DELETE ALL DATA
	public void deleteAllData()
	{
		// Copies ALL_TABLES so the removals below don't alter the shared list; servers and pending
		// transactions survive a wipe.
		List<String> tables = new ArrayList<String>(DatabaseHelper.ALL_TABLES);
		tables.remove("servers"); // don't delete servers
		tables.remove("transApp"); // don't remove transactions

		for(String table : tables)
		{
			clearTable(table);
		}
	}

	// DELETE PHOTOS
	public void deleteAllPhotos()
	{
		clearTable("photos");
	}

	private void clearTable(String table)
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		// The table name is concatenated into the statement; the callers shown pass names from
		// ALL_TABLES or "photos".
		String sql = "DELETE FROM " + table;
		db.execSQL(sql);
	}

	/**
	 * Returns one more than the table's highest id, but never less than STARTING_ID. A maximum of
	 * 10004 gives 10005; a maximum of 57, from synced rows only, gives 10000; an empty table makes
	 * MAX return NULL, which getLong reads as 0, so the result is also 10000.
	 */
	private long getNextId(String id, String table)
	{
		long nextId = STARTING_ID;
		SQLiteDatabase db = helper.getReadableDatabase();

		String sql = "SELECT MAX(" + id + ") AS max_id FROM " + table;
		String[] args = new String[] {};
		Cursor cursor = db.rawQuery(sql, args);
		if (cursor != null)
		{
			while (cursor.moveToNext())
			{
				long maxId = cursor.getLong(0);
				if (maxId >= STARTING_ID)
				{
					nextId = maxId + 1;
				}
			}
			cursor.close();
		}

		return nextId;
	}

	/**
	 * Lists every field declared on the class itself, static ones included but not inherited ones,
	 * in the order reflection reports them, so column order follows field order and every field
	 * must have a matching column.
	 */
	private String[] getAllFields(Class<?> clazz)
	{
		Field[] fields = clazz.getDeclaredFields();
		String[] names = new String[fields.length];

		for (int i = 0; i < names.length; i++)
		{
			Field field = fields[i];
			names[i] = field.getName();
		}

		return names;
	}
}
