/*
 * Robolectric tests of the settings screen opened from another activity's menu. The first test
 * changes every option, checks the values written to the settings and repeat_pref preferences and
 * the notification channel rebuilt from sound and vibration, then reopens the screen to see them
 * restored. The second shows the takes count and formats reaching an open create form once it
 * resumes, and the third walks the ringtone button through the storage permission and the picker.
 * Preferences are read only after the controller has taken the screen through pause, stop and
 * destroy.
 */
package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.core.AppFlags;
import app.notifications.NotificationHelper;
import app.regimen.data.RegimenDatabase;
import ru.melsano.medicationregimen.R;
import ru.melsano.medicationregimen.ui.CreateActivity;
import ru.melsano.medicationregimen.ui.MainActivity;
import ru.melsano.medicationregimen.ui.SettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        RegimenDatabase.instance = null;
        AppFlags.enabled = false;
    }

    /**
     * Unlike CreateRegimenTest.waitFor, this runs only the main-looper tasks already due, without
     * moving the clock, and sleeps 10 ms a round for up to 200 rounds.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int checked(Activity activity, int groupId) {
        return ((RadioGroup) activity.findViewById(groupId)).getCheckedRadioButtonId();
    }

    /** Settings from the activity's menu, shown once both saved-value loads have arrived. */
    private static ActivityController<SettingsActivity> openSettings(Activity from) throws InterruptedException {
        // The menu click only records the intent, which is checked to target SettingsActivity
        // before the activity is built from it.
        shadowOf(from).clickMenuItem(R.id.item_settings);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        SettingsActivity settings = controller.get();
        // An empty label means its value has not been loaded yet.
        waitFor(() -> !text(settings, R.id.days_count).isEmpty() && !text(settings, R.id.repeat_button).isEmpty());
        return controller;
    }

    @Test
    public void changedSettingsSurviveLeavingAndReopening() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityController<SettingsActivity> controller = openSettings(main);
        SettingsActivity s = controller.get();
        // The defaults with nothing stored: five takes and no repeat.
        assertEquals("5", text(s, R.id.days_count));
        assertEquals("Never", text(s, R.id.repeat_button));

        s.findViewById(R.id.date_format_3).performClick();
        s.findViewById(R.id.hours_12).performClick();
        s.findViewById(R.id.is_sound).performClick();
        ((SeekBar) s.findViewById(R.id.seek_bar)).setProgress(30);
        // Progress 30 shows 8 takes; in the next test, progress 100 gives 15 slots.
        assertEquals("8", text(s, R.id.days_count));
        // four options: the fifth click wraps round to the second one
        for (int i = 0; i < 5; i++) {
            s.findViewById(R.id.repeat_button).performClick();
        }
        assertEquals("5 minutes", text(s, R.id.repeat_button));
        controller.pause().stop().destroy();

        SharedPreferences prefs = app.getSharedPreferences("settings", Context.MODE_PRIVATE);
        // The third date option is stored as 2 and the 12-hour option as time_format 2; sound was
        // on by default and one click turned it off, while vibration stays on.
        assertEquals(2, prefs.getInt("date_format", -1));
        assertEquals(2, prefs.getInt("time_format", -1));
        assertEquals(8, prefs.getInt("SettingsFragment.takes_count", -1));
        assertEquals(false, prefs.getBoolean("sound", true));
        assertEquals(true, prefs.getBoolean("vibration", false));
        // The second repeat option, "5 minutes", is stored as index 1.
        assertEquals(1, app.getSharedPreferences("repeat_pref", Context.MODE_PRIVATE).getInt("repeat_interval", -1));
        // sound off: a new, quiet channel that still vibrates
        String channelId = NotificationHelper.getChannelId(app);
        NotificationChannel channel = app.getSystemService(NotificationManager.class).getNotificationChannel(channelId);
        assertEquals(NotificationManager.IMPORTANCE_LOW, channel.getImportance());
        assertTrue(channel.shouldVibrate());

        controller = openSettings(main);
        s = controller.get();
        // Each control is restored from what was stored, including the seek bar's raw progress of
        // 30.
        assertEquals(R.id.date_format_3, checked(s, R.id.date_format_group));
        assertEquals(R.id.hours_12, checked(s, R.id.time_format));
        assertEquals(false, ((CheckBox) s.findViewById(R.id.is_sound)).isChecked());
        assertEquals(true, ((CheckBox) s.findViewById(R.id.is_vibration)).isChecked());
        assertEquals("8", text(s, R.id.days_count));
        assertEquals(30, ((SeekBar) s.findViewById(R.id.seek_bar)).getProgress());
        assertEquals("5 minutes", text(s, R.id.repeat_button));
        // leaving with sound and vibration unchanged keeps the channel
        controller.pause().stop().destroy();
        assertEquals(channelId, NotificationHelper.getChannelId(app));

        // unchecking vibration gives a channel that does not vibrate, checking it again one that does
        for (boolean vibrates : new boolean[]{false, true}) {
            controller = openSettings(main);
            controller.get().findViewById(R.id.is_vibration).performClick();
            controller.pause().stop().destroy();
            channel = app.getSystemService(NotificationManager.class)
                    .getNotificationChannel(NotificationHelper.getChannelId(app));
            assertEquals(vibrates, channel.shouldVibrate());
        }
        // This is checked on the channel left by the last round, the vibrating one.
        assertArrayEquals(new long[]{0L, 300L, 300L, 300L}, channel.getVibrationPattern());
    }

    @Test
    public void takesCountSetHereIsTheCreateFormSlotCount() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.button_create).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<CreateActivity> create =
                Robolectric.buildActivity(CreateActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        RecyclerView slots = create.get().findViewById(R.id.time_recycler);
        // With no takes count stored, the form starts with five slots.
        waitFor(() -> slots.getAdapter() != null && slots.getAdapter().getItemCount() == 5);

        ActivityController<SettingsActivity> settings = openSettings(create.get());
        // Pausing and stopping the form is what happens when the settings screen covers it; the
        // new values are checked only after it is restarted and resumed.
        create.pause().stop();
        SettingsActivity s = settings.get();
        ((SeekBar) s.findViewById(R.id.seek_bar)).setProgress(100);
        s.findViewById(R.id.hours_12).performClick();
        s.findViewById(R.id.date_format_3).performClick();
        settings.pause().stop().destroy();
        create.restart().resume();

        waitFor(() -> slots.getAdapter().getItemCount() == 15);
        RecyclerView.ViewHolder holder = slots.getAdapter().createViewHolder(slots, 0);
        slots.getAdapter().bindViewHolder(holder, 0);
        // The slot text follows the 12-hour format chosen above, and the date label now starts
        // with the year because the third date option puts the year first.
        assertTrue(((TimeSetAdapter.TimeHolder) holder).slot.getText().toString().matches("\\d\\d:\\d\\d (AM|PM)"));
        assertTrue(text(create.get(), R.id.text_data).startsWith(Calendar.getInstance().get(Calendar.YEAR) + "-"));
    }

    @Test
    public void ringtonePickerOpensAfterStoragePermissionAndItsPickIsSaved() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityController<SettingsActivity> controller = openSettings(main);
        SettingsActivity s = controller.get();
        ShadowActivity shadow = shadowOf(s);
        // a denial leaves the picker closed; a grant of the next request opens it
        for (int result : new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}) {
            s.findViewById(R.id.ringtone_button).performClick();
            // Each click must ask for READ_EXTERNAL_STORAGE and start nothing except the
            // permission request.
            String[] asked = shadow.getLastRequestedPermission().requestedPermissions;
            assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked[0]);
            // the only activity started so far is the platform's permission dialog, which answers
            Intent dialog = shadow.getNextStartedActivity();
            assertNull(shadow.peekNextStartedActivity());
            // The answer uses the platform's permission-result extras, naming the permissions
            // asked for and one result, so the activity's permission callback gets a denial on the
            // first round and a grant on the second.
            shadow.receiveResult(dialog, Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
        }
        // After the grant, the picker is started inside a chooser, so the ringtone action is read
        // from the chooser's EXTRA_INTENT.
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER,
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        Uri picked = Uri.parse("content://media/internal/audio/media/7");
        // a ringtone the media player can open
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, picked), new ShadowMediaPlayer.MediaInfo());
        shadow.receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, picked));
        // The button no longer shows the default label, and the channel already plays the picked
        // sound before the screen is left.
        assertNotEquals("Default sound", text(s, R.id.ringtone_button));
        NotificationChannel channel = app.getSystemService(NotificationManager.class)
                .getNotificationChannel(NotificationHelper.getChannelId(app));
        assertEquals(picked, channel.getSound());
        controller.pause().stop().destroy();
        // Once the screen is left, the picked uri is written to the settings preferences as a
        // string.
        assertEquals(picked.toString(),
                app.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("ringtone", null));
    }
}
