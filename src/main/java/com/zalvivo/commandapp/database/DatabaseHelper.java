/*
 * Maps plain Java objects to and from rows of a local SQLite database whose schema it creates and
 * upgrades. On writes, contentValues reflects over an object's declared fields and picks a column
 * name for each. The values then go to insertWithOnConflict with REPLACE, so rows that clash on a
 * key are overwritten. On reads, getCursorForSelect and getCursor build a SELECT. Then
 * getObjectFromCursor moves the cursor one row at a time, and populate copies each selected
 * column, by position, into the field whose name matches case-insensitively. List reads repeat
 * this until the rows run out, at which point the cursor is closed.
 */
package com.zalvivo.commandapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class DatabaseHelper extends SQLiteOpenHelper {
	public static final String DEPT_TABLE = "deptApp";
	public static final String INCIDENT_TABLE = "incidentApp";
	public static final String ASSIGN_TABLE = "assignApp";
	public static final String GROUP_TABLE = "groupsApp";
	public static final String GROUPIES_TABLE = "groupiesApp";
	public static final String PERSON_TABLE = "personApp";
	public static final String PERSON_INFO_TABLE = "personInfoApp";
	public static final String USERS_TABLE = "usersApp";
	public static final String USER_DEPT_TABLE = "userDeptApp";
	public static final String SECTOR_TABLE = "sectorApp";
	public static final String FBADGE_TABLE = "fBadgeApp";
	public static final String MEDICAL_TABLE = "medicalApp";
	public static final String SPECIAL_TABLE = "specialApp";
	public static final String ASSETS_TABLE = "assetsApp";
	public static final String ASSET_LOC_TABLE = "assetLocApp";
	public static final String PHOTO_TABLE = "photos";
	public static final String PHOTO_DOWN_TABLE = "photosDown";
	public static final String TRANS_TABLE = "transApp";
	public static final String SYNC_TABLE = "syncTimes";
	public static final String SERVERS_TABLE = "servers";
	public static final String PERSON_SEARCH_TABLE = "personSearch";
	
	/**
	 * Lists all 21 table names declared above, including the full-text search table.
	 */
	@SuppressWarnings("unchecked")
	protected static List<String> ALL_TABLES = Arrays.asList(
		DEPT_TABLE, INCIDENT_TABLE, ASSIGN_TABLE, GROUP_TABLE, 
		GROUPIES_TABLE, PERSON_TABLE, PERSON_INFO_TABLE, USERS_TABLE,
		USER_DEPT_TABLE, SECTOR_TABLE, FBADGE_TABLE, MEDICAL_TABLE,
		SPECIAL_TABLE, ASSETS_TABLE, ASSET_LOC_TABLE, PHOTO_TABLE,
		PHOTO_DOWN_TABLE, SYNC_TABLE, TRANS_TABLE, SERVERS_TABLE, PERSON_SEARCH_TABLE
	);
	
	/**
	 * Passed to SQLiteOpenHelper; raising it makes the framework call onUpgrade with the stored
	 * and new version the next time the database is opened.
	 */
	private static final int DB_VERSION = 10;
	
	public DatabaseHelper(Context c, String n) {
		super(c, n, null, DB_VERSION);
	}

	/**
	 * Nearly every statement uses IF NOT EXISTS, so onUpgrade can rerun this method on an existing
	 * database to add missing tables and indexes. A column added to an existing CREATE statement
	 * is not applied that way, because the table already exists; that is why onUpgrade also issues
	 * ALTER TABLE.
	 */
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + DEPT_TABLE + " (" +
			"dept INTEGER PRIMARY KEY, deptName TEXT, " +
			"lblIncident TEXT, lblSector TEXT, " +
			"lblAssign TEXT, addIdWid INTEGER)");
		// The UNIQUE constraints decide which rows the REPLACE inserts overwrite: a second row
		// with the same incidentId and dept deletes and replaces the first.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + INCIDENT_TABLE + " (" +
			"incidentId INTEGER, dept INTEGER NOT NULL, " +
			"incidentName TEXT, " + 
			"UNIQUE (incidentId, dept))");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + ASSIGN_TABLE + " (" +
			"assignId INTEGER, dept INTEGER NOT NULL, " +
			"assignName TEXT, assignDur TEXT, " +
			"UNIQUE (assignId, dept))");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + GROUP_TABLE + " (" +
			"groupId TEXT, dept INTEGER NOT NULL, " +
			"groupName TEXT, " + 
			"UNIQUE (groupId, dept))");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + GROUPIES_TABLE + " (" +
			"dept INTEGER NOT NULL, groupId TEXT NOT NULL, " +
			"idWid INTEGER NOT NULL, " + 
			"UNIQUE (idWid, groupId, dept))");
		// idWid is the primary key, so saving a person with an existing idWid replaces the whole
		// row, including columns the object leaves null.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + PERSON_TABLE + " (" +
			"idWid INTEGER PRIMARY KEY, dept INTEGER, " +
			"fullName TEXT, expire INTEGER, " +
			"status TEXT, photoField TEXT, " +
			"agency TEXT, dob INTEGER, " +
			"security REAL, middle TEXT, " + 
			"typeId INTEGER, assetDesc TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + PERSON_INFO_TABLE + " (" +
			"idWid INTEGER PRIMARY KEY, expireNote TEXT, " +
			"emergContact TEXT, emergPhone TEXT, " +
			"phone1a TEXT, phone2a TEXT, " +
			"phone3a TEXT, phone4a TEXT, " +
			"primeEmail TEXT, email2 TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + USERS_TABLE + " (" +
			"idWid INTEGER PRIMARY KEY, uName TEXT, " +
			"uPassword TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + USER_DEPT_TABLE + " (" +
			"idWid INTEGER, dept INTEGER NOT NULL, " +
			"commandApp INTEGER, assetApp INTEGER, " +
			"personnel INTEGER, commandCreate INTEGER, " + 
			"UNIQUE (idWid, dept))");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + SECTOR_TABLE + " (" +
			"sectorId INTEGER, dept INTEGER NOT NULL, " +
			"sectorName TEXT, incidentId INTEGER NOT NULL, " +
			"secLevel REAL, " + 
			"UNIQUE (sectorId, incidentId, dept))");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + FBADGE_TABLE + " (" +
			"fIdWid TEXT, idWid INTEGER NOT NULL, " +
			"FBDup INTEGER, dept INTEGER NOT NULL, " + 
			"UNIQUE(dept, idWid))");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + MEDICAL_TABLE + " (" +
			"idWid INTEGER PRIMARY KEY, " +
			"medicalAlert TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + SPECIAL_TABLE + " (" +
			"specialId INTEGER, dept INTEGER NOT NULL, " +
			"idWid INTEGER NOT NULL, specialName TEXT, " +
			"certNum INTEGER, specialExpire INTEGER, " + 
			"UNIQUE (specialId, dept, idWid))");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + ASSETS_TABLE + " (" +
			"assetId INTEGER, dept INTEGER NOT NULL, " +
			"idWid INTEGER NOT NULL, assetName TEXT, " +
			"assetDesc TEXT NOT NULL, " + 
			"UNIQUE (assetId, idWid, dept))");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + ASSET_LOC_TABLE + " (" +
			"locationId INTEGER, dept INTEGER, " +
			"idWid INTEGER, locationName TEXT, " +
			"lohb REAL, hDept INTEGER, " + 
			"UNIQUE (locationId, dept, idWid, hDept))");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + PHOTO_TABLE + " (" +
			"idWid INTEGER PRIMARY KEY, " +
			"data BLOB)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + PHOTO_DOWN_TABLE + " (" +
				"idWid INTEGER PRIMARY KEY)");
		// One row per table name, so saving a sync time for a table replaces its previous one.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + SYNC_TABLE + " (" +
			"tableName TEXT PRIMARY KEY, " +
			"lastSync INTEGER)");
		// No key or UNIQUE constraint here, so REPLACE inserts never overwrite and each save adds
		// a new row.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TRANS_TABLE + " (" +
			"idWid INTEGER, dept INTEGER, " + 
			"incidentName TEXT, sectorName TEXT, " +
			"assignName TEXT, " +
			"time1 INTEGER, inOut TEXT, " + 
			"remDevId TEXT, lDept INTEGER, " + 
			"locationId INTEGER, qty INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + SERVERS_TABLE + " (" +
			"name TEXT, address TEXT, " + 
				"deletable INTEGER)");
		
		// Each index leads with dept, matching lookups that filter on dept first.
		db.execSQL("CREATE INDEX IF NOT EXISTS "+INCIDENT_TABLE+"_index on "+
			INCIDENT_TABLE+"(dept, incidentId)");
		db.execSQL("CREATE INDEX IF NOT EXISTS "+ASSIGN_TABLE+"_index on "+
			ASSIGN_TABLE+"(dept, assignId)");
		db.execSQL("CREATE INDEX IF NOT EXISTS "+GROUP_TABLE+"_index on "+
			GROUP_TABLE+"(dept, groupId)");
		db.execSQL("CREATE INDEX IF NOT EXISTS "+GROUPIES_TABLE+"_index on "+
			GROUPIES_TABLE+"(dept, groupId, idWid)");
		db.execSQL("CREATE INDEX IF NOT EXISTS "+PERSON_TABLE+"_index on "+
			PERSON_TABLE+"(dept, idWid)");
		db.execSQL("CREATE INDEX IF NOT EXISTS "+USER_DEPT_TABLE+"_index on "+
			USER_DEPT_TABLE+"(dept, idWid)");
		db.execSQL("CREATE INDEX IF NOT EXISTS "+SECTOR_TABLE+"_index on "+
			SECTOR_TABLE+"(dept, sectorid, incidentId)");
		db.execSQL("CREATE INDEX IF NOT EXISTS "+FBADGE_TABLE+"_index on "+
			FBADGE_TABLE+"(fIdWid, idWid)");
		db.execSQL("CREATE INDEX IF NOT EXISTS "+SPECIAL_TABLE+"_index on "+
			SPECIAL_TABLE+"(dept, specialId, idWid)");
		db.execSQL("CREATE INDEX IF NOT EXISTS "+ASSETS_TABLE+"_index on "+
			ASSETS_TABLE+"(dept, assetId, idWid)");
		db.execSQL("CREATE INDEX IF NOT EXISTS "+ASSET_LOC_TABLE+"_index on "+
			ASSET_LOC_TABLE+"(dept, locationId, idWid)");
		db.execSQL("CREATE INDEX IF NOT EXISTS "+USERS_TABLE+"_index on "+
			USERS_TABLE+"(uName)");
		
		// Support lookups by name within a dept.
		db.execSQL("CREATE INDEX IF NOT EXISTS "+INCIDENT_TABLE+"_text_index on "+
			INCIDENT_TABLE+"(dept, incidentName)");
		db.execSQL("CREATE INDEX IF NOT EXISTS "+ASSIGN_TABLE+"_text_index on "+
			ASSIGN_TABLE+"(dept, assignName)");
		db.execSQL("CREATE INDEX IF NOT EXISTS "+SECTOR_TABLE+"_text_index on "+
			SECTOR_TABLE+"(dept, sectorName, incidentId)");
		
		// Created without IF NOT EXISTS, so when onUpgrade reruns onCreate the statement fails on
		// an existing table; the exception is caught and logged so the upgrade goes on.
		try {
			db.execSQL("CREATE VIRTUAL TABLE " + PERSON_SEARCH_TABLE + " USING fts4(" +
					"idWid INTEGER, "+
					"fullName TEXT,  "+
					"agency TEXT, "+
					"typeId INTEGER)");
		} catch (SQLiteException e) {
			Log.e("DB", "Not adding search table: already exists.");
		}
	}

	/**
	 * Reruns onCreate first to add any new tables and indexes, then adds columns by stored
	 * version. Upgrading from 3 runs both ALTER blocks, from 4 only the email block, and from 5 or
	 * later neither.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
		if (oldVersion < 4) {
			// ALTER fails if the column already exists, as when onCreate above has just created
			// the table with it; the error is logged and ignored.
			try {
				db.execSQL("ALTER TABLE " + SERVERS_TABLE + " ADD COLUMN "+
					"deletable INTEGER");
			} catch (SQLiteException e) {
				Log.e("DB", "Not adding deletable: already exists.");
			}
		}
		if (oldVersion < 5) {
			// Both ALTERs share one try, so if primeEmail already exists the email2 ALTER is
			// skipped too.
			try {
				db.execSQL("ALTER TABLE " + PERSON_INFO_TABLE + " ADD COLUMN "+
					"primeEmail TEXT");
				db.execSQL("ALTER TABLE " + PERSON_INFO_TABLE + " ADD COLUMN "+
					"email2 TEXT");
			} catch (SQLiteException e) {
				Log.e("DB", "Not adding emails: already exists.");
			}
		}
	}
	
	/**
	 * Converts obj with optional field-to-column renames and optionally drops one column so that
	 * value is not written. It then inserts with REPLACE, so a row clashing on a primary key or
	 * UNIQUE constraint is deleted and replaced.
	 */
	public void saveDbObjectIgnoreId(String table, Object obj, 
			String removeId, Map<String, String> syncRowMap) {
		ContentValues values = contentValues(obj, syncRowMap);
		if (removeId != null) {
			values.remove(removeId);
		}
		getWritableDatabase()
			.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
	
	/**
	 * Inserts every object inside one transaction, dropping any rowId entry first. If an exception
	 * escapes the loop, endTransaction runs without setTransactionSuccessful and the whole batch
	 * is rolled back.
	 */
	public void saveDbObjectBulk(String table, List<?> objs) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for(Object o : objs) {
				ContentValues values = contentValues(o);
				values.remove("rowId");
				db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Same as saveDbObjectBulk except any rowId entry is kept; SQLite column names are
	 * case-insensitive, so it targets the implicit rowid and replaces the row with that id.
	 */
	public void updateDbObjectBulk(String table, List<?> objs) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for(Object o : objs) {
				ContentValues values = contentValues(o);
				db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	public void saveDbObject(String table, Object obj) {
		saveDbObjectIgnoreId(table, obj, null, null);
	}
	
	public ContentValues contentValues(Object obj) {
		return contentValues(obj, null);
	}
	/**
	 * Each field declared on the object's own class (not inherited ones) becomes one entry. The
	 * column is the syncRowMap value for the exact field name, else for its lowercase name, else
	 * the field name itself. With the map {photofield=photo}, field photoField is written to
	 * column photo. An IllegalAccessException stops the loop, and the values collected so far are
	 * returned.
	 */
	public ContentValues contentValues(Object obj, Map<String, String> syncRowMap) {
		ContentValues values = new ContentValues();
		try {
			if (syncRowMap == null) {
				syncRowMap = new HashMap<String, String>();
			}
			for(Field f : obj.getClass().getDeclaredFields()) {
				String column = syncRowMap.get(f.getName());
				if (column == null) {
					column = syncRowMap.get(f.getName().toLowerCase());
				}
				if (column == null) {
					column = f.getName();
				}
				addContentValue(values, column, obj, f);				
			}
		} catch(IllegalAccessException e) {
			e.printStackTrace();
		}
		return values;
	}
	
	public <T> T getDbObject(String table, String queryColumn, String queryValue, 
	Class<T> clazz, String[] fieldNames) {
		return getDbObject(table, queryColumn, queryValue, clazz, fieldNames, null);
	}
	
	/**
	 * Selects rows where queryColumn equals queryValue and maps only the first into a new T,
	 * closing the cursor straight away. Returns null if no row matches or if getCursorForSelect
	 * rejects the arguments.
	 */
	public <T> T getDbObject(String table, String queryColumn, String queryValue, 
	Class<T> clazz, String[] fieldNames, String[] tableNames) {
		Cursor c = getCursorForSelect(table, queryColumn, queryValue, fieldNames);
		if (c != null && clazz != null) {
			return getObjectFromCursor(c, clazz, fieldNames, tableNames, true);
		} else {
			return null;
		}
	}

	/**
	 * Runs the same select as getDbObject but maps every row; an empty list means no match or
	 * rejected arguments.
	 */
	public <T> List<T> getDbList(String table, String groupIdColumn, String groupIdValue,
	Class<T> clazz, String[] fieldNames, String[] tableNames) {
		Cursor c = getCursorForSelect(table, groupIdColumn, groupIdValue, fieldNames);
		return getDbListFromCursor(c, clazz, fieldNames, tableNames);
	}
	
	/**
	 * Pulls objects until getObjectFromCursor returns null, which happens after the last row, once
	 * the cursor is closed. With a null cursor or class, or empty fieldNames, an empty list is
	 * returned without reading.
	 */
	public <T> List<T> getDbListFromCursor(Cursor c, Class<T> clazz, String[] fieldNames, String[] tableNames) {
		List<T> ret = new ArrayList<T>();
		if (c != null && clazz != null && fieldNames != null && fieldNames.length != 0) {
			T rowObj = getObjectFromCursor(c, clazz, fieldNames, tableNames);
			while (rowObj != null) {
				ret.add(rowObj);
				rowObj = getObjectFromCursor(c, clazz, fieldNames, tableNames);
			}
		}
		return ret;
	}
	
	public <T> T getObjectFromCursor(Cursor c, Class<T> clazz, String[] fieldNames, String[] tableNames) {
		return getObjectFromCursor(c, clazz, fieldNames, tableNames, false);
	}

	public Cursor getCursor(String table, String[] fieldNames, String query) {
		return getCursor(table, fieldNames, query, null);
	}
	/**
	 * Builds "SELECT cols FROM table" and appends query verbatim, binding its ? placeholders from
	 * queryParams. Fields {idWid, fullName}, query "WHERE dept = ?" and params {"3"} give SELECT
	 * idWid, fullName FROM personApp WHERE dept = ?. Returns null for a null table or an empty
	 * field list; the caller must close the returned cursor.
	 */
	public Cursor getCursor(String table, String[] fieldNames, String query,
			String[] queryParams) {
		if (table == null || fieldNames == null || fieldNames.length == 0) {
			return null;
		}
		StringBuilder sb = new StringBuilder("SELECT ");
		sb.append(StringUtils.join(fieldNames, ", "));
		sb.append(" FROM ");
		sb.append(table);
		if (query != null && query.length() > 0) {
			sb.append(" ");
			sb.append(query);
		}
		if (queryParams == null) {
			queryParams = new String[0];
		}
		return getWritableDatabase().rawQuery(sb.toString(), queryParams);
	}
	
	/**
	 * Moves the cursor one row forward and builds a T from it with the no-argument constructor.
	 * The cursor is closed when there is no next row, or after the first row when closeOnFirstLine
	 * is set for single-object reads. A reflection failure returns null, which also ends a list
	 * read.
	 */
	private <T> T getObjectFromCursor(Cursor c, Class<T> clazz, String[] fieldNames,
	String[] tableNames, boolean closeOnFirstLine) {
		if (c == null) {
			return null;
		}
		T rowObj = null;
		try {
			boolean isFirst = c.moveToNext();
			if (isFirst) {
				rowObj = clazz.newInstance();
				populate(rowObj, c, fieldNames, tableNames);
			}
			if (closeOnFirstLine || !isFirst) {
				c.close();
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			return null;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return null;
		}
		return rowObj;
	}

	private Cursor getCursorForSelect(String table, String queryColumn, String queryValue, 
			String[] columns) {
		return getCursorForSelect(table, queryColumn, queryValue, columns, null);	
	}
	/**
	 * Needs a table, non-empty columns, and a value whenever a column is given; otherwise returns
	 * null. A null queryColumn selects every row. ("personApp", "dept", "3", cols, "fullName")
	 * yields "WHERE dept = ? ORDER BY fullName" with params {"3"}.
	 */
	private Cursor getCursorForSelect(String table, String queryColumn, String queryValue, 
	String[] columns, String orderBy) {
		if (table != null && (queryColumn == null || queryValue != null) && 
				columns != null && columns.length != 0) {
			StringBuilder clause = new StringBuilder("");
			String[] queryParams;
			if (queryColumn != null) {
				clause.append("WHERE ");
				clause.append(queryColumn);
				clause.append(" = ?");
				queryParams = new String[]{queryValue};
			} else {
				queryParams = new String[]{};
			}
			if (orderBy != null) {
				clause.append(" ORDER BY ");
				clause.append(orderBy);
			}
			return getCursor(table, columns, clause.toString(), queryParams);		
		} else {
			return null;
		}
	}

	/**
	 * Indexes the object's declared fields by lowercase name. For each selected column i, it reads
	 * cursor column i into the field named tableNames[i] if present, else fieldNames[i]. That
	 * works because getCursor selects columns in fieldNames order. fieldNames {"idWid","fullName"}
	 * fill fields idWid and fullName. A name with no matching field leaves f null, so the
	 * setAccessible call throws NullPointerException.
	 */
	private void populate(Object rowObj, Cursor c, 
	String[] fieldNames, String[] tableNames) throws IllegalAccessException {
		Map<String, Field> fields = new HashMap<String, Field>();
		for(Field f : rowObj.getClass().getDeclaredFields()) {
			fields.put(f.getName().toLowerCase(), f);
		}
		for (int i = 0; i < fieldNames.length; i++) {
			String key = fieldNames[i];
			if (tableNames != null && tableNames.length > i && tableNames[i] != null) {
				key = tableNames[i];
			}
			String lKey = key.toLowerCase();
			Field f = fields.get(lKey);
			f.setAccessible(true);
			f.set(rowObj, getObjectField(c, i, f.getType()));
		}
	}

	/**
	 * Picks the Cursor getter from the field's Java type: nonzero means true for booleans, Dates
	 * come from epoch milliseconds, and any other type is read as text. Only the Date branch
	 * checks for SQL NULL.
	 */
	private Object getObjectField(Cursor c, int index, Class<?> fieldType) {
		if (fieldType == Integer.class || fieldType == Integer.TYPE) {
			return c.getInt(index);
		} else if (fieldType == Float.class || fieldType == Float.TYPE) {
			return c.getFloat(index);
		} else if (fieldType == Double.class || fieldType == Double.TYPE) {
			return c.getDouble(index);
		} else if (fieldType == Boolean.class || fieldType == Boolean.TYPE) {
			return c.getShort(index) != 0;
		} else if (fieldType == Long.class || fieldType == Long.TYPE) {
			return c.getLong(index);
		} else if (fieldType == Date.class) {
			if (c.isNull(index)) {
				return null;
			} else {
				return new Date(c.getLong(index)); 
			}
		} else {
			return c.getString(index);
		}
	}
	
	/**
	 * Reverse of getObjectField. Primitives go through the typed getters and Date becomes epoch
	 * milliseconds or null. Boxed numbers and Boolean are put as they are, so a null box writes
	 * SQL NULL. Anything else is stored as its toString() text or null.
	 */
	private void addContentValue(ContentValues values, String target, Object o, Field f) throws IllegalAccessException {
		Class<?> fieldType = f.getType();
		// Lets private fields be read.
		f.setAccessible(true);
		if (fieldType == Integer.TYPE) {
			values.put(target, f.getInt(o));
		} else if (fieldType == Float.TYPE) {
			values.put(target, f.getFloat(o));
		} else if (fieldType == Double.TYPE) {
			values.put(target, f.getDouble(o));
		} else if (fieldType == Boolean.TYPE) {
			values.put(target, f.getBoolean(o));
		} else if (fieldType == Long.TYPE) {
			values.put(target, f.getLong(o));
		} else if (fieldType == Date.class) {
			Date date = (Date)f.get(o);
			values.put(target, date != null ? Long.valueOf(date.getTime()) : null);
		} else if (fieldType == Long.class) {
			Long val = (Long)f.get(o);
			values.put(target, val);
		} else if (fieldType == Integer.class) {
			Integer val = (Integer)f.get(o);
			values.put(target, val);
		} else if (fieldType == Double.class) {
			Double val = (Double)f.get(o);
			values.put(target, val);
		} else if (fieldType == Float.class) {
			Float val = (Float)f.get(o);
			values.put(target, val);
		} else if (fieldType == Boolean.class) {
			Boolean val = (Boolean)f.get(o);
			values.put(target, val);
		} else {
			Object val = f.get(o);
			values.put(target, val == null ? null : val.toString());
		}
	}

}
