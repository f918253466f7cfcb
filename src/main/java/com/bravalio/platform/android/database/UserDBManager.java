/*
 * Manages saved login accounts in the user_info table, keyed by user_id, and migrates accounts
 * from an older schema. mergeOldTable reads the legacy user table and, if it exists, the user_type
 * table. It builds XinydUser objects and hands each to insertOrUpdateUser, which either merges
 * into an existing row or inserts a new one. getUserByID and getAllUser map the same six columns
 * back into XinydUser. Legacy reads open Xinyd.db directly through Constant.activity, while
 * user_info access goes through XinydDBManager.
 */
package com.bravalio.platform.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.login.model.XinydUserSession;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;

/**
 * 用户数据管理
 */
public class UserDBManager {

	public static final String TABLE_NAME = "user_info";

    /**
     * 合并旧的数据库
     * @param context
     */
	public static void mergeOldTable(Context context) {
		// Migration runs only when the legacy user table exists. While that table remains, each
		// call re-merges the same users through insertOrUpdateUser.
		if (isTableExist("user")) {
			SQLiteDatabase db = null;
			// Legacy rows are collected first and written afterwards, so the legacy cursor is
			// closed before anything is written to user_info.
			ArrayList<XinydUser> userList = new ArrayList<XinydUser>();
			try {
				db = Constant.activity.openOrCreateDatabase("Xinyd.db", Context.MODE_PRIVATE, null);
				Cursor cursor = db.query("user", null, null, null, null, null, null);
				while (cursor.moveToNext()) {
					XinydUser user = new XinydUser();

					String userId = cursor.getString(cursor.getColumnIndex("user_id"));
					user.setUserID(userId);

					String session = cursor.getString(cursor.getColumnIndex("session"));
					user.setUserSession(new XinydUserSession(session));

					String time = cursor.getString(cursor.getColumnIndex("last_login"));
					user.setUserLastLogin(time);
					
					userList.add(user);
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Third-party details come from user_type, matched by user_id. A user with no
			// user_type row becomes anonymous, with an empty third-party id and empty data.
			if (isTableExist("user_type")) {
				try {
					for (int i = 0; i < userList.size(); i++) {
						XinydUser user = userList.get(i);
						String userId = user.getUserID();
						Cursor tempCur = db.query("user_type", null, "user_id=?", new String[]{userId}, null, null, null);
						if (tempCur.moveToFirst()) {
							
							String userTpId = tempCur.getString(tempCur.getColumnIndex("tp_user_id"));
							user.setUserTpID(userTpId);
							
							String userTpData = tempCur.getString(tempCur.getColumnIndex("tp_user_data"));
							user.setUserTpData(userTpData);
							
							int typeCode = tempCur.getInt(tempCur.getColumnIndex("user_type"));
							numToStr(user, typeCode);
						} else {
							user.setUserTpID("");
							user.setUserTpType("anonymous");
							user.setUserTpData("");
						}
						tempCur.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// This loop runs even when user_type is absent; in that case users are written without
			// any type fields set here.
			for (int i = 0; i < userList.size(); i++) {
				XinydUser user = userList.get(i);
				insertOrUpdateUser(context, user);
			}
		}
	}

	/**
	 * Codes 0 through 10 map to fixed names. For example, 2 sets google and 10 sets mobile. Any
	 * other code leaves the user's type as it was.
	 */
	private static void numToStr(XinydUser user, int typeCode) {
		switch (typeCode) {
		case 0:
			user.setUserTpType("anonymous");
			break;
		case 1:
			user.setUserTpType("fb");
			break;
		case 2:
			user.setUserTpType("google");
			break;
		case 3:
			user.setUserTpType("email");
			break;
		case 4:
			user.setUserTpType("weibo");
			break;
		case 5:
			user.setUserTpType("wechat");
			break;
		case 6:
			user.setUserTpType("line");
			break;
		case 7:
			user.setUserTpType("twitter");
			break;
		case 8:
			user.setUserTpType("vk");
			break;
		case 9:
			user.setUserTpType("amazon");
			break;
		case 10:
			user.setUserTpType("mobile");
			break;
		default:
			break;
		}
	}

	/**
	 * 判断某表是否存在
	 * 
	 * @param table
	 * @return
	 */
	private static boolean isTableExist(String table) {
		if (TextUtils.isEmpty(table)) {
			return false;
		}

		boolean isExist = false;
		Cursor c;
		try {
			SQLiteDatabase db = Constant.activity.openOrCreateDatabase("Xinyd.db", Context.MODE_PRIVATE, null);
			// Reads every table name from sqlite_master and compares each one with an exact,
			// case-sensitive equals. Any exception leaves the result false.
			c = db.rawQuery("select name from sqlite_master where type='table'", null);
			while (c.moveToNext()) {
				String tTable = c.getString(0);
				if (tTable.equals(table)) {
					isExist = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isExist;
	}
	
    /**
     * 插入或更新用户数据
     * @param context
     * @param user
     */
	public static void insertOrUpdateUser(Context context, XinydUser user) {
		// A null user or an empty user id is only logged; nothing is written.
		if(user == null || TextUtils.isEmpty(user.getUserID())){
			XinydUtils.logD("insert user error: user is null");
		} else {
			
			XinydUser dbUser = getUserByID(context, user.getUserID());
			XinydDBManager mgr = XinydDBManager.getInstance(context);
			ContentValues values = new ContentValues();
			
			if(dbUser != null){
				// A field is updated only when the new value is non-empty and differs; an empty new
				// value never replaces a stored one, and a null stored value is treated as different.
				if(!TextUtils.equals(dbUser.getUserTpType(), user.getUserTpType()) 
						&& !TextUtils.isEmpty(user.getUserTpType())){
					values.put("user_tp_type", user.getUserTpType());
				}
				if(!TextUtils.equals(dbUser.getUserTpID(), user.getUserTpID()) 
						&& !TextUtils.isEmpty(user.getUserTpID())){
					values.put("user_tp_id", user.getUserTpID());
				}
				if(!TextUtils.equals(dbUser.getUserTpData(), user.getUserTpData()) 
						&& !TextUtils.isEmpty(user.getUserTpData())){
					values.put("user_tp_data", user.getUserTpData());
				}
				if(!TextUtils.equals(dbUser.getUserLastLogin(), user.getUserLastLogin()) 
						&& !TextUtils.isEmpty(user.getUserLastLogin())){
					values.put("user_last_login", user.getUserLastLogin());
				}
				// Unlike the fields above, the session is not compared: it is written on every
				// update whenever it is present.
				if(user.getUserSession() != null){
					values.put("user_session", user.getUserSession().toString());
				}
				// user_id is never changed on this path; it only selects the row to update.
				mgr.update(context, TABLE_NAME, values, "user_id=?", new String[]{user.getUserID()});
			} else {
				
				// A new row takes every field as given, empty values included. Later calls can
				// fill these in through the update branch, which accepts only non-empty values.
				values.put("user_id", user.getUserID());
				values.put("user_tp_type", user.getUserTpType());
				values.put("user_tp_id", user.getUserTpID());
				values.put("user_tp_data", user.getUserTpData());
				values.put("user_last_login", user.getUserLastLogin());
				values.put("user_session", user.getUserSession().toString());
				
				mgr.inert(context, TABLE_NAME, values);
			}
		}
	}
	
	/**
	 * 获得用户数据
	 * @param context
	 * @param uid
	 * @return
	 */
	public static XinydUser getUserByID(Context context, String uid){
		XinydUser user = null;
		if(TextUtils.isEmpty(uid)){
			XinydUtils.logD("get user by id error: user is null");
		} else {
			XinydDBManager mgr = XinydDBManager.getInstance(context);
			Cursor c = mgr.select(TABLE_NAME, null, "user_id=?", new String[]{uid}, null);
			// Only the first row with this id is used. null is returned for an empty id or when no
			// row matches.
			if(c != null && c.moveToFirst()){
				user = new XinydUser();
				user.setUserID(c.getString(c.getColumnIndex("user_id")));
				user.setUserTpType(c.getString(c.getColumnIndex("user_tp_type")));
				user.setUserTpID(c.getString(c.getColumnIndex("user_tp_id")));
				user.setUserTpData(c.getString(c.getColumnIndex("user_tp_data")));
				user.setUserSession(
						new XinydUserSession(c.getString(c.getColumnIndex("user_session"))));
				user.setUserLastLogin(c.getString(c.getColumnIndex("user_last_login")));
				c.close();
			}
		}
		return user;
	}
	
	/**
	 * 获得所有用户数据
	 * @param context
	 * @return
	 */
	public static ArrayList<XinydUser> getAllUser(Context context){
		ArrayList<XinydUser> userList = new ArrayList<XinydUser>();
		XinydDBManager mgr = XinydDBManager.getInstance(context);
		
		Cursor c = mgr.select(TABLE_NAME, null, null, null, 
				"user_last_login DESC");
		if(c != null){
			while(c.moveToNext()){
				XinydUser user = new XinydUser();
				user.setUserID(c.getString(c.getColumnIndex("user_id")));
				user.setUserTpType(c.getString(c.getColumnIndex("user_tp_type")));
				user.setUserTpID(c.getString(c.getColumnIndex("user_tp_id")));
				user.setUserTpData(c.getString(c.getColumnIndex("user_tp_data")));
				user.setUserSession(
						new XinydUserSession(c.getString(c.getColumnIndex("user_session"))));
				user.setUserLastLogin(c.getString(c.getColumnIndex("user_last_login")));
				userList.add(user);
			}
			c.close();
		}
		return userList;
	}
	
	/**
	 * 以用户id删除用户
	 * @param context
	 * @param uid
	 */
	public static void deleteUser(Context context, String uid){
		if(TextUtils.isEmpty(uid)){
			XinydUtils.logD("delete user by id error: uid is null");
		} else {
			XinydDBManager mgr = XinydDBManager.getInstance(context);
			mgr.delete(context, TABLE_NAME, "user_id=?", new String[]{uid});
		}
	}
	
	/**
	 * 打印user_info表
	 * @param context
	 */
	public static void showTable(Context context){
		XinydDBManager mgr = XinydDBManager.getInstance(context);
		Cursor c = mgr.select(TABLE_NAME, null, null, null, null);
		
		XinydUtils.logE("____打印表 "+TABLE_NAME+" 内容_______");
		XinydUtils.logE("user_id | user_tp_type | user_tp_id | user_tp_data | user_session | user_last_login");
		while(c.moveToNext()){
			// Each row's values are printed by position, with | after each one. The header above
			// lines up with the data only if the table's columns are in that order.
			int count = c.getColumnCount();
			String columnData = "";
			for(int i = 0; i < count; i++){
				String data = c.getString(i);
				columnData += data + "|";
			}
			XinydUtils.logE(columnData);
		}
		XinydUtils.logE("____打印表 "+TABLE_NAME+" 结束_______");
	}
}
