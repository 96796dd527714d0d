/*
 * Stores saved device sites in one SQLite table and mirrors them into an in-memory DeviceList.
 * InitDB must run first to create that list. readDB clears the list and reloads every row in _id
 * order. add, modify and delete each open a writable connection, change the table and close it,
 * then call readDB on success so the list matches the table again. On failure the list keeps its
 * old content.
 */
package kr.co.telviren.lib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;
import android.util.Log;

public class DBManager extends SQLiteOpenHelper {

    public static final String DEBUG_TAG = "DBManager";

    /**
     * Null until InitDB runs, and null again after DBRelease. readDB and the table-changing
     * methods use it, so they need InitDB first.
     */
    public DeviceList DeviceList = null;

    /** 디비 버전에 대해서 사용될 상수
     * 디비 조정이 필요할때에는 DATABASE_VERSION을 수정하면
     * 최초 실행시 조정할 수 있다.
     */
    private static final int DATABASE_VERSION = 1;


    /** 데이터베이스명 */
    private static final String DATABASE_NAME = "mFMA.db";



    /** 사이트 정보 테이블 그룹 */
    public static final class TableInfo implements BaseColumns {
        private TableInfo() {}
        /** 테이블 명 */
        public static final String TABLE_NAME = "table_siteinfo";

        /** 사이트 명 */
        public static final String COLUMN_SITE_NAME = "name";

        /** 서버 IP */
        public static final String COLUMN_SITE_IP = "ip";

        /** 서버 Port */
        public static final String COLUMN_SITE_PORT = "port";

        /** 사용자 ID */
        public static final String COLUMN_USER_ID = "id";

        /** 사용자 Password */
        public static final String COLUMN_USER_PWD = "pw";

        /** 기본 쿼리시 사용될 순서 */
        public static final String DEFAULT_SORT_ORDER = "_ID ASC";
    }

    /** 생성자 */
    public DBManager(Context context) {
        // Android runs onCreate on the first access to the named database file, and runs onUpgrade
        // when DATABASE_VERSION is higher than the stored version.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    /** 최초 데이터 베이스 생성시 */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id comes from BaseColumns. AUTOINCREMENT stops SQLite from reusing the ids of deleted
        // rows, so an id held in a DeviceInfo keeps naming one row.
        db.execSQL("CREATE TABLE " + TableInfo.TABLE_NAME + " (" + TableInfo._ID + " INTEGER PRIMARY KEY AUTOINCREMENT ," + TableInfo.COLUMN_SITE_NAME + " TEXT ," + TableInfo.COLUMN_SITE_IP + " TEXT ," + TableInfo.COLUMN_SITE_PORT + " INTEGER ," + TableInfo.COLUMN_USER_ID + " TEXT ," + TableInfo.COLUMN_USER_PWD + " TEXT );");
        Log.i(DEBUG_TAG, "onCreate DB");
    }

    /** 데이터 베이스 구조가 변경되었을 때 */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(DEBUG_TAG, "onUpgrade DB");
    }

    /** 데이터 베이스 오픈시 */
    @Override
    public void onOpen(SQLiteDatabase db)
    {
            super.onOpen(db);
            Log.i(DEBUG_TAG, "onOpen DB");
    }

    public void InitDB()//DB Open시작시
    {
        // Init does nothing, so the new list stays empty until readDB fills it.
        DeviceList = new DeviceList();
        DeviceList.Init();
    }
    public void DBRelease()//DB Close시작시
    {
        DeviceList.DeleteAll();//DeviceList Deallocation
        DeviceList = null;
    }

    /**DB에서 사이트 정보를 읽어 DeviceList를 다시 채운다.*/
    public void readDB()
    {
        // Cleared before the query so that rows removed from the table also disappear from the
        // list.
        DeviceList.DeleteAll();

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(TableInfo.TABLE_NAME);
        // 데이터베이스의 읽기권한을 얻어온다.
        SQLiteDatabase db = getReadableDatabase();
        // 질의를 수행한다.
        String [] asColumnsToReturn = new String [] { TableInfo.TABLE_NAME + "." + TableInfo._ID, TableInfo.TABLE_NAME + "." + TableInfo.COLUMN_SITE_NAME,
                TableInfo.TABLE_NAME + "." + TableInfo.COLUMN_SITE_IP, TableInfo.TABLE_NAME + "." + TableInfo.COLUMN_SITE_PORT,
                TableInfo.TABLE_NAME + "." + TableInfo.COLUMN_USER_ID, TableInfo.TABLE_NAME + "." + TableInfo.COLUMN_USER_PWD };
        // With no selection every row comes back. SQLite column names ignore case, so the "_ID
        // ASC" order sorts by _id.
        Cursor c = queryBuilder.query(db,         // The database to query
                asColumnsToReturn,  // The columns to return from the query
                null,
                null,
                null,
                null,
                TableInfo.DEFAULT_SORT_ORDER);     // The sort order

        // 데이터가 가져왔는지 확인한다.
        if( c.moveToFirst() ){
            // 그리고 루프를 돌면서 모든 데이터를 읽어온다.
            int site_cnt = c.getCount();
            if (site_cnt >0)
            {
                for( int k=0; k< site_cnt; k++)//site
                {
                    Log.i(DEBUG_TAG, "Site : " + k);

                    DeviceInfo dvr_info = new DeviceInfo();
                    // Each column is looked up by its bare name. Port, declared INTEGER, is read
                    // back with getInt.
                    dvr_info.id = c.getInt(c.getColumnIndex(TableInfo._ID));
                    dvr_info.siteName  = c.getString(c.getColumnIndex(TableInfo.COLUMN_SITE_NAME));
                    dvr_info.siteIP  = c.getString(c.getColumnIndex(TableInfo.COLUMN_SITE_IP));
                    dvr_info.sitePort  = c.getInt(c.getColumnIndex(TableInfo.COLUMN_SITE_PORT));
                    dvr_info.userID  = c.getString(c.getColumnIndex(TableInfo.COLUMN_USER_ID));
                    dvr_info.userPW  = c.getString(c.getColumnIndex(TableInfo.COLUMN_USER_PWD));

                    Log.i(DEBUG_TAG, "Site Info : "+ dvr_info.id +", "+ dvr_info.siteName);
                    DeviceList.Add(dvr_info);
                    c.moveToNext();
                }
            }
        }else{
            Log.i(DEBUG_TAG, "There is no data");        }

        // Both cursor and connection are closed here, so every later call reopens the database
        // through getReadableDatabase or getWritableDatabase.
        c.close();
        db.close();
    }

	/**DB 테이블과 DeviceList의 모든 내용을 지운다.*/	
	public void DeviceList_DeleteAll()
	{
		SQLiteDatabase db = getWritableDatabase();
		// A null where clause removes every row and returns the number removed.
		int del_res = db.delete(TableInfo.TABLE_NAME, null, null);
		db.close();

		// When the table was already empty, del_res is 0, so the cached list is left as it was.
		if(del_res > 0){
            Log.i(DEBUG_TAG, "DeviceList and DBTable Delete All success");
            DeviceList.DeleteAll();
        } else{
            Log.i(DEBUG_TAG, "SiteDeleteAll Fail");
        }
	}

	/**add요청시 명령을 수행한다.*/	 
	public void add(String name, String ip, int port, String id, String pw)
	{
		ContentValues values = new ContentValues();
	    values.put(TableInfo.COLUMN_SITE_NAME, name);
	    values.put(TableInfo.COLUMN_SITE_IP, ip);
	    // Port goes in as a string here but as an int in modify. Because the column has INTEGER
	    // affinity, SQLite stores a numeric string such as "8000" as an integer.
	    values.put(TableInfo.COLUMN_SITE_PORT, Integer.toString(port));		
	    values.put(TableInfo.COLUMN_USER_ID, id);
	    values.put(TableInfo.COLUMN_USER_PWD, pw);
	    
		SQLiteDatabase db = getWritableDatabase();
		// 입력된 값을 데이터베이스에 삽입한다.
		// 반환값은 입력된 새로운 로우의 id 값이 넘어온다.
		long ins_res = db.insert(TableInfo.TABLE_NAME, null, values);
		// insert returns the new row id, or -1 on error, and the check below relies on that.
		db.close();

		// 입력된 값이 정상인지 확인
		if(ins_res >= 0){
            Log.i(DEBUG_TAG, "Success_add");
            Log.i(DEBUG_TAG, "add site info : " + name + "," + ip + "," + port + "," + id);
            readDB();
        } else{
            Log.i(DEBUG_TAG, "Fail_add");
        }
	}

	/**mod요청시 명령을 수행한다*/	
	public void modify(int siteid, String sitename, String ip, int port, String id, String pw )
	{
		ContentValues values = new ContentValues();
	    values.put(TableInfo.COLUMN_SITE_NAME, sitename);
	    values.put(TableInfo.COLUMN_SITE_IP, ip);
	    values.put(TableInfo.COLUMN_SITE_PORT, port);		
	    values.put(TableInfo.COLUMN_USER_ID, id);
	    values.put(TableInfo.COLUMN_USER_PWD, pw);
	    
	    SQLiteDatabase db = getWritableDatabase();
	    // 입력된 값으로 데이터베이스를 수정한다.
	    String where = TableInfo._ID + "=?";
	    // siteid is bound as text. SQLite converts it by the column's integer affinity when
	    // comparing, so siteid 5 matches row 5.
	    String[] whereArgs = new String[] { Integer.toString(siteid) };		    
	    int mod_res = db.update(TableInfo.TABLE_NAME, values, where, whereArgs);//siteid는 변경불가이고 나머지 1개씩은 모두 가능
	    // update returns the number of matched rows. It is 0 when siteid is unknown, which skips
	    // the reload below.
	    db.close();
		
	    // 수정된 값이 정상인지 확인
	    if(mod_res > 0){
            Log.i(DEBUG_TAG, "Success_Mod");
            readDB();
        } else{
            Log.i(DEBUG_TAG, "Fail_Mod");
        }
	}

	/**del요청시 명령을 수행한다*/	 	
	public void delete(int siteid)
	{
	    SQLiteDatabase db = getWritableDatabase();
	    // 해당 id의 로우를 데이터베이스에서 삭제한다.
	    String where = TableInfo._ID + "=?";
	    String[] whereArgs = new String[] { Integer.toString(siteid) };		    
	    // Removes at most one row, since _id is the primary key. It returns 0 when siteid is
	    // absent.
	    int del_res = db.delete(TableInfo.TABLE_NAME, where, whereArgs);
	    db.close();
		
	    // 삭제가 정상인지 확인
	    if(del_res > 0){
            Log.i(DEBUG_TAG, "Success_del");
            readDB();
        } else{
            Log.i(DEBUG_TAG, "Fail_del");
        }
	}
}
