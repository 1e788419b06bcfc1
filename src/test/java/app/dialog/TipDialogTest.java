/*
 * Drives MainActivity and CreateActivity under Robolectric to check the tips shown as alert
 * dialogs. The course-length tip appears on first focus, and its OK button stops it from showing
 * again. The endless-autofill tip's negative button only closes it, so it can show again. Each
 * test starts by clearing the database singleton and AppFlags.enabled.
 */
package app.dialog;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.core.AppFlags;
import app.regimen.data.RegimenDatabase;
import ru.melsano.medicationregimen.R;
import ru.melsano.medicationregimen.ui.CreateActivity;
import ru.melsano.medicationregimen.ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class TipDialogTest {

    @Before
    public void reset() {
        RegimenDatabase.instance = null;
        AppFlags.enabled = false;
    }

    private static void idle() {
        // Runs work posted to the main looper, such as fragment transactions and dialogs triggered
        // by focus, before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the create form from the start screen and focuses its course-length field. */
    private static CreateActivity focusCourseField() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.button_create).performClick();
        idle();
        // The click only records the intent under Robolectric, so the create screen is built from
        // that intent by hand.
        Intent intent = shadowOf(main).getNextStartedActivity();
        CreateActivity create = Robolectric.buildActivity(CreateActivity.class, intent).setup().get();
        idle();
        assertTrue(create.findViewById(R.id.course_duration).requestFocus());
        idle();
        return create;
    }

    private static AlertDialog pressOnLatest(int button) {
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        tip.getButton(button).performClick();
        idle();
        assertFalse(tip.isShowing());
        return tip;
    }

    @Test
    public void courseFieldTipShowsOnFirstFocusAndItsOkStopsIt() {
        CreateActivity create = focusCourseField();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog tip = pressOnLatest(BUTTON_POSITIVE);
        assertEquals(create.getString(R.string.tip_endlessly_repetition), shadowOf(tip).getMessage().toString());
        focusCourseField();
        // Still one dialog: a fresh CreateActivity focusing the same field shows no second tip
        // after OK was pressed.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void remindOnlyClosesTheTip() {
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        new EndlessAutofillTipDialog(host);
        pressOnLatest(BUTTON_NEGATIVE);
        new EndlessAutofillTipDialog(host);
        // Both constructions showed a dialog, so the negative button did not stop the tip.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
