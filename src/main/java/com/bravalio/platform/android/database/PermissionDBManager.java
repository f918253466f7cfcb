/*
 * Records, per permission name, whether it has been requested, in the permission_status table. The
 * database context is the static Constant.activity, not one passed in by the caller. Both methods
 * ignore empty permission names and swallow exceptions.
 */
package com.bravalio.platform.android.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;

/**
 * 存放权限状态的数据库
 */
public class PermissionDBManager {
    public static final String TABLE_NAME = "permission_status";

    public static void insertPermissionStatus(String permission, int isRequested) {
        if (!TextUtils.isEmpty(permission)) {
            try {
                XinydDBManager mgr = XinydDBManager.getInstance(Constant.activity);
                ContentValues values = new ContentValues();
                values.put("permission_name", permission);
                // isRequested is stored exactly as given; no range is enforced here.
                values.put("is_requested", isRequested);
                mgr.inert(Constant.activity, TABLE_NAME, values);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static int selectPermissionStatus(String permission) {
        // -1 is returned when the name is empty, no row matches or the query throws. Otherwise the
        // result is is_requested from the first matching row.
        int permissionStatus = -1;
        if (!TextUtils.isEmpty(permission)) {
            try {
                XinydDBManager mgr = XinydDBManager.getInstance(Constant.activity);
                Cursor c = mgr.select(TABLE_NAME, new String[]{"is_requested"}, "permission_name=?", new String[]{permission}, null);
                if (c.moveToFirst()) {
                    permissionStatus = c.getInt(c.getColumnIndex("is_requested"));
                } else {
                    c.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return permissionStatus;
    }
}
