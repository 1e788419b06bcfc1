/*
 * Hands every received broadcast to AlarmService.dispatchIntent, where DISMISS becomes the
 * repeat-dismiss start that clears the repeat flag, then enqueues periodic work through
 * AlarmPreparationScheduler.
 */
package ru.melsano.medicationregimen.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.notifications.AlarmPreparationScheduler;

/**
 * Receives notification dismissals and forwards them to {@link AlarmService}
 */
public class DismissReceiver extends BroadcastReceiver {

    public static final int dismissRequestCode = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmService.dispatchIntent(context, intent);
        AlarmPreparationScheduler.enqueuePeriodicWork(context);
    }
}
