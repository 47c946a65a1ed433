/*
 * Robolectric tests of the alarm path: the alarm screen storing and scheduling, AlarmReceiver
 * forwarding a broadcast to RingtonePlayingService, the service ringing, vibrating, holding a wake
 * lock, notifying and scheduling again, the stop broadcast, and BootReceiver scheduling only while
 * "alarmkurulu" is set. Expected trigger times are computed apart from alarmlariKur, by stepping
 * day by day in sonraki or by adding whole days to today's minute, and compared with the sorted
 * times the shadow AlarmManager holds. Several tests store the current minute so that today's
 * weekday counts as already reached.
 */
package com.obmeren.sinavasistani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.os.SystemClock;
import android.widget.CheckBox;
import android.widget.TimePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    final Application app = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = app.getSharedPreferences("pushup_xml", Context.MODE_PRIVATE);
    final ShadowAlarmManager alarmlar = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    /**
     * Read once when the test object is built; the expected times are built from this reading.
     */
    final Calendar simdi = Calendar.getInstance();

    @Before
    public void cihaz() {
        // Android's own clock starts at 0 under Robolectric; on a phone it is the wall clock.
        ShadowSystemClock.advanceBy(Duration.ofMillis(System.currentTimeMillis() - SystemClock.uptimeMillis()));
        // Gives every data source a 500 ms duration and no preparation delay, so the service's
        // player can be prepared and started.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // The player is a static field of the service, so it is cleared to keep one test's player
        // out of the next.
        RingtonePlayingService.mMediaPlayer = null;
    }

    /** Today at the given hour and minute, whole minutes. */
    static Calendar bugun(int saat, int dakika) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, saat);
        c.set(Calendar.MINUTE, dakika);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** The first time after now that the weekday reaches saat:dakika, found day by day. */
    static long sonraki(int gun, int saat, int dakika) {
        Calendar c = bugun(saat, dakika);
        // Strictly after now: a time equal to the present is skipped, as in alarmlariKur. Asked
        // for Monday 7:30 on a Monday at 8:00, it steps seven days.
        while (c.get(Calendar.DAY_OF_WEEK) != gun || c.getTimeInMillis() <= System.currentTimeMillis()) {
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return c.getTimeInMillis();
    }

    List<Long> kurulanlar() {
        List<Long> zamanlar = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarmlar.getScheduledAlarms()) {
            // Fails the test for any alarm of another type.
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
            zamanlar.add(alarm.triggerAtTime);
        }
        // Sorting makes the comparison independent of the order in which alarms were scheduled.
        Collections.sort(zamanlar);
        return zamanlar;
    }

    /** The key of today's weekday: Calendar's Monday (2) is index 0, Sunday (1) index 6. */
    String bugununAdi() {
        // Example: Wednesday is 4, (4 + 5) % 7 = 2, "carsamba".
        return alarmkur.gunAdlari[(simdi.get(Calendar.DAY_OF_WEEK) + 5) % 7];
    }

    /** Stores an alarm set for this very minute, as when it rings. */
    void simdikiDakika(boolean titresim) {
        // Also sets "alarmkurulu" to true; acilistaAlarmlarKurulur overrides it.
        prefs.edit().putInt("saat", simdi.get(Calendar.HOUR_OF_DAY)).putInt("dakika", simdi.get(Calendar.MINUTE))
                .putBoolean("titresimacik", titresim).putBoolean("alarmkurulu", true).commit();
    }

    /** Sends an alarm's broadcast and returns the service start that AlarmReceiver makes of it. */
    Intent servisIstegi(String extra) {
        app.sendBroadcast(alarmkur.alarmIntent(app, extra));
        // Runs the receiver; the returned intent is the service start, and the service is not yet
        // running.
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void alarmKurulurVeKapanir() throws Exception {
        // Reaches the alarm screen through the main menu, as a user would.
        Activity kur = EkranlarTest.tikla(EkranlarTest.baslat(app), R.id.alarmkur);
        TimePicker saat = (TimePicker) kur.findViewById(R.id.saat_secici);
        saat.setCurrentHour(7);
        saat.setCurrentMinute(30);
        // The boxes start unticked in a fresh store, so these clicks tick Monday and Friday.
        kur.findViewById(R.id.pazartesi).performClick();
        kur.findViewById(R.id.cuma).performClick();
        kur.findViewById(R.id.kur).performClick();
        assertEquals(7, prefs.getInt("saat", 0));
        assertEquals(30, prefs.getInt("dakika", 0));
        assertTrue(prefs.getBoolean("pazartesi", false) && prefs.getBoolean("cuma", false) && prefs.getBoolean("alarmkurulu", false));
        assertFalse(prefs.getBoolean("sali", true) || prefs.getBoolean("titresimacik", true));
        // The next Monday and the next Friday at 7:30 after now.
        List<Long> beklenen = new ArrayList<>(List.of(sonraki(Calendar.MONDAY, 7, 30), sonraki(Calendar.FRIDAY, 7, 30)));
        Collections.sort(beklenen);
        assertEquals(beklenen, kurulanlar());

        // A new screen instance must show the saved values, so onCreate reads them back.
        Activity yeniden = Robolectric.buildActivity(alarmkur.class).setup().get();
        assertEquals(30, (int) ((TimePicker) yeniden.findViewById(R.id.saat_secici)).getCurrentMinute());
        assertTrue(((CheckBox) yeniden.findViewById(R.id.cuma)).isChecked());
        assertFalse(((CheckBox) yeniden.findViewById(R.id.sali)).isChecked());

        // Turning off must remove both alarms and send the "no" broadcast, which AlarmReceiver
        // turns into a service start.
        kur.findViewById(R.id.kapat).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(prefs.getBoolean("alarmkurulu", true));
        assertTrue(kurulanlar().isEmpty());
        assertEquals("no", shadowOf(app).getNextStartedService().getStringExtra("extra"));
    }

    @Test
    public void alarmCalar() {
        simdikiDakika(true);
        SharedPreferences.Editor editor = prefs.edit();
        // All seven weekdays ticked at this very minute, so today's is scheduled a week on and the
        // others 1 to 6 days on.
        for (String gun : alarmkur.gunAdlari) {
            editor.putBoolean(gun, true);
        }
        editor.commit();
        alarmkur.alarmlariKur(app);
        // Firing a scheduled alarm plays the part of the alarm going off.
        alarmlar.fireAlarm(alarmlar.getScheduledAlarms().get(0));
        ShadowLooper.idleMainLooper();
        Intent istek = shadowOf(app).getNextStartedService();
        assertEquals(RingtonePlayingService.class.getName(), istek.getComponent().getClassName());
        assertEquals("0", istek.getStringExtra("quote id"));
        // Starts the service with the forwarded intent; its ringing state is then read from static
        // fields.
        Robolectric.buildService(RingtonePlayingService.class, istek).create().startCommand(0, 1);

        assertTrue(RingtonePlayingService.mMediaPlayer.isPlaying() && RingtonePlayingService.mMediaPlayer.isLooping());
        assertTrue(shadowOf(RingtonePlayingService.vibrator).isVibrating());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        Notification bildirim = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        // Tapping the notification must open the alarm screen.
        assertEquals(alarmkur.class.getName(), shadowOf(bildirim.contentIntent).getSavedIntent().getComponent().getClassName());
        // Each weekday 1 to 7 days on; today's, whose minute has come, a week on.
        List<Long> beklenen = new ArrayList<>();
        for (int gun = 1; gun <= 7; gun++) {
            // The final L makes the day arithmetic long; day 7 adds 604800000 ms.
            beklenen.add(bugun(simdi.get(Calendar.HOUR_OF_DAY), simdi.get(Calendar.MINUTE)).getTimeInMillis() + gun * 24 * 60 * 60 * 1000L);
        }
        assertEquals(beklenen, kurulanlar());
        // The service must also enable BootReceiver, so a reboot can schedule again.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, BootReceiver.class)));
    }

    @Test
    public void alarmDurur() {
        simdikiDakika(true);
        // A "no" start with nothing ringing must leave no player, no held wake lock and no
        // notification.
        ServiceController<RingtonePlayingService> sessiz = Robolectric.buildService(RingtonePlayingService.class, servisIstegi("no")).create().startCommand(0, 1);
        assertNull(RingtonePlayingService.mMediaPlayer);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0));

        // The same service instance then gets "yes" and "no" in turn, with rising start ids.
        sessiz.withIntent(servisIstegi("yes")).startCommand(0, 2);
        MediaPlayer calan = RingtonePlayingService.mMediaPlayer;
        PowerManager.WakeLock uyanik = ShadowPowerManager.getLatestWakeLock();
        assertTrue(calan.isPlaying() && uyanik.isHeld());
        sessiz.withIntent(servisIstegi("no")).startCommand(0, 3);
        // Stopping must end sound, vibration and the wake lock that "yes" took.
        assertFalse(calan.isPlaying());
        assertFalse(shadowOf(RingtonePlayingService.vibrator).isVibrating());
        assertFalse(uyanik.isHeld());
    }

    @Test
    public void titresimKapaliysaTitremez() {
        simdikiDakika(false);
        // With vibration off the tone still plays while the vibrator stays idle.
        Robolectric.buildService(RingtonePlayingService.class, servisIstegi("yes")).create().startCommand(0, 1);
        assertTrue(RingtonePlayingService.mMediaPlayer.isPlaying());
        assertFalse(shadowOf(RingtonePlayingService.vibrator).isVibrating());
    }

    @Test
    public void acilistaAlarmlarKurulur() {
        simdikiDakika(false);
        // Only today's weekday is ticked and the flag is false, so the first boot broadcast must
        // schedule nothing.
        prefs.edit().putBoolean(bugununAdi(), true).putBoolean("alarmkurulu", false).commit();
        // Enabled by hand, as the service does, so the broadcast reaches BootReceiver.
        app.getPackageManager().setComponentEnabledSetting(new ComponentName(app, BootReceiver.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertTrue(kurulanlar().isEmpty());

        // With the flag true, the second broadcast schedules the single ticked day.
        prefs.edit().putBoolean("alarmkurulu", true).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        // Today's weekday at this very minute has come, so it rings a week on.
        Calendar haftaya = bugun(simdi.get(Calendar.HOUR_OF_DAY), simdi.get(Calendar.MINUTE));
        haftaya.add(Calendar.DAY_OF_MONTH, 7);
        assertEquals(List.of(haftaya.getTimeInMillis()), kurulanlar());
    }
}
