package com.obmeren.sinavasistani;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarm broadcasts and hands their "extra" and "quote id" on to the ringing service.
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, RingtonePlayingService.class).putExtras(intent));
    }
}
