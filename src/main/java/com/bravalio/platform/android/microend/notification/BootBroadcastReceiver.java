/*
 * After the device finishes booting, this re-creates the alarms for locally stored notices. It
 * reads a count and per-index fields from the "local_notice" preferences and schedules one wake-up
 * alarm per usable entry. Each alarm carries the notice fields as extras to PushBroadcastReceiver.
 */
package com.bravalio.platform.android.microend.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

// 开机广播
public class BootBroadcastReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        // Alarms set with AlarmManager do not survive a reboot, so they are rebuilt only on this
        // boot action.
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            resetPush(context);
        }
    }

    // 重置推送, 开机后
    private void resetPush(Context context){
        // Entry i is stored under keys with the suffix i, and "noticeCount" gives how many indices
        // to scan; a missing count scans nothing.
        SharedPreferences sp = context.getSharedPreferences("local_notice", Context.MODE_PRIVATE);
        int cnt = sp.getInt("noticeCount", 0);
        int j = 0;
        for (int i = 0; i < cnt; i++){
            long delayTime = sp.getLong("tiemstamp_" + j, 0);
            String contentTitle = sp.getString("contentTitle" + j, "");
            String contentText = sp.getString("contentText" + j, "");
            String subText = sp.getString("subText" + j, "");
            String ticker = sp.getString("ticker" + j, "");
            String soundName = sp.getString("soundName" + j, "");

            // An entry with a zero timestamp or empty text is treated as absent and gets no alarm,
            // but its index is still consumed.
            if (delayTime != 0 && !contentText.equals("")){
                Intent playerIntent = new Intent(context, PushBroadcastReceiver.class);;
                playerIntent.putExtra("noticeId", j);
                playerIntent.putExtra("contentTitle", contentTitle);
                playerIntent.putExtra("contentText", contentText);
                playerIntent.putExtra("subText", subText);
                playerIntent.putExtra("ticker", ticker);
                playerIntent.putExtra("soundName", soundName);
                // Using the index as request code with FLAG_UPDATE_CURRENT means a second schedule
                // for the same index replaces the extras of the first instead of adding another
                // target.
                PendingIntent pi = PendingIntent.getBroadcast(context, j, playerIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
                // The stored value is an absolute wall-clock time; a time already in the past
                // makes the alarm fire right away.
                am.set(AlarmManager.RTC_WAKEUP, delayTime, pi);
            }
            j++;
        }
    }
}
