/*
 * Robolectric tests of the reminder path: AlarmPreparationWorker turns stored regimens into
 * wake-up alarms aimed at AlarmReceiver, and a fired alarm goes through AlarmReceiver to an
 * AlarmService start that may post a notification. The notification's dismiss and tap intents then
 * stop repeats or open the regimen. Regimens go into the repository the application holds, after
 * setUp has cleared the static database and flag. Alarms and notifications are read back from
 * Robolectric's shadows and service starts are run by hand, so each step happens in a fixed order
 * on the test thread.
 */
package ru.melsano.medicationregimen.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.work.Data;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkManagerInitializer;

import app.core.AppFlags;
import app.model.Regimen;
import app.notifications.NotificationData;
import app.regimen.data.RegimenDatabase;
import app.regimen.data.RegimenRepository;
import app.regimen.schedule.DaySchedule;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import ru.melsano.medicationregimen.MedicationApp;
import ru.melsano.medicationregimen.R;
import ru.melsano.medicationregimen.ui.CreateActivity;
import ru.melsano.medicationregimen.ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    /**
     * 86,400,000 ms, used to move a start date back by whole days.
     */
    private static final long DAY = TimeUnit.DAYS.toMillis(1);
    private MedicationApp app;
    private RegimenRepository repository;

    @Before
    public void setUp() {
        RegimenDatabase.instance = null;
        AppFlags.enabled = false;
        WorkManagerImpl.setDelegate(null);
        app = (MedicationApp) RuntimeEnvironment.getApplication();
        repository = (RegimenRepository) app.regimenRepository.getValue();
    }

    private Regimen regimen(String title, String duration, int daysAgo, boolean active, String... takes) {
        Regimen regimen = new Regimen();
        regimen.title = title;
        regimen.dose = "2 pills";
        regimen.duration = duration;
        regimen.active = active;
        // Times are padded to the form's 15 slots, so three given times leave twelve "empty".
        regimen.takes = Arrays.copyOf(takes, 15);
        Arrays.fill(regimen.takes, takes.length, 15, "empty");
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, -daysAgo);
        // Day, zero-based month and year, counted back daysAgo days from now, in the same form as
        // the form's date string.
        regimen.date = start.get(Calendar.DAY_OF_MONTH) + "-" + start.get(Calendar.MONTH) + "-" + start.get(Calendar.YEAR);
        // All seven weekdays are on and neither interval flag is set, so every weekday counts.
        regimen.weekdays = new DaySchedule("111111100");
        repository.insert(regimen);
        return regimen;
    }

    /** Runs the worker and returns the alarms aimed at AlarmReceiver. */
    private List<ScheduledAlarm> runWorker() {
        // doWork is called directly on the test thread, with a direct executor and no other
        // helpers, instead of going through WorkManager.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null);
        new AlarmPreparationWorker(app, params).doWork();
        return alarms();
    }

    private List<ScheduledAlarm> alarms() {
        // Only alarms whose saved intent targets AlarmReceiver are counted, so any other alarm the
        // app sets is left out.
        return shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().stream()
                .filter(a -> AlarmReceiver.class.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName()))
                .collect(Collectors.toList());
    }

    private static long next(int hour, int minute) {
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        // A time that is not strictly after now moves to the next day; at 14:00, next(8, 0) is
        // tomorrow at 08:00 and next(20, 30) is today at 20:30.
        if (time.getTimeInMillis() <= System.currentTimeMillis()) time.add(Calendar.DAY_OF_MONTH, 1);
        return time.getTimeInMillis();
    }

    private Intent wake(String days, long firstDate, UUID uuid) {
        // Builds the alarm intent for a reminder titled Aspirin with the given day pattern, start
        // time and stored regimen, or with no regimen when uuid is null.
        return AlarmService.createAlarmIntent(app, "ru.melsano.medicationregimen.WAKE",
                NotificationData.create("Aspirin", "8:00", "1", 1, 0, firstDate, -1, firstDate, days, uuid));
    }

    /** Delivers the broadcast and runs the AlarmService start it makes. */
    private AlarmService fire(BroadcastReceiver receiver, Intent broadcast) {
        receiver.onReceive(app, broadcast);
        // The receiver only records a service start; the service is then built from that intent
        // and given one start command, with start id 1.
        return Robolectric.buildService(AlarmService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
    }

    private List<Notification> notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private boolean repeatOn() {
        return app.getSharedPreferences("repeat_pref", Context.MODE_PRIVATE).getBoolean("repeat_notification", false);
    }

    @Test
    public void workerArmsEndlessAndRunningCoursesOnly() {
        regimen("Endless", "", 3, true, "08:00", "empty", "20:30");
        regimen("Course", "5", 1, true, "09:15");
        regimen("Ended", "3", 10, true, "08:00");
        regimen("Inactive", "", 0, false, "07:00");
        List<ScheduledAlarm> armed = runWorker();
        // Three alarms: Endless gives two and its "empty" slot none, the five-day course begun
        // yesterday gives one, and the three-day course begun ten days ago and the inactive
        // regimen give none.
        assertEquals(3, armed.size());
        assertEquals(Set.of(next(8, 0), next(20, 30), next(9, 15)),
                armed.stream().map(a -> a.triggerAtTime).collect(Collectors.toSet()));
        // Every alarm wakes the device at wall-clock time and may fire while the device idles.
        assertTrue(armed.stream().allMatch(a -> a.allowWhileIdle && a.type == AlarmManager.RTC_WAKEUP));
    }

    @Test
    public void rerunCancelsAlarmsOfDeletedRegimens() {
        Regimen kept = regimen("Kept", "", 0, true, "08:00");
        Regimen gone = regimen("Gone", "", 0, true, "21:00");
        runWorker();
        repository.delete(gone);
        // The rerun cancels the deleted regimen's alarm instead of only adding new ones, and once
        // no regimen is left no alarm remains.
        List<ScheduledAlarm> armed = runWorker();
        assertEquals(1, armed.size());
        assertEquals(next(8, 0), armed.get(0).triggerAtTime);
        repository.delete(kept);
        assertEquals(0, runWorker().size());
    }

    @Test
    public void wakeAlarmPostsDoseNameAndTimeInChosenFormat() {
        // time_format 2 is the 12-hour format, so 13:05 is shown as 01:05 PM, after the dose and
        // the title.
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putInt("time_format", 2).commit();
        regimen("Aspirin", "", 0, true, "13:05");
        // The worker's own alarm intent is fired, so the text comes from the stored regimen.
        fire(new AlarmReceiver(), shadowOf(runWorker().get(0).operation).getSavedIntent());
        assertEquals("2 pills Aspirin - 01:05 PM", notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void noNotificationOnADayOff() {
        char[] days = "111111100".toCharArray();
        // Clears today's weekday flag, at the index dayKeys gives for Calendar's day of week.
        days[Arrays.asList(DaySchedule.dayKeys).indexOf(Calendar.getInstance().get(Calendar.DAY_OF_WEEK))] = '0';
        long now = System.currentTimeMillis();
        // as when dispatchIntent retries a refused background start in the foreground
        Intent foregroundStart = wake(new String(days), now, null).putExtra("foreground_service", true);
        AlarmService service = fire(new AlarmReceiver(), foregroundStart);
        // Started in the foreground, the service must have shown a foreground notification and
        // then left the foreground again.
        assertTrue(shadowOf(service).getLastForegroundNotificationId() != 0 && shadowOf(service).isForegroundStopped());
        fire(new AlarmReceiver(), wake("000000010", now - DAY, null));     // every second day, started yesterday
        fire(new AlarmReceiver(), wake("000000001", now - 2 * DAY, null)); // every third day, started two days ago
        assertEquals(0, notifications().size());
        // Every second day begun two days ago makes today a due day, unlike the two starts above:
        // one day is odd, and two days is not a multiple of three.
        fire(new AlarmReceiver(), wake("000000010", now - 2 * DAY, null));
        assertEquals(1, notifications().size());
    }

    @Test
    public void repeatsAfterIntervalUntilDismissed() throws Exception {
        // WorkManager is set up here because dismissing queues the periodic AlarmPreparationWorker
        // work checked below.
        Robolectric.setupContentProvider(WorkManagerInitializer.class);
        // Index 1 is the five-minute interval, so the repeat alarm lands five minutes after now,
        // within one second.
        app.getSharedPreferences("repeat_pref", Context.MODE_PRIVATE).edit().putInt("repeat_interval", 1).commit();
        long now = System.currentTimeMillis();
        fire(new AlarmReceiver(), wake("111111100", now, null));
        Notification shown = notifications().get(0);
        ScheduledAlarm repeat = alarms().get(0);
        assertEquals(now + TimeUnit.MINUTES.toMillis(5), repeat.triggerAtTime, 1000);

        app.getSystemService(NotificationManager.class).cancelAll();
        // Firing the repeat alarm posts the reminder again while repeats are on.
        fire(new AlarmReceiver(), shadowOf(repeat.operation).getSavedIntent());
        assertEquals(1, notifications().size());

        app.getSystemService(NotificationManager.class).cancelAll();
        // The notification's delete intent goes to DismissReceiver, after which repeats are off.
        fire(new DismissReceiver(), shadowOf(shown.deleteIntent).getSavedIntent());
        assertFalse(repeatOn());
        assertFalse(WorkManager.getInstance(app).getWorkInfosForUniqueWork("AlarmPreparationWorker.periodic").get().isEmpty());
        // The same repeat alarm, fired after the dismissal, posts nothing.
        fire(new AlarmReceiver(), shadowOf(repeat.operation).getSavedIntent());
        assertEquals(0, notifications().size());
    }

    /** Posts the reminder of a stored regimen and returns what tapping it starts. */
    private Intent tap(UUID uuid) {
        fire(new AlarmReceiver(), wake("111111100", System.currentTimeMillis(), uuid));
        // The content intent holds a stack of intents, and the last one is the screen that tapping
        // brings to the front.
        Intent[] stack = shadowOf(notifications().get(0).contentIntent).getSavedIntents();
        return stack[stack.length - 1];
    }

    @Test
    public void tapOpensTheRegimenFormAndStopsRepeats() {
        Robolectric.setupContentProvider(WorkManagerInitializer.class);
        app.getSharedPreferences("repeat_pref", Context.MODE_PRIVATE).edit().putInt("repeat_interval", 1).commit();
        Regimen regimen = regimen("Aspirin", "", 0, true, "08:00");
        Intent tap = tap(regimen.uuid);
        assertEquals(CreateActivity.class.getName(), tap.getComponent().getClassName());
        // Repeats stay on until the service start queued by opening the form has run.
        assertTrue(repeatOn());
        CreateActivity activity = Robolectric.buildActivity(CreateActivity.class, tap).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Aspirin", ((EditText) activity.findViewById(R.id.enter_name)).getText().toString());
        Robolectric.buildService(AlarmService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        assertFalse(repeatOn());
    }

    @Test
    @Config(qualifiers = "sw600dp-w900dp-h1200dp")
    public void tapOnTwoPanelScreenOpensMainActivityWithTheForm() {
        Robolectric.setupContentProvider(WorkManagerInitializer.class);
        Robolectric.buildActivity(MainActivity.class).setup();
        Regimen regimen = regimen("Aspirin", "", 0, true, "08:00");
        Intent tap = tap(regimen.uuid);
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Aspirin", ((EditText) activity.findViewById(R.id.detail_container).findViewById(R.id.enter_name)).getText().toString());
    }
}
