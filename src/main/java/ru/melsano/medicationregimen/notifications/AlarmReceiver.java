/*
 * Broadcast entry point for the scheduled alarms; each received intent is handed to
 * AlarmService.dispatchIntent.
 */
package ru.melsano.medicationregimen.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmService.dispatchIntent(context, intent);
    }
}
