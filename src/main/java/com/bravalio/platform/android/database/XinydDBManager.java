package com.bravalio.platform.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SDK数据库
 * One SQLite store per process behind UserDBManager, GoogleOrderDBManager,
 * ThirdPartyOrderDBManager, NotificationFeedbackDBManager and PermissionDBManager. The tables hold
 * exactly the columns those managers write and read; text columns that are read back and compared
 * with equals default to ''. Values always go in as parameters.
 */
public class XinydDBManager {
	private static final String DB_NAME = "XinydSDK.db";
	/**
	 * onUpgrade does nothing and onCreate runs only when XinydSDK.db doesn't exist yet, so raising
	 * this alone changes no table on a device that already has the file.
	 */
	private static final int DB_VERSION = 1;

	/**
	 * The first getInstance call fixes the context for the life of the process; contexts passed
	 * later are not used.
	 */
	private static XinydDBManager instance = null;

	private final DBHelper helper;

	private XinydDBManager(Context context) {
		// Only the application context is kept, so the singleton never holds an activity.
		helper = new DBHelper(context.getApplicationContext());
	}

	/**
	 * A null context throws here.
	 */
	public static synchronized XinydDBManager getInstance(Context context) {
		if (instance == null) {
			instance = new XinydDBManager(context);
		}
		return instance;
	}

	/**
	 * 插入一行
	 * @return the new row id, or -1 when the insert failed
	 */
	public long inert(Context context, String table, ContentValues values) {
		// With empty or null values and no null-column hack SQLite has no valid INSERT, so this
		// returns -1 and adds no row.
		return helper.getWritableDatabase().insert(table, null, values);
	}

	/**
	 * 更新
	 * @return the number of rows changed
	 */
	public int update(Context context, String table, ContentValues values, String whereClause, String[] whereArgs) {
		// An update with nothing to set changes no row (SQLite has no "UPDATE t SET" form).
		if (values == null || values.size() == 0) {
			return 0;
		}
		return helper.getWritableDatabase().update(table, values, whereClause, whereArgs);
	}

	/**
	 * 查询
	 * The cursor is never null; the caller closes it.
	 */
	public Cursor select(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
		// No GROUP BY or HAVING is used; a null selection returns every row of the table.
		return helper.getReadableDatabase().query(table, columns, selection, selectionArgs, null, null, orderBy);
	}

	/**
	 * 删除
	 * @return the number of rows deleted
	 */
	public int delete(Context context, String table, String whereClause, String[] whereArgs) {
		// A null whereClause deletes every row, and the count of those rows is returned.
		return helper.getWritableDatabase().delete(table, whereClause, whereArgs);
	}

	private static class DBHelper extends SQLiteOpenHelper {

		DBHelper(Context context) {
			// The null factory gives the platform's default cursors.
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Column order of user_info is the order UserDBManager.showTable prints.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + UserDBManager.TABLE_NAME + " ("
					+ "user_id TEXT PRIMARY KEY, "
					+ "user_tp_type TEXT DEFAULT '', "
					+ "user_tp_id TEXT DEFAULT '', "
					+ "user_tp_data TEXT DEFAULT '', "
					+ "user_session TEXT DEFAULT '', "
					+ "user_last_login TEXT DEFAULT '')");
			// One order number may have several rows (one per user), so order_sn is not unique.
			db.execSQL("CREATE TABLE IF NOT EXISTS google_billing_order ("
					+ "user_id TEXT DEFAULT '', "
					+ "order_sn TEXT DEFAULT '', "
					+ "sku TEXT DEFAULT '', "
					+ "price_amount_micros TEXT DEFAULT '', "
					+ "price_currency_code TEXT DEFAULT '', "
					+ "order_status INTEGER DEFAULT -1, "
					+ "trade_seq TEXT DEFAULT '', "
					+ "purchase_data TEXT DEFAULT '', "
					+ "extra TEXT DEFAULT '')");
			// A row here carries only the order number.
			db.execSQL("CREATE TABLE IF NOT EXISTS third_party_order ("
					+ "order_sn TEXT DEFAULT '')");
			// time holds epoch milliseconds; INTEGER affinity makes "time<?" compare as numbers.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + NotificationFeedbackDBManager.TABLE_NAME + " ("
					+ "type TEXT DEFAULT '', "
					+ "body TEXT DEFAULT '', "
					+ "time INTEGER DEFAULT 0)");
			// is_requested is 0 until a row says otherwise, so an inserted name alone reads as not
			// yet requested.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + PermissionDBManager.TABLE_NAME + " ("
					+ "permission_name TEXT DEFAULT '', "
					+ "is_requested INTEGER DEFAULT 0)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
