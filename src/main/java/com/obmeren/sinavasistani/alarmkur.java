/*
 * Lets the user pick an alarm time, weekdays and vibration, stores them in the "pushup_xml"
 * preferences and turns them into one exact one-shot alarm per ticked weekday. Both buttons write
 * the "alarmkurulu" flag that BootReceiver reads after a reboot. The set button commits first and
 * only then calls alarmlariKur, which reads its schedule back from the preferences rather than
 * from the views. alarmIntent and alarmPendingIntent build the one broadcast shape used for
 * scheduling, cancelling and the stop broadcast, so a cancel matches a scheduled alarm only
 * because both rebuild the same intent with the same request code.
 */
package com.obmeren.sinavasistani;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Alarm screen. Setting stores the time, the weekdays and vibration in "pushup_xml" and schedules
 * one exact alarm per ticked weekday; turning off cancels them and stops a ringing alarm.
 */
public class alarmkur extends Activity {
    /** The weekday keys; request code i + 1 belongs to gunAdlari[i], 1 = Monday to 7 = Sunday. */
    static final String[] gunAdlari = {"pazartesi", "sali", "carsamba", "persembe", "cuma", "cumartesi", "pazar"};
    TimePicker saatSecici;
    /**
     * One box per weekday; index i ties the box to gunAdlari[i] and to the view id at kutular[i]
     * in onCreate.
     */
    CheckBox[] gunKutulari = new CheckBox[7];
    CheckBox titresimacik;
    Button kur, kapat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarmkur);
        final SharedPreferences sharedPref = getSharedPreferences("pushup_xml", Activity.MODE_PRIVATE);
        saatSecici = (TimePicker) findViewById(R.id.saat_secici);
        saatSecici.setIs24HourView(true);
        // The defaults of 0 show 00:00 when no alarm has been saved yet.
        saatSecici.setCurrentHour(sharedPref.getInt("saat", 0));
        saatSecici.setCurrentMinute(sharedPref.getInt("dakika", 0));
        // Monday-first, in the same order as gunAdlari.
        int[] kutular = {R.id.pazartesi, R.id.sali, R.id.carsamba, R.id.persembe, R.id.cuma, R.id.cumartesi, R.id.pazar};
        for (int i = 0; i < 7; i++) {
            gunKutulari[i] = (CheckBox) findViewById(kutular[i]);
            gunKutulari[i].setChecked(sharedPref.getBoolean(gunAdlari[i], false));
        }
        titresimacik = (CheckBox) findViewById(R.id.titresimacik);
        titresimacik.setChecked(sharedPref.getBoolean("titresimacik", false));
        kur = (Button) findViewById(R.id.kur);
        kapat = (Button) findViewById(R.id.kapat);

        kur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putInt("saat", saatSecici.getCurrentHour());
                editor.putInt("dakika", saatSecici.getCurrentMinute());
                for (int i = 0; i < 7; i++) {
                    editor.putBoolean(gunAdlari[i], gunKutulari[i].isChecked());
                }
                editor.putBoolean("titresimacik", titresimacik.isChecked());
                editor.putBoolean("alarmkurulu", true);
                // commit writes synchronously, so alarmlariKur, which reads the preferences anew,
                // sees the values just stored.
                editor.commit();
                alarmlariKur(alarmkur.this);
            }
        });

        kapat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared first, so a later reboot no longer reschedules through BootReceiver.
                sharedPref.edit().putBoolean("alarmkurulu", false).commit();
                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                // Cancels all seven request codes whether or not they were ticked; cancelling a
                // PendingIntent that was never scheduled has no effect.
                for (int kod = 1; kod <= 7; kod++) {
                    alarmManager.cancel(alarmPendingIntent(alarmkur.this, kod));
                }
                // Goes the way an alarm goes, so a ringing alarm stops.
                sendBroadcast(alarmIntent(alarmkur.this, "no"));
            }
        });
    }

    /**
     * The extra is "yes" for a scheduled alarm and "no" for the stop broadcast; "quote id" is
     * always "0".
     */
    static Intent alarmIntent(Context context, String extra) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("extra", extra);
        intent.putExtra("quote id", "0");
        return intent;
    }

    /** The same PendingIntent that RingtonePlayingService reschedules for this request code. */
    static PendingIntent alarmPendingIntent(Context context, int kod) {
        // FLAG_UPDATE_CURRENT reuses the PendingIntent for request code kod, so scheduling again
        // replaces that weekday's alarm instead of adding a second one.
        return PendingIntent.getBroadcast(context, kod, alarmIntent(context, "yes"), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Schedules each ticked weekday for the next time it reaches saat:dakika; where that time has
     * come today, a week on.
     */
    static void alarmlariKur(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("pushup_xml", Context.MODE_PRIVATE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (int kod = 1; kod <= 7; kod++) {
            if (!sharedPref.getBoolean(gunAdlari[kod - 1], false)) {
                continue;
            }
            // Keeps today's date and moves only the time of day to saat:dakika, seconds and
            // milliseconds zeroed.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, sharedPref.getInt("saat", 0));
            calendar.set(Calendar.MINUTE, sharedPref.getInt("dakika", 0));
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // Calendar counts Sunday as 1 and Monday as 2, so request code kod is weekday kod % 7 + 1.
            int gun = (kod % 7 + 1 - calendar.get(Calendar.DAY_OF_WEEK) + 7) % 7;
            // Example: kod 5 (Friday) is weekday 6; on a Wednesday (4), gun = (6 - 4 + 7) % 7 = 2.
            // Only today's weekday gives 0, and then a time already reached, this very minute
            // included, moves a week on.
            if (gun == 0 && calendar.getTimeInMillis() <= System.currentTimeMillis()) {
                gun = 7;
            }
            // add on DAY_OF_MONTH rolls over month and year ends.
            calendar.add(Calendar.DAY_OF_MONTH, gun);
            PendingIntent pendingIntent = alarmPendingIntent(context, kod);
            // From KitKat on, set may be delivered late, so setExact keeps the exact time; each
            // alarm fires once and must be scheduled again.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            } else {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            }
        }
    }
}
