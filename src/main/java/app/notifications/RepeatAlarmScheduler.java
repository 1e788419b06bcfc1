package app.notifications;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.AlarmManagerCompat;

import java.util.concurrent.TimeUnit;

import ru.melsano.medicationregimen.notifications.AlarmReceiver;

/**
 * Turns repeating on and sets an alarm that posts the same notification again after the chosen
 * interval ("repeat_interval" in "repeat_pref": index times 5 minutes, 0 never).
 */
public final class RepeatAlarmScheduler {
    /** Kept apart from the worker's request codes 0..n-1. **/
    private static final int REPEAT_REQUEST_CODE = 100000;

    public RepeatAlarmScheduler(Context context, Notification notification, int count) {
        saveRepeatFlag(context, true);
        int minutes = context.getSharedPreferences("repeat_pref", Context.MODE_PRIVATE).getInt("repeat_interval", 0) * 5;
        if (minutes == 0) {
            return;
        }
        // AlarmService.dispatchIntent copies these extras into the service intent.
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction("ru.melsano.medicationregimen.WAKE");
        intent.putExtra("repeat", true);
        intent.putExtra("notification", notification);
        intent.putExtra("count", count);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, REPEAT_REQUEST_CODE + count, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        AlarmManagerCompat.setExactAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(minutes), pendingIntent);
    }

    /** Writes "repeat_notification" in "repeat_pref"; AlarmService reposts only while it is true. **/
    public static void saveRepeatFlag(Context context, boolean on) {
        context.getSharedPreferences("repeat_pref", Context.MODE_PRIVATE).edit()
                .putBoolean("repeat_notification", on)
                .apply();
    }
}
