/*
 * Stores notification feedback entries (type, body, time) in the notification_feedback table,
 * reads them back in bulk and purges them by time. Each method swallows exceptions and prints the
 * stack trace, so on failure a caller gets an empty list or a silent no-op instead of an
 * exception. deleteFeedback decides what to purge by comparing the stored time column with the
 * clock at the moment of the call.
 */
package com.bravalio.platform.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.bravalio.platform.android.model.NotificationFeedback;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;

/**
 * 存放推送反馈到时间戳
 */
public class NotificationFeedbackDBManager {

    public static final String TABLE_NAME = "notification_feedback";


    public static void insertFeedback(Context context, NotificationFeedback feedback) {
        if (context != null && feedback != null) {
            try {
                XinydDBManager mgr = XinydDBManager.getInstance(context);

                ContentValues values = new ContentValues();
                values.put("type", feedback.getType());
                values.put("body", feedback.getBody());
                values.put("time", feedback.getTime());

                mgr.inert(context, TABLE_NAME, values);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static ArrayList<NotificationFeedback> selectAllFeedback(Context context) {
        ArrayList<NotificationFeedback> list = new ArrayList<>();
        if (context != null) {
            Cursor c = null;
            try {
                XinydDBManager mgr = XinydDBManager.getInstance(context);

                c = mgr.select(TABLE_NAME, null, null, null, null);
                if (c != null) {
                    // The do-while after moveToFirst visits each row exactly once. An empty table
                    // skips the loop and returns the empty list.
                    if (c.moveToFirst()) {
                        do {
                            String type = c.getString(c.getColumnIndex("type"));
                            String body = c.getString(c.getColumnIndex("body"));
                            String time = c.getString(c.getColumnIndex("time"));
                            XinydUtils.logE("type:" + type + "body:" + body);
                            NotificationFeedback feedback = new NotificationFeedback(type, body, time);
                            list.add(feedback);
                        } while (c.moveToNext());
                    }
                    c.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public static void deleteFeedback(Context context) {
        if (context != null) {
            try {
                XinydDBManager mgr = XinydDBManager.getInstance(context);
                // Deletes rows whose time is below the current System.currentTimeMillis(). With a
                // clock value of N, a row with time N-1000 is deleted and a row with time N+1 is
                // kept. The cutoff is in epoch milliseconds, so it lines up with stored times only
                // if they use the same unit.
                mgr.delete(context, TABLE_NAME, "time<?", new String[]{String.valueOf(System.currentTimeMillis())});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
