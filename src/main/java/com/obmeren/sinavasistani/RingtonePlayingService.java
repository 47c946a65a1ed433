/*
 * Plays a looping alarm sound and reschedules the weekly alarms when asked to start, and stops the
 * sound when asked to stop. Each onStartCommand reloads settings from the "pushup_xml" preferences
 * and prepares a notification that opens alarmkur. It then reads the "extra" string, where "yes"
 * means start and any other value means stop. The start path creates the static player and
 * vibrator and sets one exact RTC_WAKEUP alarm per selected weekday, each broadcasting to
 * AlarmReceiver. It also enables BootReceiver, acquires the wake lock and posts the notification.
 * The isRunning flag, the static player and vibrator, and the wake lock carry state from a start
 * call to a later stop call on the same instance.
 */
package com.obmeren.sinavasistani;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.text.format.Time;
import android.util.Log;

import java.util.Calendar;

public class RingtonePlayingService extends Service {
    /**
     * Static, so the player and vibrator are shared by every instance of this service in the
     * process; the stop branch works on the ones the start branch created.
     */
    static MediaPlayer mMediaPlayer;
    static Vibrator vibrator;
    /**
     * Reloaded from preferences on every start command. titresimacik decides whether the start
     * branch vibrates, and alarmkurulu decides whether it reschedules the weekday alarms.
     */
    boolean titresimacik,carsamba,cuma,cumartesi,pazar,alarmkurulu,pazartesi,sali,persembe;
    NotificationCompat.Builder mBuilder;
    NotificationManager nm;
    Notification mNotify;
    SharedPreferences sharedPref;
    /**
     * True from a start until the next stop. As an instance field it reads false in a newly
     * created service instance.
     */
    private boolean isRunning;
    Calendar calendar;
    ComponentName receiver;
    PackageManager pm;
    PowerManager powerManager;
    PowerManager.WakeLock wakeLock;
    Intent myIntent;
    /**
     * One PendingIntent per weekday, Monday to Sunday, built with request codes 1 to 7 in that
     * order.
     */
    PendingIntent pendingIntent1, pendingIntent2, pendingIntent3,pendingIntent4,pendingIntent5,pendingIntent6,pendingIntent7;
    /**
     * Seven handles, each filled by the same getSystemService call; each one schedules only its
     * own weekday.
     */
    AlarmManager alarmManager1,alarmManager2,alarmManager3,alarmManager4,alarmManager5,alarmManager6,alarmManager7;


    /**
     * Returning null means the service cannot be bound, so it is driven only through start
     * intents.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        Log.e("MyActivity", "In the Richard service");
        return null;
    }

    /**
     * Inside onStartCommand the startId parameter shadows this field, so only the this.startId
     * assignments there touch it, and every branch resets it to 0.
     */
    private int startId;


    /**
     * NewApi lint warnings are suppressed; the setExact calls below are guarded by a runtime SDK
     * check instead.
     */
    @SuppressLint("NewApi")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Intent intent1 = new Intent(getApplicationContext(), alarmkur.class);
        // Tapping the notification opens alarmkur. With request code 0 and flags 0, an existing
        // matching PendingIntent is returned unchanged.
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent1, 0);
        // The same "pushup_xml" file that devam reads and writes.
        sharedPref = getSharedPreferences("pushup_xml", Context.MODE_PRIVATE);
        titresimacik = sharedPref.getBoolean("titresimacik", false);
        alarmkurulu = sharedPref.getBoolean("alarmkurulu", false);
        pazartesi = sharedPref.getBoolean("pazartesi", false);
        sali = sharedPref.getBoolean("sali", false);
        carsamba = sharedPref.getBoolean("carsamba", false);
        persembe = sharedPref.getBoolean("persembe", false);
        cuma = sharedPref.getBoolean("cuma", false);
        cumartesi = sharedPref.getBoolean("cumartesi", false);
        pazar = sharedPref.getBoolean("pazar", false);
        alarmManager1 = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager2 = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager3 = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager4 = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager5 = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager6 = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager7 = (AlarmManager) getSystemService(ALARM_SERVICE);
        nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // BootReceiver component, switched on further down once weekday alarms are scheduled.
        receiver = new ComponentName(getApplicationContext(), BootReceiver.class);
        pm = getApplicationContext().getPackageManager();
        powerManager = (PowerManager) getApplicationContext().getSystemService(POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP with FULL_WAKE_LOCK turns the screen on when acquired, instead of
        // only keeping the CPU awake. One lock per service, so that the stop branch releases the
        // lock that the start branch acquired.
        if (wakeLock == null) wakeLock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.FULL_WAKE_LOCK, "TAG");

        // Before Jelly Bean the notification is posted at once on every start command, stop
        // requests included. From Jelly Bean on it is only built here and is posted in the start
        // branch. Both paths use id 0, so a new post replaces the old one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            mBuilder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.notfy_pushups)
                            .setAutoCancel(true)
                            .setLights(0xffffffff, 2000, 1000)
                            .setContentIntent(pIntent)
                            .setContentTitle(getString(R.string.app_name))
                            .setContentText(getString(R.string.bildirim));

            nm.notify(0, mBuilder.build());
        } else {
            mNotify = new Notification.Builder(this)
                    .setContentTitle(getString(R.string.app_name))
                    .setLights(0xffffffff, 2000, 1000)
                    .setContentText(getString(R.string.bildirim))
                    .setSmallIcon(R.drawable.notfy_pushups).setContentIntent(pIntent)
                    .setAutoCancel(true).build();
        }
        // getExtras() must be non-null, and a null state makes the switch below throw
        // NullPointerException.
        String state = intent.getExtras().getString("extra");
        Log.e("what is going on here  ", state);
        assert state != null;
        // This assigns the startId parameter, not the field. The system-supplied start id is
        // replaced with 1 for "yes" and 0 for anything else, and the branches below test that
        // value.
        switch (state) {
            case "yes":
                startId = 1;
                break;
            case "no":
                startId = 0;
                break;
            default:
                startId = 0;
                break;
        }
        // Read only for the log line.
        String richard_id = intent.getExtras().getString("quote id");
        Log.e("Service: richard id is ", richard_id);


        // Four cases. Start while silent begins playback. Stop while silent does nothing, and
        // start while playing does nothing, so no second player is created. Stop while playing
        // cancels vibration, stops, resets and releases the player, and releases the wake lock.
        if (!this.isRunning && startId == 1) {
            Log.e("if there was not sound ", " and you want start");
            // MediaPlayer.create returns an already prepared player, so start() later needs no
            // prepare(). Looping keeps it playing until the stop branch.
            mMediaPlayer = MediaPlayer.create(this, R.raw.alarm);
            mMediaPlayer.setLooping(true);
            vibrator = (Vibrator) getApplicationContext().getSystemService(VIBRATOR_SERVICE);
            // Durations in ms alternate between off and on, starting with a 0 ms wait. Repeat
            // index 0 restarts the pattern from the beginning until cancel().
            long[] pattern = {0, 100, 100, 100, 100, 100, 100, 400, 100, 400, 200, 100, 100, 100, 100, 100, 600};

            if (titresimacik) {
                vibrator.vibrate(pattern, 0);
            }
            // Current time, compared with today's alarm time to decide whether today's slot has
            // already passed.
            Time time = new Time();
            time.setToNow();

            // Today at the saved hour and minute; a missing key gives 0, i.e. midnight. Seconds
            // and milliseconds are 0.
            calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.set(Calendar.HOUR_OF_DAY, sharedPref.getInt("saat", 0));
            calendar.set(Calendar.MINUTE, sharedPref.getInt("dakika", 0));
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // Every weekday alarm broadcasts this same intent to AlarmReceiver with extra "yes"
            // and quote id "0".
            myIntent = new Intent(getApplicationContext(), AlarmReceiver.class);
            myIntent.putExtra("extra", "yes");
            myIntent.putExtra("quote id", "0");
            // Distinct request codes keep seven separate PendingIntents. With equal codes and
            // equal intents they would be one PendingIntent, and each day's alarm would replace
            // the previous one. FLAG_UPDATE_CURRENT refreshes the extras of an existing one.
            pendingIntent1 = PendingIntent.getBroadcast(getApplicationContext(), 1, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            pendingIntent2 = PendingIntent.getBroadcast(getApplicationContext(), 2, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            pendingIntent3 = PendingIntent.getBroadcast(getApplicationContext(), 3, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            pendingIntent4 = PendingIntent.getBroadcast(getApplicationContext(), 4, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            pendingIntent5 = PendingIntent.getBroadcast(getApplicationContext(), 5, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            pendingIntent6 = PendingIntent.getBroadcast(getApplicationContext(), 6, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            pendingIntent7 = PendingIntent.getBroadcast(getApplicationContext(), 7, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Rescheduling happens only when alarmkurulu is set. Each selected day gets an alarm 0
            // to 7 days ahead at the saved time, and unselected days are not touched.
            if (alarmkurulu) {

                if (sharedPref.getBoolean("pazartesi", false)) {
                    // Days until the next Monday. Calendar.MONDAY is 2, so on a Wednesday (4) the
                    // result is 2 − 4 = −2, plus 7 = 5 days. On Monday itself it stays 0, unless
                    // today's time has already come, in which case it becomes 7. The offset is
                    // computed in int: 7 days is 604,800,000 ms, which is below Integer.MAX_VALUE.
                    // The other six days follow the same rule.
                    int pzt = Calendar.MONDAY - Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                    if (pzt < 0) pzt += 7;
                    else if (pzt == 0) {
                        // Example: the saved time is 07:30 and this runs on Monday at 07:30:05.
                        // calendar is 07:30:00.000 and the difference is −5000 ms, so pzt becomes
                        // 7 and the alarm goes to next Monday at 07:30.
                        if ((calendar.getTimeInMillis() - time.toMillis(false)) <= 0)
                            pzt = 7;
                    }
                    // Before KitKat, set() fires at the exact time. From KitKat on, set() may be
                    // deferred and batched, so setExact is used there.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        alarmManager1.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + pzt * 24 * 60 * 60 * 1000, pendingIntent1);
                    } else {
                        alarmManager1.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + pzt * 24 * 60 * 60 * 1000, pendingIntent1);
                    }
                }

                if (sharedPref.getBoolean("sali", false)) {
                    // Same rule for Tuesday, where Calendar.TUESDAY is 3; on a Tuesday before the
                    // saved time, sal stays 0 and the alarm is today.
                    int sal = Calendar.TUESDAY - Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                    if (sal < 0) sal += 7;
                    else if (sal == 0) {
                        if ((calendar.getTimeInMillis() - time.toMillis(false)) <= 0)
                            sal = 7;
                    }
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        alarmManager2.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + sal * 24 * 60 * 60 * 1000, pendingIntent2);
                    } else {
                        alarmManager2.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + sal * 24 * 60 * 60 * 1000, pendingIntent2);
                    }
                }

                if (sharedPref.getBoolean("carsamba", false)) {
                    int car = Calendar.WEDNESDAY - Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                    if (car < 0) car += 7;
                    else if (car == 0) {
                        if ((calendar.getTimeInMillis() - time.toMillis(false)) <= 0)
                            car = 7;
                    }
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        alarmManager3.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + car * 24 * 60 * 60 * 1000, pendingIntent3);
                    } else {
                        alarmManager3.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + car * 24 * 60 * 60 * 1000, pendingIntent3);
                    }
                }

                if (sharedPref.getBoolean("persembe", false)) {
                    int per = Calendar.THURSDAY - Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                    if (per < 0) per += 7;
                    else if (per == 0) {
                        if ((calendar.getTimeInMillis() - time.toMillis(false)) <= 0)
                            per = 7;
                    }
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        alarmManager4.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + per * 24 * 60 * 60 * 1000, pendingIntent4);
                    } else {
                        alarmManager4.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + per * 24 * 60 * 60 * 1000, pendingIntent4);
                    }
                }

                if (sharedPref.getBoolean("cuma", false)) {
                    int cum = Calendar.FRIDAY - Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                    if (cum < 0) cum += 7;
                    else if (cum == 0) {
                        if ((calendar.getTimeInMillis() - time.toMillis(false)) <= 0)
                            cum = 7;
                    }
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        alarmManager5.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + cum * 24 * 60 * 60 * 1000, pendingIntent5);
                    } else {
                        alarmManager5.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + cum * 24 * 60 * 60 * 1000, pendingIntent5);
                    }
                }
                if (sharedPref.getBoolean("cumartesi", false)) {
                    int cmt = Calendar.SATURDAY - Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                    if (cmt < 0) cmt += 7;
                    else if (cmt == 0) {
                        if ((calendar.getTimeInMillis() - time.toMillis(false)) <= 0)
                            cmt = 7;
                    }
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        alarmManager6.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + cmt * 24 * 60 * 60 * 1000, pendingIntent6);
                    } else {
                        alarmManager6.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + cmt * 24 * 60 * 60 * 1000, pendingIntent6);
                    }
                }
                if (sharedPref.getBoolean("pazar", false)) {
                    // Calendar.SUNDAY is 1, the smallest value, so on any other day the difference
                    // is negative and 7 is added. On a Saturday (7): 1 − 7 = −6, plus 7 = 1 day.
                    int paz = Calendar.SUNDAY - Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                    if (paz < 0) paz += 7;
                    else if (paz == 0) {
                        if ((calendar.getTimeInMillis() - time.toMillis(false)) <= 0)
                            paz = 7;
                    }
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        alarmManager7.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + paz * 24 * 60 * 60 * 1000, pendingIntent7);
                    } else {
                        alarmManager7.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + paz * 24 * 60 * 60 * 1000, pendingIntent7);
                    }
                }
                // Enables BootReceiver. DONT_KILL_APP keeps the package manager from killing the
                // app process for this component change.
                pm.setComponentEnabledSetting(receiver,
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.DONT_KILL_APP);
            }

            // Acquired without a timeout. The start branch runs only while not running, so each
            // acquire is matched by one release, in the stop branch or in onDestroy.
            wakeLock.acquire();
            mMediaPlayer.start();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // mNM and nm are both the notification service, and id 0 matches the pre-Jelly
                // Bean post.
                mNM.notify(0, mNotify);
            }
            // From here on, a "yes" goes to the ignore branch and any other value goes to the stop
            // branch.
            this.isRunning = true;
            this.startId = 0;

        } else if (!this.isRunning && startId == 0) {

            // Stop while silent: nothing was created, so only the flags are reset.
            Log.e("if there was not sound ", " and you want end");
            this.isRunning = false;
            this.startId = 0;

        } else if (this.isRunning && startId == 1) {

            // Start while already playing: the first player keeps looping and no second one is
            // created.
            Log.e("if there is sound ", " and you want start");
            this.isRunning = true;
            this.startId = 0;
        } else {
            Log.e("if there is sound ", " and you want end");
            // cancel() runs whether or not the start branch vibrated. After release() the player
            // cannot be reused, and the next start creates a new one.
            vibrator.cancel();
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();
            wakeLock.release();
            this.isRunning = false;
            this.startId = 0;

        }

        Log.e("MyActivity", "In the service");
        // START_NOT_STICKY: if the system kills the service, it is not recreated until another
        // start intent arrives.
        return START_NOT_STICKY;
    }


    @Override
    public void onDestroy() {
        Log.e("JSLog", "on destroy called");
        super.onDestroy();
        // Releasing a wake lock that is not held throws, hence the isHeld() check.
        if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
        this.isRunning = false;
    }
}
