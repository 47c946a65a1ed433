package com.obmeren.sinavasistani;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Sets the weekly alarms again after a reboot, while an alarm is set. RingtonePlayingService
 * enables it.
 */
public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (context.getSharedPreferences("pushup_xml", Context.MODE_PRIVATE).getBoolean("alarmkurulu", false)) {
            alarmkur.alarmlariKur(context);
        }
    }
}
