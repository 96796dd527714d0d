/*
 * Keeps the device list in a single SQLite table named dev, in the database jalbezaDB, and
 * provides insert, update, delete and query helpers over it. One shared instance comes from
 * getHelperInstance and is dropped by exitInstance. Every helper goes through getdb, which opens
 * the writable database once and caches it in idb. User, password and DDNS id pass through
 * NxCfg.FNENCRYPT before they are written, and onUpgrade rewrites rows from older versions the
 * same way. Cursors from the fetch methods are read at the ID_COL_* positions, which follow the
 * column order of DB_CREATE.
 */
package com.jalbeza.mprms;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.jalbeza.mprms.lib.NxCfg;
import com.jalbeza.mprms.lib.NxDevice;
import com.jalbeza.mprms.lib.NxLog;

import java.util.ArrayList;

public class NxDbHelper extends SQLiteOpenHelper
{
	static private NxDbHelper gInstance = null;
	/**
	 * Belongs to one instance; after exitInstance closes it, the next instance starts with null
	 * and opens the database again.
	 */
	public SQLiteDatabase idb;
	
	
	/**
	 * Synchronized so that concurrent first calls create only one helper; only the first caller's
	 * context is used, and later contexts are ignored.
	 */
	public static synchronized NxDbHelper getHelperInstance(Context context) {
		if (gInstance == null) {
			NxLog.d("Create NxDbHelper");
			gInstance = new NxDbHelper(context);
		}

		return gInstance;
	}

	/**
	 * Closes the open database, so the next getHelperInstance call builds a fresh helper.
	 */
	public static synchronized void exitInstance() {
		NxLog.d("Close NxDbHelper");
		if (gInstance != null) {
			gInstance.close();
		}

		gInstance = null;
	}	

	private NxDbHelper(Context context)	{
		super(context, "jalbezaDB", null, DB_VER);

	}

	
	/**
	 * Runs on the first getdb call when the database has no version yet; a creation failure is
	 * logged and not rethrown.
	 */
	@Override
	public void onCreate( SQLiteDatabase db )
	{
		try {
		    NxLog.d( "CREATE DB Ver : " + DB_VER );
		    db.execSQL( DB_CREATE );

		} catch (SQLiteException se ) {
			Log.d(TAG, se.getMessage());
		}
	}

	/**
	 * Only stored values are rewritten; the table layout stays the same. Up to version 8, the
	 * user, password and DDNS id of every row are encoded, and from 9 to 13 only the DDNS id, e.g.
	 * an upgrade from 12 to 14 re-encodes ddnsid alone. The literal bounds 8 and 13 match
	 * DB_VER_OLD and DB_VER_OLD2.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w("nsys", "Upgrading database from version " + oldVersion + " to " + newVersion);

		
		Cursor c = db.rawQuery("SELECT * FROM " + DB_DEV_TABLE, null );		

		// An empty table makes moveToFirst false, so both branches are skipped.
		if (oldVersion <= 8 && c != null && c.moveToFirst()) {
			Log.w("nsys", "Upgrading database old2...");
			do {
				
				int id_col = c.getColumnIndex(NxDbHelper.COL_ID);
				int id = c.getInt(id_col);
				
				int user_col = c.getColumnIndex(NxDbHelper.COL_USER);
				String user = c.getString(user_col);
				
				int pw_col = c.getColumnIndex(NxDbHelper.COL_PASSWORD);
				String pw = c.getString(pw_col);

				int ddnsid_col = c.getColumnIndex(NxDbHelper.COL_DDNSID);
				String ddnsid = c.getString(ddnsid_col);
								
				// Each row has its own try, so a failure is logged and the loop moves to the next
				// row; updates already made for that row stay.
				try {
					String ret = NxCfg.FNENCRYPT(user);
					ContentValues updateValues = new ContentValues();
					updateValues.put(COL_USER, ret);
					db.update(NxDbHelper.DB_DEV_TABLE, updateValues, "_id=" + id, null);


					ret = NxCfg.FNENCRYPT(pw);
					ContentValues updateValues1 = new ContentValues();
					updateValues1.put(COL_PASSWORD, ret);
					db.update(NxDbHelper.DB_DEV_TABLE, updateValues1, "_id=" + id, null);
					
					ret = NxCfg.FNENCRYPT(ddnsid);
					NxLog.d("ddnsid_old1 : " + id + " " + ddnsid + ", " + ret);
					ContentValues updateValues2 = new ContentValues();
					updateValues2.put(COL_DDNSID, ret);
					db.update(NxDbHelper.DB_DEV_TABLE, updateValues2, "_id=" + id, null);
				} catch (Exception e) {
					NxLog.d("db err : " + e.getMessage());
					e.printStackTrace();
				}

            } while (c.moveToNext());

            c.close();

		} else if ((oldVersion > 8 && oldVersion <= 13) && c != null && c.moveToFirst()) {
			
			Log.w("nsys", "Upgrading database for old2...");
			do {
				
				int id_col = c.getColumnIndex(NxDbHelper.COL_ID);
				int id = c.getInt(id_col);

				int ddnsid_col = c.getColumnIndex(NxDbHelper.COL_DDNSID);
				String ddnsid = c.getString(ddnsid_col);
				
				try {
					String ret = NxCfg.FNENCRYPT(ddnsid);
					NxLog.d("ddnsid_old2 : " + id + "  " + ddnsid + ", " + ret);
					ContentValues updateValues = new ContentValues();
					updateValues.put(COL_DDNSID, ret);
					db.update(NxDbHelper.DB_DEV_TABLE, updateValues, "_id=" + id, null);
				} catch (Exception e) {
					NxLog.d("db err : " + e.getMessage());
					e.printStackTrace();
				}

            } while (c.moveToNext());

            c.close();
			
		}

	}

	
	private SQLiteDatabase getdb()
	{
	    if(idb == null) {
	    	// The first open also creates or upgrades the file through onCreate or onUpgrade.
	    	idb = getWritableDatabase();
	    }
	    
	    return idb;
	}
	
	public boolean deleteRow( long _rowid )
	{
		// True when at least one row with this _id was removed.
		return getdb().delete( DB_DEV_TABLE, COL_ID + "=" + _rowid, null ) > 0;
	}

	public boolean deleteRowAll()
	{
		// A null where clause deletes every row; the result is false for an already empty table.
		return getdb().delete( DB_DEV_TABLE, null, null ) > 0;
	}

	public long getDeviceCount()
	{
		long l = 0;
		if ( getdb() != null ) {
			// COUNT(*) always yields one row, so an empty table gives 0.
			Cursor c = getdb().rawQuery("SELECT COUNT(*) AS TOTAL FROM " + DB_DEV_TABLE, null );
			if ( c != null ) {
				int index = c.getColumnIndex( "TOTAL" );
				c.moveToFirst();
				l = c.getInt( index );
				c.close();
			}
		}
		return l;
	}

	public Cursor fetchAllRows()
	{
		// The caller must close the returned cursor; its columns come back in table order,
		// matching the ID_COL_* indexes.
		return getdb().rawQuery("SELECT * FROM " + DB_DEV_TABLE, null );
	}

	public Cursor fetchRow( long rowid ) throws SQLException
	{
		// The cursor is moved to its first row before return; when no row has this id it is empty,
		// and reading a column from it throws.
		Cursor c = getdb().rawQuery("SELECT * FROM " + DB_DEV_TABLE + " WHERE " + COL_ID + "=" + rowid, null );
		if ( c != null ) {
			c.moveToFirst();
		}

		return c;
	}


	public ArrayList<String> getAutoCompleteIP() {
		ArrayList<String> arr = null;
		String s = String.format("SELECT DISTINCT %s, %s FROM %s", COL_IP, COL_IP, DB_DEV_TABLE);
		Cursor c = getdb().rawQuery(s, null);
		
		if (c.moveToFirst() ) {
			int idx = c.getColumnIndex(COL_IP);
			
			arr = new ArrayList<String>();
			do {
				c.getString(idx);
				arr.add(c.getString(idx));
			} while ( c.moveToNext() );
			
		}
		
		c.close();
		return arr;
	}

	public void debugDBInsert()
	{
	}

	public void updateRow()
	{
	}
	
	/**
	 * An id of -1 inserts and returns the new row id, or -1 if the insert fails; any other id
	 * updates that row and returns the number of rows changed, so 0 means no such id.
	 */
	public int updateRow( NxDevice dev  )
	{
		ContentValues updateValues = new ContentValues();
		updateValues.put(NxDbHelper.COL_NAME, dev.name );
		updateValues.put(NxDbHelper.COL_DEVICE_TYPE, dev.device_type);
		updateValues.put(NxDbHelper.COL_MODEL, dev.model);
		
        
		// If encryption throws, the remaining credential puts are skipped: an update keeps the old
		// values of those columns, while an insert missing user or password breaks their not-null
		// rule and yields -1.
		try {
			String ret = NxCfg.FNENCRYPT(dev.user);
			updateValues.put(NxDbHelper.COL_USER, ret);

			ret = NxCfg.FNENCRYPT(dev.pw);
			updateValues.put(NxDbHelper.COL_PASSWORD, ret);
			
			ret = NxCfg.FNENCRYPT(dev.ddnsid);
			updateValues.put(NxDbHelper.COL_DDNSID, ret);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		updateValues.put(NxDbHelper.COL_IP, dev.ip );
		updateValues.put(NxDbHelper.COL_PORT, dev.port );
		updateValues.put(NxDbHelper.COL_DDNSIP, dev.ddnsip );
		updateValues.put(NxDbHelper.COL_DDNSPORT, dev.ddnsport );
		updateValues.put(NxDbHelper.COL_DDNSUSE, dev.ddnsuse );
		updateValues.put(NxDbHelper.COL_CH, dev.ch );		
		updateValues.put(NxDbHelper.COL_PUSHUSE, dev.pushuse );

		int row = -1;
		//insert
		if ( dev.id == -1) {
			row = (int)getdb().insert( DB_DEV_TABLE, null, updateValues );
		} else {
			row = getdb().update( DB_DEV_TABLE, updateValues, COL_ID + "=" + dev.id, null );

		}
		
		return row;
	}
	
	/**
	 * Writes the same values as updateRow, but finds its target by DDNS id instead of _id, so
	 * every row with that id is overwritten; it returns either the count of rows updated or the
	 * new row id.
	 */
	public int updateRowCheck( NxDevice dev  )
	{
		ContentValues updateValues = new ContentValues();
		updateValues.put(NxDbHelper.COL_NAME, dev.name );
		updateValues.put(NxDbHelper.COL_DEVICE_TYPE, dev.device_type);
		updateValues.put(NxDbHelper.COL_MODEL, dev.model);
		
        
		try {
			String ret = NxCfg.FNENCRYPT(dev.user);
			updateValues.put(NxDbHelper.COL_USER, ret);

			ret = NxCfg.FNENCRYPT(dev.pw);
			updateValues.put(NxDbHelper.COL_PASSWORD, ret);
			
			ret = NxCfg.FNENCRYPT(dev.ddnsid);
			updateValues.put(NxDbHelper.COL_DDNSID, ret);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		updateValues.put(NxDbHelper.COL_IP, dev.ip );
		updateValues.put(NxDbHelper.COL_PORT, dev.port );
		updateValues.put(NxDbHelper.COL_DDNSIP, dev.ddnsip );
		updateValues.put(NxDbHelper.COL_DDNSPORT, dev.ddnsport );
		updateValues.put(NxDbHelper.COL_DDNSUSE, dev.ddnsuse );
		updateValues.put(NxDbHelper.COL_CH, dev.ch );		
		updateValues.put(NxDbHelper.COL_PUSHUSE, dev.pushuse );

		// The bound value is the encrypted id after SQLite's upper(), so a stored value matches
		// only if it equals that uppercased text; a null ddnsid throws inside the try and also
		// ends in the insert.
		int row = 0;
		//DDNSID 체크
		try {
			// Matches rows whose stored ddnsid is this one; a device without one matches none.
			// Zero matches, or an exception, leads to an insert instead.
			if (dev.ddnsid.length() > 0)
				row = getdb().update(DB_DEV_TABLE, updateValues, NxDbHelper.COL_DDNSID + "=upper(?)", new String[] { NxCfg.FNENCRYPT(dev.ddnsid) } );
		} catch(Exception e) {
			 e.getStackTrace();
		}
		

		//insert
		if ( row < 1) {
			// insert returns a long row id, narrowed to int here.
			row = (int)getdb().insert( DB_DEV_TABLE, null, updateValues );
		}
		
		return row;
	}

	/**
	 * _fieldId goes into the statement unchanged as the column name, so it must be one of the
	 * COL_* names; the result is the number of rows changed.
	 */
	public int updateField(long id, String _fieldId, int val)
	{
		ContentValues updateValues = new ContentValues();
		updateValues.put(_fieldId, val);

		return getdb().update(DB_DEV_TABLE, updateValues, COL_ID + "=" + id, null);
	}

	/**
	 * _where is used as written, and a null where updates every row in the table.
	 */
	public int updateFieldSetWhere(String _fieldId, String val, String _where)
	{
		ContentValues updateValues = new ContentValues();
		updateValues.put(_fieldId, val);
		
		return getdb().update(DB_DEV_TABLE, updateValues, _where, null);
	}

	
	public int updateField(long id, String _fieldId, String val)
	{
		ContentValues updateValues = new ContentValues();
		updateValues.put(_fieldId, val);

		return getdb().update(DB_DEV_TABLE, updateValues, COL_ID + "=" + id, null);
	}
	
	private static final String TAG = "DbHelper";

	/**
	 * Raising this number makes the next open call onUpgrade with the old version.
	 */
	private static final int DB_VER = 14;
	private static final int DB_VER_OLD2 = 13;
	private static final int DB_VER_OLD = 8;
	public static final String DB_DEV_TABLE = "dev";
	/**
	 * These are column positions in a SELECT * cursor, in the order DB_CREATE declares the
	 * columns, so the two must change together.
	 */
	public static final int ID_COL_ID = 0;
	public static final int ID_COL_NAME = 1;
	public static final int ID_COL_DEVICE_TYPE = 2;
	public static final int ID_COL_MODEL = 3;
	public static final int ID_COL_USER = 4; 
	public static final int ID_COL_PASSWORD = 5;
	public static final int ID_COL_IP = 6;
	public static final int ID_COL_PORT = 7;
	public static final int ID_COL_DDNSIP = 8;
	public static final int ID_COL_DDNSPORT = 9;
	public static final int ID_COL_DDNSID = 10;
	public static final int ID_COL_DDNSUSE = 11;
	public static final int ID_COL_CH = 12;
	public static final int ID_COL_PUSHUSE = 13;

	public static final String COL_DDNSID					= "ddnsid";
	
	public static final String COL_ID 						= "_id";
	public static final String COL_NAME 					= "name";
	public static final String COL_DEVICE_TYPE 				= "device_type";
	public static final String COL_MODEL 					= "model";
	public static final String COL_USER 					= "user";
	public static final String COL_PASSWORD 				= "password";
	public static final String COL_IP 						= "ip";
	public static final String COL_PORT 					= "port";
	public static final String COL_DDNSIP 					= "ddnsip";
	public static final String COL_DDNSPORT 				= "ddnsport";
	public static final String COL_DDNSUSE 					= "ddnsuse";
	public static final String COL_CH 					    = "ch";
	/**
	 * Push-use values are stored in the column named codec.
	 */
	public static final String COL_PUSHUSE 					= "codec";
	
	/**
	 * name, user, password, ip and port are declared not null, and the other columns apart from
	 * _id accept null; autoincrement keeps deleted row ids from being reused.
	 */
	private static final String DB_CREATE =
		    "create table " +
		    DB_DEV_TABLE + " (" +
		    COL_ID + " integer primary key autoincrement, " +
		    COL_NAME + " text not null, " +
		    COL_DEVICE_TYPE + " integer, " +
		    COL_MODEL + " integer, " +
		    COL_USER + " text not null," +
		    COL_PASSWORD + " text not null," +
		    COL_IP + " text not null," +
		    COL_PORT + " integer not null," +
		    COL_DDNSIP + " text," +
		    COL_DDNSPORT + " integer," +
		    COL_DDNSID + " text," +
		    COL_DDNSUSE + " integer, " +
		    COL_CH + " integer," +
		    COL_PUSHUSE + " integer" +
		    ");";
}
