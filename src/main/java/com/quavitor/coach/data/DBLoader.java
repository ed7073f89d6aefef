/*
 * Keeps cached server responses in a local SQLite database, one table per nested Table subclass,
 * with each row holding a text CONTENT and a numeric CONTENT_ID. Table classes are found by
 * reflection over DBLoader's nested classes, and their CREATE statements are built from their
 * public column fields. Adding a table therefore means adding another nested class with the same
 * field pattern. Callers pass the table class, whose simple name is the SQL table name, to the
 * insert, update, delete and query helpers, which select rows by CONTENT_ID. TeamLoader offers the
 * same operations filtered by a TEAM_ID column, and any change of VERSION drops and recreates
 * every table.
 */
package com.quavitor.coach.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavitor.coach.AppConfig;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class DBLoader extends SQLiteOpenHelper {

	/**
	 * Any change here makes onUpgrade drop and recreate every table, discarding all cached rows.
	 */
	private static final int VERSION = 67;
    private static final String DATABASE = "QuaviTorCoach.db";
	
	private static final String _ID = "_id";
			
	public static final String CONTENT_ID = "CONTENT_ID";
	public static final String CONTENT = "CONTENT";
	
	private static final String _TYPE_TEXT = " TEXT ";
	private static final String _TYPE_INTEGER = " INTEGER ";
	private static final String _PK_AUTOINCREMENT = "INTEGER PRIMARY KEY AUTOINCREMENT";
	
	/**
	 * Marker type accepted by the row helpers; only getTableName is applied to it.
	 */
	interface SqlEntity {
	}

    /**
     * Base for table descriptors; getTables skips this class itself and keeps its subclasses.
     */
    static class Table implements SqlEntity {
    }

	/**
	 * Public String fields name the columns, and each package-private _SQL_<field>_TYPE field
	 * gives that column's type for getTableDDL. The four tables below repeat this layout exactly.
	 */
	public static final class ShotLocationZoneMapTable extends Table
	{
		public static final String ID = _ID;
		public static final String CONTENT_ID = DBLoader.CONTENT_ID;
		public static final String CONTENT = DBLoader.CONTENT;

		final static String _SQL_ID_TYPE = _PK_AUTOINCREMENT;
		final static String _SQL_CONTENT_ID_TYPE = _TYPE_INTEGER;
		final static String _SQL_CONTENT_TYPE = _TYPE_TEXT;
	}

	public static final class HomeCourtMessageTable extends Table
	{
		public static final String ID = _ID;
		public static final String CONTENT_ID = DBLoader.CONTENT_ID;
		public static final String CONTENT = DBLoader.CONTENT;

		final static String _SQL_ID_TYPE = _PK_AUTOINCREMENT;
		final static String _SQL_CONTENT_ID_TYPE = _TYPE_INTEGER;
		final static String _SQL_CONTENT_TYPE = _TYPE_TEXT;
	}
	
	public static final class TeamsTable extends Table
	{
		public static final String ID = _ID;
		public static final String CONTENT_ID = DBLoader.CONTENT_ID;
		public static final String CONTENT = DBLoader.CONTENT;

		final static String _SQL_ID_TYPE = _PK_AUTOINCREMENT;
		final static String _SQL_CONTENT_ID_TYPE = _TYPE_INTEGER;
		final static String _SQL_CONTENT_TYPE = _TYPE_TEXT;
	}
	
	public static final class DrillDefinitionDetailTable extends Table
	{
		public static final String ID = _ID;
		public static final String CONTENT_ID = DBLoader.CONTENT_ID;
		public static final String CONTENT = DBLoader.CONTENT;

		final static String _SQL_ID_TYPE = _PK_AUTOINCREMENT;
		final static String _SQL_CONTENT_ID_TYPE = _TYPE_INTEGER;
		final static String _SQL_CONTENT_TYPE = _TYPE_TEXT;
	}
	
	public static final class WorkoutDrillDefinitionDetailTable extends Table
	{
		public static final String ID = _ID;
		public static final String CONTENT_ID = DBLoader.CONTENT_ID;
		public static final String CONTENT = DBLoader.CONTENT;

		final static String _SQL_ID_TYPE = _PK_AUTOINCREMENT;
		final static String _SQL_CONTENT_ID_TYPE = _TYPE_INTEGER;
		final static String _SQL_CONTENT_TYPE = _TYPE_TEXT;
	}

	/**
	 * The database is opened lazily on the first getWritableDatabase call, when SQLiteOpenHelper
	 * runs onCreate or onUpgrade as needed.
	 */
	public DBLoader(Context context) {
		super(context, DATABASE, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Creates one table per class found by getTables, using the generated DDL.
		for (Class<? extends Table> table : getTables()) {
			AppConfig.log(getClass().getName(),"onCreate, table: " + table.getName());
			db.execSQL(getTableDDL(table));
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		AppConfig.log(getClass().getName(),"onUpgrade");
		// Drops rather than migrates, so no data from the old version is kept.
		for (Class<? extends Table> table : getTables()) {
			db.execSQL("drop table if exists "+getTableName(table));
		}
		onCreate(db);
	}

	/**
	 * Same drop-and-recreate as onUpgrade, but callable at any time on the writable database.
	 */
	public void dropAllTables() {
		AppConfig.log(getClass().getName(),"dropAllTables");
		SQLiteDatabase db = getWritableDatabase();
		for (Class<? extends Table> table : getTables()) {
			db.execSQL("drop table if exists "+getTableName(table));
			db.execSQL(getTableDDL(table));
		}	
	}
	
	static private DBLoader instance = null;
	/**
	 * Set together with the singleton in getInstance, so only the instance returned from there has
	 * it.
	 */
	public TeamLoader teamInstance;

	/**
	 * The first context passed creates the helper; later contexts are ignored.
	 */
	public static DBLoader getInstance(Context context) {
		if (instance == null) {
			instance = new DBLoader(context);
			instance.teamInstance = instance.new TeamLoader();
		}
		return instance;
	}

	/**
	 * The SQL table name is the class's simple name, e.g. ShotLocationZoneMapTable.
	 */
	public static String getTableName(Class<? extends SqlEntity> table) {
		return table.getSimpleName();
	}

	@SuppressWarnings("unchecked")
	private List<Class<? extends Table>> getTables() {
		ArrayList<Class<? extends Table>> res = new ArrayList<Class<? extends Table>>();
		// Declared classes also include SqlEntity, Table, BaseResponse and TeamLoader; the two
		// checks below keep only proper Table subclasses, which are the five table classes above.
		Class<?>[] tables = DBLoader.class.getDeclaredClasses();
		for (Class<?> table : tables) {
			if (!Table.class.isAssignableFrom(table))
				continue;
			if (table.equals(Table.class))
				continue;
			res.add((Class<Table>) table);
		}
		return res;
	}

	// Builds the CREATE TABLE statement from the table's public column fields and their _SQL_<name>_TYPE fields
	@SuppressWarnings("unchecked")
	private String getTableDDL(Class<? extends Table> table) {
		StringBuilder sql = new StringBuilder(128);

		sql.append("create table ").append(getTableName(table)).append(" (");
		// Each column adds its name, a space, its type and a comma. For ShotLocationZoneMapTable,
		// ID yields "_id INTEGER PRIMARY KEY AUTOINCREMENT," and CONTENT, whose type constant is "
		// TEXT ", yields "CONTENT  TEXT ,". Columns follow the order reflection returns.
		for (Field f : table.getFields()) {
			// getFields returns only public fields, so the package-private _SQL_ fields never
			// reach here; this check skips any public field whose name starts with an underscore.
			if (f.getName().startsWith("_"))
				continue;
			try {
				// The field's value, not its name, is the column name, so ID becomes _id.
				sql.append(f.get(null));
			} catch (Exception e1) {
			}
			try {
				Field ft = table.getDeclaredField("_SQL_" + f.getName() + "_TYPE");
				sql.append(' ').append(ft.get(null));
			} catch (Exception e3) {
				// A column without a matching type field falls back to TEXT.
				sql.append(" TEXT");
			}
			sql.append(',');
		}
		try {
			// Optional composite key and unique constraints; none of the tables shown declares
			// these fields, so both blocks are skipped for them.
			Field ft = table.getDeclaredField("_PK_COMPOSITE");
			sql.append("PRIMARY KEY(").append(ft.get(null)).append(")");
			sql.append(',');
		} catch (Exception e3) {
		}
		try {
			Field ft = table.getDeclaredField("_UNIQUE_COMPOSITE");
			sql.append("UNIQUE(").append(ft.get(null)).append(")");
			sql.append(',');
		} catch (Exception e3) {
		}
		// Removes the last comma; every column and constraint appends one, so one is there
		// whenever the table has a column.
		sql.setLength(sql.length()-1);
		sql.append(')');
		AppConfig.log(getClass().getName(),"DDL for " + table.getSimpleName() + ": " + sql);
		return sql.toString();
	}

	public void	clearTable(Class<? extends SqlEntity> table) {
		SQLiteDatabase db = getWritableDatabase();
		String tableName = getTableName(table);
		AppConfig.log(": clearTable", "tableName: " + tableName );
		// Deletes every row but keeps the table.
		db.delete(tableName, null, null);
	}

	public boolean	deleteTableRow(Class<? extends SqlEntity> table, long contentId) {
		SQLiteDatabase db = getWritableDatabase();
		String tableName = getTableName(table);
		AppConfig.log(": deleteTableRow", "tableName: " + tableName + ", contentId: " + contentId);

		// Every row with this CONTENT_ID is removed; the result is true only if at least one was.
		int res = db.delete(tableName, DBLoader.CONTENT_ID + " = ?",new String[] {"" + contentId });
		boolean noError = true;
		if (res <= 0) noError = false;

		AppConfig.log(": deleteTableRow", "result: " + noError );

		return noError;
	}
	
	/**
	 * True when insert gives a row id; SQLiteDatabase.insert reports failure as -1.
	 */
	private boolean addTableRow(Class<? extends SqlEntity> table, ContentValues cv) {
		SQLiteDatabase db = getWritableDatabase();
		String tableName = getTableName(table);
		long rowId = db.insert(tableName, null, cv);
		AppConfig.log(": addTableRow", "tableName: " + tableName + ", system rowId: " + rowId);
		db.close();
		return rowId >= 0;
	}
	
	/**
	 * CONTENT_ID is not unique, so repeated calls with the same id add more rows;
	 * CoreDataLoadManager clears the table first to keep one.
	 */
	public boolean addTableRow(Class<? extends SqlEntity> table, String object, long contentId) { 
		ContentValues cv = new ContentValues();
		cv.put(CONTENT, object);
		cv.put(CONTENT_ID, contentId);
		AppConfig.log(": addTableRow", "contentId: " + contentId);

		return addTableRow(table, cv);
	}

	public boolean updateTableRow(Class<? extends SqlEntity> table, String object, long rowId) {
		SQLiteDatabase db = getWritableDatabase();
		String tableName = getTableName(table);
		ContentValues cv = new ContentValues();
		cv.put(CONTENT, object);
		cv.put(CONTENT_ID, rowId);
		AppConfig.log(": updateTableRow", "tableName: " + tableName + ", rowId: " + rowId);

		// rowId is matched against CONTENT_ID, not _id, and written back to the same column, so
		// that value stays unchanged.
		int res = db.update(tableName, cv, CONTENT_ID+"='"+rowId+"'", null);
		boolean noError = false;
    // Success needs exactly one updated row; zero or several matches count as failure, though
    // several rows are still changed.
    if (res == 1) {
      noError = true;
      AppConfig.log(": updateTableRow", "update ok");
    } else {
      AppConfig.log(": updateTableRow", "update failed, res = " + res);
    }
		db.close();

		return noError;		
	}
	
	/**
	 * One cached row: its text and its CONTENT_ID. As an inner class it is created through a
	 * DBLoader instance.
	 */
	public class BaseResponse {
		public String content; 
		public long contentId;
	}
	
	/**
	 * Null when the table is empty, when no row has this CONTENT_ID, or when reading the cursor
	 * throws IllegalStateException; with several matches the first row returned is used.
	 */
	public BaseResponse getObjectFromTable (Class<? extends SqlEntity> table, long contentId) {
		AppConfig.log("getObjectFromTable", "requested row: "+contentId);
		SQLiteDatabase db = getWritableDatabase();
		String tableName = getTableName(table);
		BaseResponse responce = new BaseResponse();

		int numRows = (int) DatabaseUtils.queryNumEntries(db, tableName);
		AppConfig.log("getObjectFromTable", "numRows: " + numRows);

		// The empty-table count answers early without running the filtered query.
		if (numRows == 0) {
			responce = null;
		} else {		
			Cursor cursor = db.query(tableName, null, CONTENT_ID + "=?", new String[] { String.valueOf(contentId) }, null, null, null, null);
			if (cursor != null) {
        AppConfig.log("getObjectFromTable", "cursor count: " + cursor.getCount());
        String[] colons = cursor.getColumnNames();
        for (String col : colons) {
          AppConfig.log("getObjectFromTable", "column: " + col);
        }
				try {
					if (!cursor.moveToFirst())
						return null;
					responce.content = cursor.getString(cursor.getColumnIndex(CONTENT));
					responce.contentId = cursor.getLong(cursor.getColumnIndex(CONTENT_ID));
				} catch (IllegalStateException e) {
					if (e != null)
						AppConfig.log("getObjectFromTable", "exception: " + e.toString());
					return null;
				} finally {
					cursor.close();
				}
				AppConfig.log("getObjectFromTable", "query successful");
			}
			db.close();
		}
		return responce;
	}
	
	/**
	 * Returns null, not an empty array, for an empty table; otherwise one BaseResponse per row in
	 * query order.
	 */
	public BaseResponse[] getAllRowsFromTable (Class<? extends SqlEntity> table) {		
		SQLiteDatabase db = getWritableDatabase();
		String tableName = getTableName(table);
		BaseResponse[] responce = null;
		Cursor cur = db.query(tableName, null, null, null, null, null, null);
		int numRows = (int) DatabaseUtils.queryNumEntries(db, tableName);
		AppConfig.log("getAllRowsFromTable", "[" + tableName + "], numRows: " + numRows);

		if (numRows <= 0 ) {
			cur.close();
			responce = null;
		} else {
			ArrayList<BaseResponse> arr = new ArrayList<BaseResponse>();

      String[] colons = cur.getColumnNames();
      for (String col : colons) {
        AppConfig.log("getAllRowsFromTable", "column: " + col);
      }

			if (cur.moveToFirst()) { 
				do {
					BaseResponse res = new BaseResponse();
					res.content = cur.getString(cur.getColumnIndex(CONTENT));
					res.contentId = cur.getLong(cur.getColumnIndex(CONTENT_ID));					
					arr.add(res);
					AppConfig.log("getAllRowsFromTable", "contentId: " + res.contentId );

				} while (cur.moveToNext());
			} 
			cur.close();
			db.close();
			responce = new BaseResponse[arr.size()];
			responce = arr.toArray(responce);					
		}

		return responce;
	}

	/**
	 * Counts all rows, whatever their CONTENT_ID.
	 */
	public int getRowsCount (Class<? extends SqlEntity> table) {
		SQLiteDatabase db = getWritableDatabase();
		return (int) DatabaseUtils.queryNumEntries(db, getTableName(table));
	}

	/**
	 * Same row operations as DBLoader, scoped to a TEAM_ID column that the target table needs for
	 * these calls to match rows. It is reached through the teamInstance field.
	 */
	public class TeamLoader {
		public void teamClearTable(Class<? extends SqlEntity> table, long teamId) {
			SQLiteDatabase db = getWritableDatabase();
			String tableName = DBLoader.this.getTableName(table);
			AppConfig.log(": teamClearTable", "tableName: " + tableName );
			// Removes only this team's rows.
			db.delete(tableName, TeamLoader.TEAM_ID+"=?", new String[] {"" + teamId });
		}

		public boolean teamAddTableRow(Class<? extends SqlEntity> table, String object, long contentId, long teamId) {
			ContentValues cv = new ContentValues();
			cv.put(DBLoader.CONTENT, object);
			cv.put(DBLoader.CONTENT_ID, contentId);
			cv.put(TeamLoader.TEAM_ID, teamId);
			AppConfig.log(": teamAddTableRow", "contentId: " + contentId);
			// Goes through DBLoader's private insert helper, which the inner class can reach.
			return addTableRow(table, cv);
		}

		public boolean teamDeleteTableRow(Class<? extends SqlEntity> table, long contentId, long teamId) {
			SQLiteDatabase db = getWritableDatabase();
			String tableName = DBLoader.this.getTableName(table);
			AppConfig.log(": teamDeleteTableRow", "tableName: " + tableName + ", teamId: " + teamId);

			// A row is removed only when both team and content id match.
			int res = db.delete(tableName, TeamLoader.TEAM_ID+"=? and "+DBLoader.CONTENT_ID+"=?", new String[] {"" + teamId, ""+contentId });
			boolean noError = true;
			if (res <= 0) noError = false;

			AppConfig.log(": teamDeleteTableRow", "result: " + noError );

			return noError;
		}

		/**
		 * Unlike getAllRowsFromTable, an empty result gives an empty array, never null.
		 */
		public BaseResponse[] teamGetAllRowsFromTable(Class<? extends SqlEntity> table, long teamId) {
			SQLiteDatabase db = getWritableDatabase();
			String tableName = DBLoader.this.getTableName(table);

			Cursor cur = db.query(tableName, null, TeamLoader.TEAM_ID + " = ?", new String[]{String.valueOf(teamId)}, null, null, null, null);
			AppConfig.log("teamGetAllRowsFromTable", "[" + tableName + "], count: " + cur.getCount() + ", teamId: " + teamId);
			ArrayList<BaseResponse> arr = new ArrayList<BaseResponse>();

			if (cur.moveToFirst()) {
				do {
					BaseResponse res = new BaseResponse();
					res.content = cur.getString(cur.getColumnIndex(DBLoader.CONTENT));
					res.contentId = cur.getLong(cur.getColumnIndex(DBLoader.CONTENT_ID));
					arr.add(res);
				} while (cur.moveToNext());
			}

			cur.close();
			db.close();
			return arr.toArray(new BaseResponse[arr.size()]);
		}

		public boolean teamUpdateTableRow(Class<? extends SqlEntity> table, long teamId, String object, long contentId) {
			SQLiteDatabase db = getWritableDatabase();
			String tableName = DBLoader.this.getTableName(table);
			ContentValues cv = new ContentValues();
			cv.put(DBLoader.CONTENT, object);
			cv.put(DBLoader.CONTENT_ID, contentId);
			AppConfig.log(": teamUpdateTableRow", "tableName: " + tableName + ", teamId: " + teamId + ", contentId: " + contentId);

			// TEAM_ID is not among the values, so the row keeps its team; success again needs
			// exactly one matched row.
			int res = db.update(tableName, cv , TeamLoader.TEAM_ID+"=? and "+DBLoader.CONTENT_ID+"=?", new String[] {"" + teamId, "" + contentId });
			boolean noError = false;
			if (res == 1) {
				noError = true;
				AppConfig.log(": teamUpdateTableRow", "update ok");
			} else {
				AppConfig.log(": teamUpdateTableRow", "update failed, res = " + res);
			}
			db.close();
			return noError;
		}

		/**
		 * Column name used by every TeamLoader filter and by teamAddTableRow.
		 */
		private static final String TEAM_ID = "TEAM_ID";

	}
}
