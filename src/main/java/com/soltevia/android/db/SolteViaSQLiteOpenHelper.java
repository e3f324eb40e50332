/*
 * Stores alarm tasks (a task count per install time) and photo paths per order in a local SQLite
 * database. Callers take the single helper from getInstance, and onCreate builds both tables when
 * the file is first created. Each data method keeps the connection it opens in the shared db
 * field. getWritableDatabase hands back the same cached connection until getCount closes it.
 */
package com.soltevia.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.soltevia.android.entity.AlarmTask;
import com.soltevia.android.entity.PhotoInfo;
import com.soltevia.android.util.MyLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 调苗信息数据库操作 添加更新数据库中的任务
 * 
 *
 */
public class SolteViaSQLiteOpenHelper extends SQLiteOpenHelper {

	private static final String TAG = "AlarmTaskSQLiteOpenHelper";
	private static final String DB_NAME = "soltevia_alarmtask.db";
	/**
	 * Raising this makes existing databases go through onUpgrade; the create statements only run
	 * on a new file.
	 */
	private static final int VERSION = 1;
	
	public static final String TABLE_ALARM_TASK = "alarm_task";
	private static final String CREATE_ALARM_TASK_SQL = "create table alarm_task("
			+ "id integer primary key autoincrement,"
			+ "installTime varchar(64),taskNum integer)";
	
	public static final String TABLE_INSTALL_PHOTO = "install_photo";
	/**
	 * addPhoto never sets addtime, so SQLite fills it with the local time of the insert.
	 */
	private static final String CREATE_INSTALL_PHOTO_SQL = "create table install_photo("
			+ "id integer primary key autoincrement,"
			+ "orderid varchar(64),picaddress varchar(512),"
			+ "addtime TIMESTAMP default (datetime('now', 'localtime'))"
			+ ")";
	private Context mContext;
	
	private  static SolteViaSQLiteOpenHelper dbHelper;
	
	private SolteViaSQLiteOpenHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
		mContext = context;
	}
	
	/**
	 * The context from the first call is the one kept; later calls return the same helper and
	 * ignore the context they pass.
	 */
	public static SolteViaSQLiteOpenHelper getInstance(Context context) {
		if (dbHelper==null) {
			synchronized (SolteViaSQLiteOpenHelper.class) {
				if (dbHelper==null) {
					dbHelper = new SolteViaSQLiteOpenHelper(context);
				}
			}
		}
		return dbHelper;
	}

	/**
	 * SQLiteOpenHelper calls this only when the database file does not exist yet, so both tables
	 * appear together on first open.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		MyLog.v(TAG,CREATE_ALARM_TASK_SQL);
		db.execSQL(CREATE_ALARM_TASK_SQL);

		db.execSQL(CREATE_INSTALL_PHOTO_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	
	private SQLiteDatabase db;
	/**
	 * Counts rows by loading the whole table into a cursor, then closes the database; the next
	 * method call reopens it through getWritableDatabase.
	 */
	public int getCount(String tableName) {
		db = dbHelper.getWritableDatabase();
		Cursor c = db.query(tableName, null, null, null, null, null, null);
		int count = c.getCount();
		MyLog.v(TAG,"getCount,row count:"+count);
		c.close();
		db.close();
		return count;
	}

	/**
	 * A null or empty list returns before deleting, so the old rows stay. The delete commits on
	 * its own, while the inserts from addTask share this open connection and so commit together at
	 * endTransaction.
	 */
	public void addAllAlarmTask(List<AlarmTask> listAlarmTask) {
		if (listAlarmTask == null || listAlarmTask.size() == 0) {
			return;
		}
		db = this.getWritableDatabase();
		db.delete(TABLE_ALARM_TASK, null, null);
		db.beginTransaction();
		for (AlarmTask alarmTask : listAlarmTask) {
			addTask(alarmTask);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * Returns taskNum of the first row matching date, or 0 when none does; the <>'' test means an
	 * empty date always gives 0.
	 */
	public int getCurrDateAlarmTaskNum(String date) {
		int taskNum = 0;
		db = this.getWritableDatabase();
		Cursor cursor = db.query(TABLE_ALARM_TASK,
				null, "installTime = ? and installTime<>''",
				new String[] { String.valueOf(date) }, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			MyLog.v(TAG,cursor.getCount() + "");
			cursor.moveToFirst();
			taskNum = cursor.getInt(cursor.getColumnIndex("taskNum"));
		}
		cursor.close();
		return taskNum;
	}

	public void addTask(AlarmTask alarmTask) {
		if (alarmTask == null) {
			return;
		}
		db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("installTime", alarmTask.getInstallTime());
		// taskNum is a String; the integer column stores numeric text such as "5" as the number 5.
		cv.put("taskNum", alarmTask.getTaskNum());
		db.insert(TABLE_ALARM_TASK, null, cv);
	}

	public void delAllAlarmTask() {
		db = this.getWritableDatabase();
		db.delete(TABLE_ALARM_TASK, null, null);
	}

	public void addPhoto(String orderId,String photoAddress) {
		if (TextUtils.isEmpty(orderId)||TextUtils.isEmpty(photoAddress)) {
			return;
		}
		db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("orderid", orderId);
		cv.put("picaddress", photoAddress);
		db.insert(TABLE_INSTALL_PHOTO, null, cv);
	}

	/**
	 * Each call to getListPhotoByOrderId clears and refills this one list, so a list returned
	 * earlier changes as well.
	 */
	private List<PhotoInfo> listPhtoto = new ArrayList<PhotoInfo>();
	/**
	 * Rows come back in id order, which is insertion order; String.valueOf sends a null orderid as
	 * the text "null".
	 */
	public List<PhotoInfo> getListPhotoByOrderId(String orderid) {
		listPhtoto.clear();
		db = this.getWritableDatabase();
		Cursor cursor = db.query(TABLE_INSTALL_PHOTO,
				null, "orderid = ?",
				new String[] { String.valueOf(orderid) }, null, null, "id asc");
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			PhotoInfo photoInfo = new PhotoInfo();
			photoInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
			photoInfo.setOrderId(cursor.getString(cursor.getColumnIndex("orderid")));
			photoInfo.setPicAddress(cursor.getString(cursor.getColumnIndex("picaddress")));
			listPhtoto.add(photoInfo);
		}
		cursor.close();
		return listPhtoto;
	}
}
