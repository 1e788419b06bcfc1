/*
 * Rebuilds the medication alarms in one background pass. doWork first cancels the broadcast alarms
 * left by the previous pass, using the stored count of request codes. It then walks the active
 * regimens from the app's repositories and schedules one exact wake-up alarm for each filled take
 * time, at that time's next future occurrence. Each alarm gets its own request code. The number of
 * alarms set is saved as count_intents, so the next pass can cancel those same codes.
 */
package ru.melsano.medicationregimen.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import androidx.core.app.AlarmManagerCompat;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.model.Regimen;
import app.repository.RegimenRepository;
import app.repository.SettingsRepository;
import app.notifications.NotificationData;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ru.melsano.medicationregimen.MedicationApp;

public class AlarmPreparationWorker extends Worker {

    /**
     * These four fields are filled in doWork, not in the constructor, and hold values only during
     * a run.
     */
    public RegimenRepository<Regimen> regimenRepository;
    public SettingsRepository settingsRepository;
    public Context context;
    public AlarmManager alarmManager;

    public AlarmPreparationWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    @Override public ListenableWorker.Result doWork() {
        // Replaced by the application context because the code below casts it to MedicationApp to
        // reach the repositories.
        context = getApplicationContext();

        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Without an alarm manager nothing can be cancelled or scheduled, so the run fails before
        // the stored count is touched.
        if (alarmManager == null) {
            FirebaseCrashlytics.getInstance().log("AlarmReparationWorkeralarm manager is NULL");
            return new ListenableWorker.Result.Failure();
        }

        regimenRepository = (RegimenRepository<Regimen>) ((MedicationApp) context).regimenRepository.getValue();
        settingsRepository = ((MedicationApp) context).getSettingsRepository();

        Trace clearingTrace = FirebasePerformance.startTrace("clearing alarm receiver");
        // delete intents and cancel
        int intents = PreferenceManager.getDefaultSharedPreferences(context).getInt("count_intents", 0);
        // The cancel intent uses the same component and action as the scheduled alarms.
        // PendingIntent matching ignores extras, so request codes 0 to count_intents minus 1 find
        // the earlier alarms.
        Intent deleteIntent = new Intent(context, AlarmReceiver.class);
        deleteIntent.setAction("ru.melsano.medicationregimen.WAKE");
        int intentId = 0;
        while (intentId < intents) {
            PendingIntent deleteBroadcast = PendingIntent.getBroadcast(context, intentId, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.cancel(deleteBroadcast);
            deleteBroadcast.cancel();
            intentId++;
        }
        clearingTrace.stop();

        try { // short pause after cancelling the old alarms
            TimeUnit.MICROSECONDS.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        Trace adjustTrace = FirebasePerformance.startTrace("adjust (new tasks) alarm receiver");

        int preparedIntentId = 0;
        int takesCount = settingsRepository.getTakesCount();
        List<Regimen> regimens = regimenRepository.getAll();
        // With no regimens here, or no active ones below, the run returns before count_intents is
        // rewritten, so the old count stays stored.
        if (regimens.size() < 1) {
            adjustTrace.stop();
            return new ListenableWorker.Result.Success();
        }
        // Keep only active regimens
        List<Regimen> activeRegimens = new ArrayList<>();
        for (Regimen regimen : regimens) {
            if (regimen.active) activeRegimens.add(regimen);
        }
        if (activeRegimens.size() == 0) {
            adjustTrace.stop();
            return new ListenableWorker.Result.Success();
        }

        int regPosition = 0; // regimen position for number
        while (regPosition < activeRegimens.size()) {
            Regimen regimen = activeRegimens.get(regPosition);
            String title = regimen.title;
            String dose = regimen.dose;
            String duration = regimen.duration;
            // 10001 marks a regimen without a fixed duration
            int dur = duration.isEmpty() ? 10001 : Integer.parseInt(duration);
            String date = regimen.date;
            String[] takes = regimen.takes;
            String weekdays = regimen.weekdays.toString();

            // The date is split on "-" into day, month and year. The month value goes straight
            // into Calendar.MONTH, which counts January as 0.
            int day = parseDatePart(date, 0);
            int month = parseDatePart(date, 1);
            int year = parseDatePart(date, 2);
            // Starts at the current moment. The date is replaced here and the time of day is
            // replaced for each take below, with seconds and milliseconds zeroed so alarms fall on
            // the minute.
            Calendar reusableCalendar = Calendar.getInstance();
            reusableCalendar.set(Calendar.DAY_OF_MONTH, day);
            reusableCalendar.set(Calendar.MONTH, month);
            reusableCalendar.set(Calendar.YEAR, year);

            int timeCount = 0; // index of the current take time
            // Only the first takesCount slots are read; "empty" marks an unused slot.
            int timesLimit = Math.min(takes.length, takesCount);

            while (timeCount < timesLimit) {
                String time = takes[timeCount];
                if (time.equals("empty")) {
                    timeCount++;
                    continue;
                }

                // Take times are read as "HH:mm". A value without a colon, or with non-digits,
                // throws.
                int hourOfNotification = Integer.parseInt(time.split(":")[0]);
                int minuteOfNotification = Integer.parseInt(time.split(":")[1]);

                reusableCalendar.set(Calendar.HOUR_OF_DAY, hourOfNotification);
                reusableCalendar.set(Calendar.MINUTE, minuteOfNotification);
                reusableCalendar.set(Calendar.SECOND, 0);
                reusableCalendar.set(Calendar.MILLISECOND, 0);

                // Keeps the take time on the regimen's start date, before any shift, and is passed
                // alongside the shifted alert time.
                final long GENERAL_TIME = reusableCalendar.getTimeInMillis();

                if (dur == 10001) {
                    long currentTime = System.currentTimeMillis();
                    long alertTime = reusableCalendar.getTimeInMillis();
                    // shift date
                    if (alertTime <= currentTime) { // alert time is in the past: move it forward day by day
                        Calendar futureCalendar = (Calendar) reusableCalendar.clone();
                        // Example: the take is at 08:00 and the start date is yesterday, with now
                        // at 09:30 today. One step gives today 08:00, which is still past, and a
                        // second step gives tomorrow 08:00.
                        while (currentTime > alertTime) {
                            futureCalendar.add(Calendar.DAY_OF_MONTH, 1);
                            alertTime = futureCalendar.getTimeInMillis();
                        }
                    }

                    // An end time of -1 marks a regimen without a fixed duration. regPosition + 1
                    // is the regimen's 1-based place among the active ones.
                    NotificationData data = NotificationData.create(title, time, dose, regPosition + 1, preparedIntentId, alertTime, -1, GENERAL_TIME, weekdays, regimen.uuid);

                    Intent alarmIntent = AlarmService.createAlarmIntent(context, "ru.melsano.medicationregimen.WAKE", data);

                    // preparedIntentId is the request code, so each alarm gets its own
                    // PendingIntent instead of replacing the previous one under
                    // FLAG_UPDATE_CURRENT.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, preparedIntentId, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    AlarmManagerCompat.setExactAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP, alertTime, pendingIntent);
                    preparedIntentId++;

                } else {
                    // если конец уведомлений еще не наступил
                    Calendar counterCalendar = (Calendar) reusableCalendar.clone();
                    // The last notification is dur minus 1 days after the start, at this take
                    // time. For example, a start on the 1st with dur 5 ends on the 5th.
                    counterCalendar.add(Calendar.DAY_OF_MONTH, dur - 1);
                    long notificationEndTime = counterCalendar.getTimeInMillis();
                    long currentTime = Calendar.getInstance().getTimeInMillis();

                    // A take whose last day has already passed gets no alarm and uses up no
                    // request code.
                    if (notificationEndTime > currentTime) {
                        long alertTime = reusableCalendar.getTimeInMillis();

                        // shift start date to the first day after the current time
                        if (alertTime <= currentTime) {
                            Calendar workingCalendar = (Calendar) reusableCalendar.clone();
                            int d = 0;
                            // The end lies after now and at most dur minus 1 days past the start.
                            // So the loop finds a future day within dur steps.
                            while (d < dur) {
                                workingCalendar.add(Calendar.DAY_OF_MONTH, 1);
                                if (workingCalendar.getTimeInMillis() > currentTime) {
                                    alertTime = workingCalendar.getTimeInMillis();
                                    break;
                                }
                                d++;
                            }
                        }
                        NotificationData data = NotificationData.create(title, time, dose, regPosition + 1, preparedIntentId, alertTime, notificationEndTime, GENERAL_TIME, weekdays, regimen.uuid);

                        Intent alarmIntent = AlarmService.createAlarmIntent(context, "ru.melsano.medicationregimen.WAKE", data);

                        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, preparedIntentId, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                        AlarmManagerCompat.setExactAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP, alertTime, pendingIntent);
                        preparedIntentId++;
                    }
                }
                timeCount++;
            }
            regPosition++;
        }
        // keep count intents
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("count_intents", preparedIntentId)
                .apply();
        adjustTrace.stop();

        return new ListenableWorker.Result.Success();
    }

    /**
     * Returns part 0, 1 or 2 of a "-"-separated date as an int. A string with fewer parts or
     * non-numeric parts throws.
     */
    public final int parseDatePart(String date, int part) {
        return Integer.parseInt(date.split("-")[part]);
    }
}
