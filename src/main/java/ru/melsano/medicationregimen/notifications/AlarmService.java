/*
 * Alarm and dismissal broadcasts reach onStartCommand through dispatchIntent, which maps their
 * actions onto the service's own two actions and copies all their extras. An alarm start either
 * reposts a stored Notification as a repeat, or rebuilds NotificationData from a bundle or from
 * loose extras. It then checks expiry and the day schedule before building, posting and possibly
 * scheduling a repeat of the reminder. A dismissal start clears the saved repeat flag. The
 * serviceIntent field is shared state: postNotification reads its foreground flag and removes it
 * once startForeground has run, and onStartCommand checks the flag afterwards to meet any
 * foreground duty still left.
 */
package ru.melsano.medicationregimen.notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NavUtils;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.core.TimeFormatter;
import app.regimen.schedule.DaySchedule;
import app.repository.SettingsRepository;
import app.notifications.NotificationData;
import app.notifications.NotificationHelper;
import app.notifications.RepeatAlarmScheduler;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import ru.melsano.medicationregimen.MedicationApp;
import ru.melsano.medicationregimen.R;
import ru.melsano.medicationregimen.ui.CreateActivity;
import ru.melsano.medicationregimen.ui.MainActivity;

/**
 * Service that shows medication reminder notifications and handles the dismissal of repeated reminders.
 */

public class AlarmService extends Service {

    /**
     * Latest start intent, stored by onStartCommand before any other work; postNotification reads
     * and clears its "foreground_service" flag, so it depends on this being set.
     */
    public Intent serviceIntent;

    /**
     * Internal actions that onStartCommand branches on; dispatchIntent maps the WAKE broadcast to
     * the first and DISMISS to the second.
     */
    private static final String ALARM_ACTION = "ru.melsano.medicationregimen.notifications.AlarmService.alarm_action";
    private static final String REPEAT_DISMISS_ACTION = "ru.melsano.medicationregimen.notifications.AlarmService.repeat_dismiss_action";
    /**
     * Extra key of the Bundle in which createAlarmIntent stores NotificationData; onStartCommand
     * reads this bundle before falling back to loose extras.
     */
    private static final String BUNDLE = "AlarmService.bundle";
    /**
     * Zero; used as the default repeat interval (meaning off) and as the remainder isDueOnInterval
     * requires for a due day.
     */
    public static final int defaultCode = 0;

    /**
     * Taken from the application object in onCreate; showNotification reads sound, vibration,
     * ringtone and two-panel settings from it.
     */
    public SettingsRepository settings;

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service: binding returns null, so clients cannot bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        settings = ((MedicationApp)getApplicationContext()).getSettingsRepository();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        serviceIntent = intent;
        // A null intent skips all work, and the service just returns START_NOT_STICKY.
        if (serviceIntent != null) {
            PowerManager powMan = (PowerManager)getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wakeLock = null;
            if (powMan != null) {
                // The partial wake lock keeps the CPU running while the notification is built; the
                // 1500 ms timeout lets it lapse even if the release at the end is never reached.
                wakeLock = powMan.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MedicationRegimen::WakelockTag");
                wakeLock.acquire(1500);
            }
            if (ALARM_ACTION.equals(serviceIntent.getAction())) {
                Trace myTrace = FirebasePerformance.startTrace("NotificationBuildingTime");
                // Repeat starts carry a ready-built Notification; it is reposted only while the
                // "repeat_notification" preference is true, otherwise this start posts nothing.
                if (serviceIntent.getBooleanExtra("repeat", false)) {
                    SharedPreferences pref = getSharedPreferences("repeat_pref", MODE_PRIVATE);
                    boolean isAllow = pref.getBoolean("repeat_notification", false);
                    if (isAllow) {
                        Notification notificationToRepeat = serviceIntent.getParcelableExtra("notification");
                        // The count is used directly as the notification number, so the repost
                        // lands on id count*100: count 3 replaces notification 300, and a missing
                        // count gives 1 and id 100.
                        int notifRepeatCount = serviceIntent.getIntExtra("count", 1);

                        postNotification(this, notificationToRepeat, notifRepeatCount);
                        // schedule the next repeat
                        new RepeatAlarmScheduler(this, notificationToRepeat, notifRepeatCount);
                    }
                } else {
                    NotificationData data;
                    // Data sent through createAlarmIntent arrives in the bundle; a bundle without
                    // the parcelable data, or no bundle at all, falls back to the separate extras.
                    Bundle bundle = serviceIntent.getBundleExtra(BUNDLE);
                    if (bundle != null) {
                        data = bundle.getParcelable("AlarmService.notification_data");
                        if (data == null) {
                            data = readNotificationData(intent);
                        }
                    } else {
                        data = readNotificationData(intent);
                    }

                    // Without a "finishDate" extra, readNotificationData sets finishDate to -1, so
                    // any positive start would look expired. That is why the check below only
                    // applies when the extra is present.
                    Calendar startDate = Calendar.getInstance();
                    startDate.setTimeInMillis(data.startDate);
                    String time = TimeFormatter.formatTime(data.time, this);
                    // The formatted time is written back into data so that the content text built
                    // in showNotification shows it.
                    data.time = time;

                    // do not show notification which is expired.
                    if (!serviceIntent.hasExtra("finishDate") || startDate.getTimeInMillis() <= data.finishDate) {
                        showNotification(this, data);
                    }
                }
                // Stops the performance trace for both alarm branches, whether or not anything was
                // posted.
                myTrace.stop();
            } else if (REPEAT_DISMISS_ACTION.equals(serviceIntent.getAction())) {
                // Reached when a reminder is dismissed: its delete intent broadcasts DISMISS to
                // DismissReceiver, which routes it here through dispatchIntent.
                RepeatAlarmScheduler.saveRepeatFlag(getApplicationContext(), false);
            }
            // A foreground start that posted no reminder must still call startForeground, or the
            // system stops the app; the empty notification is taken down at once.
            if (serviceIntent.getBooleanExtra("foreground_service", false)) {
                startForeground(1, new NotificationCompat.Builder(this, NotificationHelper.getChannelId(this))
                        .setSmallIcon(R.mipmap.material_pill).build());
                stopForeground(true);
            }
            // Released at the end of every start so the CPU may sleep once the work is done.
            if (wakeLock != null) {
                wakeLock.release();
            }
        }
        // START_NOT_STICKY: if the process is killed, the system does not restart the service on
        // its own; only a new start runs it again.
        return START_NOT_STICKY;
    }

    /**
     * Dispatches regular broadcast to proper intent for {@link AlarmService} to process it
     *
     * @param context context
     * @param intent  intent
     */
    public static void dispatchIntent(Context context, Intent intent) {
        Intent serviceIntent = new Intent(context, AlarmService.class);

        String action = intent.getAction();
        // Any action other than WAKE or DISMISS, or none at all, leaves the action null;
        // onStartCommand then posts nothing but still meets the foreground duty.
        String serviceAction = null;
        if (action != null) {
            String act = intent.getAction();
            if (act.equals("ru.melsano.medicationregimen.WAKE")) {
                serviceAction = ALARM_ACTION;
            } else if (act.equals("ru.melsano.medicationregimen.DISMISS")) {
                serviceAction = REPEAT_DISMISS_ACTION;
            }
        }
        serviceIntent.setAction(serviceAction);
        // Every extra of the broadcast is copied, including the NotificationData bundle and the
        // loose extras that readNotificationData reads.
        serviceIntent.putExtras(intent);

        String TAG = "AlarmService";
        Log.i(TAG, "Intent is created");
        // On Android O and later, startService throws IllegalStateException while the app is in
        // the background. The retry sets "foreground_service" so that postNotification calls
        // startForeground, which the system requires after startForegroundService; onStartCommand
        // calls it too when no reminder is posted.
        try {
            context.startService(serviceIntent);
        } catch (IllegalStateException e) {
            serviceIntent.putExtra("foreground_service", true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(serviceIntent);
                Log.d(TAG, "start service in foreground");
            } else {
                context.startService(serviceIntent);
            }
        }
    }

    /**
     * Shows the reminder described by the data if it is due today and schedules
     * its repeat when repeating is enabled.
     *
     * @param context context
     * @param data    notification data
     */
    public final void showNotification(Context context, NotificationData data) {

        boolean show = false;
        // DaySchedule.getDay receives either one of the interval markers or a Calendar day of
        // week, from 1 for Sunday to 7 for Saturday.
        String weekDays = data.weekDays;
        // Interval regimens count days from the regimen's first date, not from data.startDate.
        long startDate = data.firstDateOfRegimen;
        DaySchedule daySchedule = new DaySchedule(weekDays);

        // 20 and 40 mark regimens taken every two and every three days
        boolean showEveryTwoDays = daySchedule.getDay(20);
        boolean showEveryThreeDays = daySchedule.getDay(40);

        if (showEveryTwoDays) {
            show = isDueOnInterval(startDate, 2);
        } else if (showEveryThreeDays) {
            show = isDueOnInterval(startDate, 3);
        } else {
            Calendar calendar = Calendar.getInstance();
            // Weekly regimens show only when the schedule marks today's Calendar.DAY_OF_WEEK.
            show = daySchedule.getDay(calendar.get(Calendar.DAY_OF_WEEK));
        }

        if (show) {
            final String GOOGLE_CHANNEL_ID = "ru.melsano.medicationregimen.notification_channel_26api";
            final boolean isSound = settings.isSoundEnabled();
            final boolean isVibration = settings.isVibroEnabled();
            final int notifCount = data.count;

            // Counts of 1 or more cycle through slots 1 to 5: counts 1 to 5 give 1 to 5, 6 gives 1
            // and 12 gives 2, and the posted id is slot*100. A count of 0 gives slot 0.
            int notifId = ((notifCount - 1) % 5) + 1;
            final String uri = settings.getRingtoneUri();

            NotificationCompat.Builder builder;

            // On O and later, the channel from NotificationHelper governs sound and vibration;
            // before O, NotificationCompat ignores the channel id and the builder settings below
            // apply instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = NotificationHelper.getChannelId(context);
                builder = new NotificationCompat.Builder(context.getApplicationContext(), channelId);
            } else {
                builder = new NotificationCompat.Builder(context, GOOGLE_CHANNEL_ID);
            }

            builder.setTicker(data.name);
            builder.setSmallIcon(R.mipmap.material_pill);
            String text = data.dose + " " + data.name + " - " + data.time;
            builder.setContentText(text);
            builder.setAutoCancel(true);
            builder.setWhen(System.currentTimeMillis());
            // Green LED, 1000 ms on and 500 ms off.
            builder.setLights(Color.GREEN, 1000, 500);

            // Notify DismissReceiver when the notification is dismissed
            Intent dismissIntent = new Intent(context, DismissReceiver.class);
            dismissIntent.setAction("ru.melsano.medicationregimen.DISMISS");
            // With the fixed request code 1258 and FLAG_UPDATE_CURRENT, every reminder shares one
            // delete PendingIntent, which is updated in place rather than duplicated.
            PendingIntent deleteIntent = PendingIntent.getBroadcast(context, 1258, dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setDeleteIntent(deleteIntent);

            // Create an Intent for the activity to open in this task when the content
            // item is pressed.
            UUID id = data.regimenUuid;
            // Without a regimen UUID the notification gets no content intent, so tapping it opens
            // no screen.
            if (id != null) {
                Intent contentIntent;
                // Two-panel layouts open MainActivity and others open CreateActivity; both receive
                // the same action and regimen UUID extra.
                if (settings.isTwoPanelScreen()) {
                    contentIntent = new Intent(context.getApplicationContext(), MainActivity.class);
                    contentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    contentIntent.setAction("SingleFragmentActivity.launch_regimen");
                    contentIntent.putExtra("SingleFragmentActivity.regimen_uuid", id);
                } else {
                    contentIntent = new Intent(context.getApplicationContext(), CreateActivity.class);
                    contentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    contentIntent.setAction("SingleFragmentActivity.launch_regimen");
                    contentIntent.putExtra("SingleFragmentActivity.regimen_uuid", id);
                }
                int contentRequestCode = 382934;
                // back stack of the activity's declared parents followed by the activity itself
                ArrayList<Intent> stack = new ArrayList<>();
                ComponentName component = contentIntent.getComponent();
                if (component == null) {
                    component = contentIntent.resolveActivity(context.getPackageManager());
                }
                if (component != null) {
                    // insertIndex stays fixed, so each parent found goes in front of the one
                    // before it: if the target declares parent P and P declares parent Q, the list
                    // ends as [Q, P, target].
                    int insertIndex = stack.size();
                    try {
                        while (true) {
                            // NavUtils reads the parent-activity metadata; null ends the walk at
                            // an activity that declares no parent.
                            Intent parentIntent = NavUtils.getParentActivityIntent(context, component);
                            if (parentIntent == null) {
                                break;
                            }
                            stack.add(insertIndex, parentIntent);
                            component = parentIntent.getComponent();
                        }
                    } catch (PackageManager.NameNotFoundException ex) {
                        Log.e("TaskStackBuilder", "Bad ComponentName while traversing activity parent metadata");
                        // An unknown component in the parent chain aborts the whole notification
                        // with IllegalArgumentException.
                        throw new IllegalArgumentException(ex);
                    }
                }
                stack.add(contentIntent);
                if (stack.isEmpty()) {
                    throw new IllegalStateException("No intents added to TaskStackBuilder; cannot getPendingIntent");
                }
                Intent[] intents = stack.toArray(new Intent[stack.size()]);
                // Only the first intent is copied and flagged: NEW_TASK with CLEAR_TASK replaces
                // any existing task, and TASK_ON_HOME sends Back from the root to the home screen.
                intents[0] = new Intent(intents[0]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                // Request code 382934 with FLAG_UPDATE_CURRENT means a later reminder's regimen
                // UUID overwrites an earlier one's in the shared content PendingIntent.
                builder.setContentIntent(PendingIntent.getActivities(context, contentRequestCode, intents, PendingIntent.FLAG_UPDATE_CURRENT, null));
            }

            // Sound and vibration settings for devices before Android O
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                // set a notification priority
                builder.setPriority(Notification.PRIORITY_HIGH);
                if (isSound) {
                    // An unspecified ringtone falls back to the default notification sound;
                    // otherwise the stored URI string is parsed and used.
                    if (settings.isNotSpecified(uri)) {
                        builder.setDefaults(Notification.DEFAULT_SOUND);
                    } else {
                        Uri soundUri = Uri.parse(uri);
                        builder.setSound(soundUri);
                    }
                }
                if (isVibration) {
                    // Pattern: no delay, 300 ms on, 300 ms off, 300 ms on.
                    long[] pattern = {0, 300L, 300L, 300L};
                    builder.setVibrate(pattern);
                }
            }
            Notification notification = builder.build();
            // Posted under notifId*100; if this start came through startForegroundService, it
            // becomes the foreground notification.
            postNotification(context, notification, notifId);

            // Repeats are never scheduled when the default locale's ISO3 language is "kaz".
            boolean availableCustomLanguage = Locale.getDefault().getISO3Language().equals("kaz");
            if (!availableCustomLanguage) {
                SharedPreferences preferences = context.getSharedPreferences("repeat_pref", Context.MODE_PRIVATE);
                // Repeating needs a positive interval; the default, defaultCode (0), leaves it
                // off.
                int repeat_interval = preferences.getInt("repeat_interval", AlarmService.defaultCode);
                if (repeat_interval > 0) {
                    new RepeatAlarmScheduler(context, notification, notifId);
                }
            }
        }

        try {
            // A 15 ms pause follows every call, whether or not a notification was shown; an
            // interrupt is caught and ignored.
            Thread.sleep(15L);
        } catch (InterruptedException ex) {
            ex.getStackTrace();
        }
    }

    /**
     * Both branches use id notifId*100, so slot 3 becomes 300. When the start carries the
     * foreground flag, the notification becomes the service's foreground notification, which meets
     * the duty created by startForegroundService.
     */
    public final void postNotification(Context context, Notification notification, int notifId) {

        boolean foregroundService = serviceIntent.getBooleanExtra("foreground_service", false);
        if (foregroundService) {
            startForeground(notifId * 100, notification);
            // The start's foreground duty is met; onStartCommand reads the extra to know it.
            serviceIntent.removeExtra("foreground_service");
        } else {
            int uniqueNotificationId = notifId * 100;
            NotificationManagerCompat.from(context).notify(uniqueNotificationId, notification);
        }
    }

    /**
     * Creates an intent for {@link AlarmReceiver} that carries the notification data
     *
     * @param context context
     * @param action  action
     * @param data    notification data
     * @return intent
     */
    public static Intent createAlarmIntent(Context context, String action, NotificationData data) {
        Intent alarm = new Intent(context, AlarmReceiver.class);
        alarm.setAction(action);

        // The data goes into a Bundle under the key that onStartCommand's bundle path reads, so
        // the alarm start finds it before any loose extras.
        Bundle bundle = new Bundle();
        bundle.putParcelable("AlarmService.notification_data", data);
        alarm.putExtra(BUNDLE, bundle);

        return alarm;
    }

    /**
     * Reads the notification data stored as separate intent extras and creates {@link NotificationData} object
     *
     * @param intent intent
     * @return notification data
     */
    public NotificationData readNotificationData(Intent intent) {
        NotificationData data;

        // Missing extras take defaults: count 1, startDate 0, finishDate -1 and first date 0,
        // while strings and the UUID are null. The fifth argument is always -1.
        data = NotificationData.create(
                intent.getStringExtra("name"),
                intent.getStringExtra("time"),
                intent.getStringExtra("dose"),
                intent.getIntExtra("count", 1),
                -1,
                intent.getLongExtra("startDate", 0),
                intent.getLongExtra("finishDate", -1L),
                intent.getLongExtra("theFirstDate", 0),
                intent.getStringExtra("week_days"),
                (UUID) intent.getSerializableExtra("AlarmService.regimen_uuid"));
        return data;
    }

    /**
     * Counts days from timeInMilli to now, rounded to the nearest whole day, and reports due when
     * that count is a multiple of interval. With interval 3, 5.6 days rounds to 6 and is due,
     * while 4.4 rounds to 4 and is not. A future start gives a negative count, which is due only
     * when it divides evenly, for example -3 % 3 == 0.
     */
    public final boolean isDueOnInterval(long timeInMilli, int interval) {
        long millisecondPerDay = TimeUnit.DAYS.toMillis(1);
        long countDays = Math.round((System.currentTimeMillis() - timeInMilli) / (double) millisecondPerDay);
        return countDays % interval == AlarmService.defaultCode;
    }
}
