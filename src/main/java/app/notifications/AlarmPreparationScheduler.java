package app.notifications;

import android.content.Context;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.util.concurrent.TimeUnit;

import ru.melsano.medicationregimen.notifications.AlarmPreparationWorker;

/**
 * Runs {@link AlarmPreparationWorker}, which re-arms the reminder alarms, now and every 15 minutes.
 */
public final class AlarmPreparationScheduler {
    private static final String TAG = "AlarmPreparationWorker";
    private static final String PERIODIC_WORK_NAME = "AlarmPreparationWorker.periodic";

    /** Runs the worker now and keeps its periodic work queued. **/
    public static void schedule(Context context) {
        WorkManager.getInstance(context).enqueue(new OneTimeWorkRequest.Builder(AlarmPreparationWorker.class).addTag(TAG).build());
        enqueuePeriodicWork(context);
    }

    /** Cancels both the one-time and the periodic work. **/
    public static void cancel(Context context) {
        WorkManager.getInstance(context).cancelAllWorkByTag(TAG);
    }

    /** Queues the periodic work unless it is already queued. **/
    public static void enqueuePeriodicWork(Context context) {
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(AlarmPreparationWorker.class, 15, TimeUnit.MINUTES).addTag(TAG).build();
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(PERIODIC_WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, request);
    }
}
