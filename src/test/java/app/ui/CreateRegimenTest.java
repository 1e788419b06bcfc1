/*
 * Robolectric tests of the regimen form reached from the start screen: creating and saving a
 * regimen, refusing a blank name, the two interval options of the days dialog, and reopening a
 * stored regimen to rename it. The static helpers are also called from RegimenListTest, and reset
 * has to run first because the database instance, AppFlags and WorkManager live in statics. Saving
 * and loading finish off the main thread, so results are awaited by polling with waitFor rather
 * than by a single idle of the looper.
 */
package app.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkManagerInitializer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.core.AppFlags;
import app.model.Regimen;
import app.regimen.data.RegimenDatabase;
import app.regimen.data.RegimenRepository;
import app.regimen.schedule.DaySchedule;
import ru.melsano.medicationregimen.R;
import ru.melsano.medicationregimen.ui.CreateActivity;
import ru.melsano.medicationregimen.ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class CreateRegimenTest {

    @Before
    public void setUp() throws Exception {
        reset();
    }

    /** Clears the statics an earlier test left: the database, the flag and WorkManager. */
    static void reset() throws Exception {
        RegimenDatabase.instance = null;
        AppFlags.enabled = false;
        WorkManagerImpl.setDelegate(null);
        // WorkManager keeps a private default instance apart from the delegate; both are emptied
        // so that the initializer below builds an instance for the current application instead of
        // reusing an earlier one.
        Field defaultInstance = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
        defaultInstance.setAccessible(true);
        defaultInstance.set(null, null);
        // Running the initializer provider as app start-up does makes WorkManager.getInstance
        // usable, which the tests need in order to read back the queued AlarmPreparationWorker
        // work.
        Robolectric.setupContentProvider(WorkManagerInitializer.class);
    }

    /**
     * Gives up after 200 rounds, about 4 s of looper time and at least 2 s of real sleep, so
     * background database writes get real time to finish while the main looper catches up; the
     * final check turns a timeout into an assertion failure.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            // idleFor moves the clock on, so the pending layout frames run as well
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Presses a button of the start screen and opens the CreateActivity it starts. */
    static CreateActivity startFromMain(int buttonId) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(buttonId).performClick();
        shadowOf(getMainLooper()).idle();
        // The click only records the intent that would start CreateActivity, so the activity is
        // built from that intent and receives the extras the start screen put in.
        CreateActivity activity = Robolectric.buildActivity(CreateActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Idling lets the first screen settle into the container before callers inspect it.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    static Object shown(CreateActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Stores a regimen as the form makes one, before the app starts. */
    static Regimen save(String title, boolean active) {
        Regimen regimen = new Regimen();
        regimen.title = title;
        regimen.active = active;
        regimen.date = "05-2-2024";
        regimen.takes = new String[15];
        Arrays.fill(regimen.takes, "empty");
        regimen.weekdays = new DaySchedule(null);
        new RegimenRepository(RuntimeEnvironment.getApplication()).insert(regimen);
        return regimen;
    }

    static Cursor rows() {
        // Columns come back as title, date, times, days, so callers read them by index 0 to 3;
        // each call runs a new query, so a poll sees rows written since the last one.
        return RegimenDatabase.instance.database.rawQuery("select title, date, times, days from regimens", null);
    }

    /**
     * Confirms whichever AlertDialog was shown last, then idles so its result reaches the form
     * before the next step.
     */
    private static void pressReady() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static void setSlot(CreateRegimenFragment fragment, int slot, int hour, int minute) throws Exception {
        RecyclerView slots = fragment.getView().findViewById(R.id.time_recycler);
        // Rows exist only after a layout pass, so the wait needs at least slot + 1 children before
        // the click that opens the picker tagged DialogTime.
        waitFor(() -> slots.getChildCount() > slot);
        slots.getChildAt(slot).performClick();
        shadowOf(getMainLooper()).idle();
        TimePickerDialogFragment picker = (TimePickerDialogFragment) fragment.getParentFragmentManager().findFragmentByTag("DialogTime");
        picker.timePicker.setCurrentHour(hour);
        picker.timePicker.setCurrentMinute(minute);
        pressReady();
    }

    private static CheckBox box(int optionId) {
        // Each option of the days dialog is a layout of its own whose CheckBox has the id box, so
        // the option is found first and the box inside it.
        return ShadowDialog.getLatestDialog().findViewById(optionId).findViewById(R.id.box);
    }

    @Test
    public void savedThroughFormReadsBackWithFilledSlotAndDays() throws Exception {
        CreateActivity activity = startFromMain(R.id.button_create);
        CreateRegimenFragment fragment = (CreateRegimenFragment) shown(activity);
        fragment.nameInput.setText("Aspirin");
        activity.findViewById(R.id.data_set_button).performClick();
        shadowOf(getMainLooper()).idle();
        ((DateDialogFragment) fragment.getParentFragmentManager().findFragmentByTag("DialogDate")).datePicker.updateDate(2024, 2, 5);
        pressReady();
        // Picker month 2 is March because Calendar months start at zero; the label spells the
        // month and, in the default format, puts the day first, while the date column below keeps
        // the number 2.
        assertEquals("05-March-2024", ((TextView) activity.findViewById(R.id.text_data)).getText().toString());
        setSlot(fragment, 0, 8, 0);
        setSlot(fragment, 2, 12, 30);
        activity.findViewById(R.id.button_days).performClick();
        shadowOf(getMainLooper()).idle();
        box(R.id.sunday).performClick();
        pressReady();
        activity.findViewById(R.id.button_save).performClick();
        // Polls for both the stored row and the switch to the list, since the write ends off the
        // main thread.
        waitFor(() -> rows().getCount() == 1 && shown(activity) instanceof RegimenListFragment);

        Cursor cursor = rows();
        cursor.moveToFirst();
        assertEquals("Aspirin", cursor.getString(0));
        assertEquals("05-2-2024", cursor.getString(1));
        // The times column joins the 15 slots with #: slots 0 and 2 as set here, slot 1 still
        // holding the 10:15 the form started with, then twelve "empty" entries.
        assertEquals("8:00#10:15#12:30" + "#empty".repeat(12), cursor.getString(2));
        // Nine flags: seven weekdays, then every second day and every third day; unchecking Sunday
        // clears the seventh and leaves 111111000.
        assertEquals("111111000", cursor.getString(3));
        // Two items: the add row that heads the list, plus the regimen just saved.
        assertEquals(2, ((RegimenListFragment) shown(activity)).recyclerView.getAdapter().getItemCount());
        assertFalse(WorkManager.getInstance(activity).getWorkInfosByTag("AlarmPreparationWorker").get().isEmpty());
    }

    @Test
    public void emptyNameIsRefused() {
        CreateActivity activity = startFromMain(R.id.button_create);
        CreateRegimenFragment fragment = (CreateRegimenFragment) shown(activity);
        activity.findViewById(R.id.button_save).performClick();
        shadowOf(getMainLooper()).idle();

        assertEquals("Enter a name", fragment.nameLayout.getError().toString());
        assertTrue(fragment.viewModel.regimensById.isEmpty());
        assertTrue(shown(activity) == fragment);
    }

    @Test
    public void intervalOptionsExcludeEachOther() {
        CreateActivity activity = startFromMain(R.id.button_create);
        CreateRegimenFragment fragment = (CreateRegimenFragment) shown(activity);
        activity.findViewById(R.id.button_days).performClick();
        shadowOf(getMainLooper()).idle();
        CheckBox everyOther = box(R.id.through_day);
        CheckBox everyThird = box(R.id.through_two_days);

        everyOther.performClick();
        everyThird.performClick();
        assertFalse(everyOther.isChecked());
        assertTrue(everyThird.isChecked());
        everyOther.performClick();
        assertTrue(everyOther.isChecked());
        assertFalse(everyThird.isChecked());
        // The weekday flags stay on, and after the last click only the eighth flag, every second
        // day, is set among the interval flags.
        assertEquals("111111110", fragment.regimen.weekdays.toString());
    }

    @Test
    public void savingOpenedRegimenUpdatesIt() throws Exception {
        // date_format 1 puts the month first in the date label; it is stored before any activity
        // is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putInt("date_format", 1).commit();
        save("Iron", true);
        CreateActivity activity = startFromMain(R.id.button_list);
        RegimenListFragment list = (RegimenListFragment) shown(activity);
        waitFor(() -> list.recyclerView.getChildCount() == 2);
        // Row 0 is the add row, so row 1 is the one stored regimen.
        list.recyclerView.getChildAt(1).performClick();
        shadowOf(getMainLooper()).idle();

        CreateRegimenFragment fragment = (CreateRegimenFragment) shown(activity);
        assertEquals("Iron", fragment.nameInput.getText().toString());
        assertEquals("March-05-2024", ((TextView) activity.findViewById(R.id.text_data)).getText().toString());
        // a view rebuilt for the same fragment shows the date, the switch and the slots again
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        shadowOf(getMainLooper()).idle();
        assertEquals("March-05-2024", ((TextView) activity.findViewById(R.id.text_data)).getText().toString());
        assertTrue(((SwitchCompat) activity.findViewById(R.id.switch_compat)).isChecked());
        assertTrue(((RecyclerView) activity.findViewById(R.id.time_recycler)).getAdapter() != null);
        fragment.nameInput.setText("Iron forte");
        activity.findViewById(R.id.button_save).performClick();
        waitFor(() -> {
            Cursor cursor = rows();
            return cursor.moveToFirst() && cursor.getString(0).equals("Iron forte");
        });
        // A single row carrying the new title shows that the save replaced the stored regimen
        // rather than adding another.
        assertEquals(1, rows().getCount());
    }
}
