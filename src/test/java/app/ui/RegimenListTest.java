/*
 * Robolectric tests of the regimen list, seeded in setUp with one active and one inactive regimen
 * after the reset shared with CreateRegimenTest. They check the rows and their active icons, that
 * the leading add row opens a blank form, and that deleting a regimen from its form removes it
 * from the database, the view model and the list.
 */
package app.ui;

import static android.os.Looper.getMainLooper;
import static app.ui.CreateRegimenTest.rows;
import static app.ui.CreateRegimenTest.save;
import static app.ui.CreateRegimenTest.shown;
import static app.ui.CreateRegimenTest.startFromMain;
import static app.ui.CreateRegimenTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.work.WorkManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model.Regimen;
import ru.melsano.medicationregimen.R;
import ru.melsano.medicationregimen.ui.CreateActivity;

@RunWith(RobolectricTestRunner.class)
public class RegimenListTest {
    /**
     * Held so that the delete test can check its uuid is gone from the view model.
     */
    private Regimen aspirin;

    @Before
    public void setUp() throws Exception {
        CreateRegimenTest.reset();
        aspirin = save("Aspirin", true);
        save("Iron", false);
    }

    /** Waits until the activity shows the list with its rows laid out. */
    private static RegimenListFragment openList(CreateActivity activity, int rowCount) throws Exception {
        // The fragment type alone is not enough because rows are laid out after the data arrives;
        // callers pass the count they expect, with the add row included.
        waitFor(() -> shown(activity) instanceof RegimenListFragment
                && ((RegimenListFragment) shown(activity)).recyclerView.getChildCount() == rowCount);
        return (RegimenListFragment) shown(activity);
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.name_item)).getText().toString();
    }

    private static int icon(View row) {
        // The shadow keeps the resource id each drawable was loaded from, so a row's icon can be
        // compared with R.drawable ids.
        return shadowOf(((ImageView) row.findViewById(R.id.image_active)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listShowsAddRowAndSavedRegimensWithIcons() throws Exception {
        CreateActivity activity = startFromMain(R.id.button_list);
        // Three rows: the add row, then the two regimens in the order they were saved, each with
        // the alarm-on or alarm-off icon that matches its active flag.
        RegimenListFragment list = openList(activity, 3);

        View add = list.recyclerView.getChildAt(0);
        assertEquals("Add a regimen", title(add));
        assertEquals(R.drawable.ic_alarm_add_black_24dp, icon(add));
        assertEquals("Aspirin", title(list.recyclerView.getChildAt(1)));
        assertEquals(R.drawable.ic_alarm_on_black_24dp, icon(list.recyclerView.getChildAt(1)));
        assertEquals("Iron", title(list.recyclerView.getChildAt(2)));
        assertEquals(R.drawable.ic_alarm_off_black_24dp, icon(list.recyclerView.getChildAt(2)));

        add.performClick();
        shadowOf(getMainLooper()).idle();
        CreateRegimenFragment form = (CreateRegimenFragment) shown(activity);
        assertEquals("", form.nameInput.getText().toString());
        // The form holds a regimen that is not yet in the view model, that is, a new one.
        assertFalse(form.viewModel.regimensById.containsKey(form.regimen.uuid));
    }

    @Test
    public void deleteRemovesRowFromDatabaseAndList() throws Exception {
        CreateActivity activity = startFromMain(R.id.button_list);
        // Row 1 is Aspirin, and its form offers the delete button.
        openList(activity, 3).recyclerView.getChildAt(1).performClick();
        shadowOf(getMainLooper()).idle();
        activity.findViewById(R.id.button_delete).performClick();
        // Two rows remain: the add row and Iron.
        RegimenListFragment list = openList(activity, 2);
        waitFor(() -> rows().getCount() == 1);

        assertEquals("Iron", title(list.recyclerView.getChildAt(1)));
        assertFalse(activity.viewModel.regimensById.containsKey(aspirin.uuid));
        Cursor cursor = rows();
        cursor.moveToFirst();
        assertEquals("Iron", cursor.getString(0));
        assertFalse(WorkManager.getInstance(activity).getWorkInfosByTag("AlarmPreparationWorker").get().isEmpty());
    }
}
