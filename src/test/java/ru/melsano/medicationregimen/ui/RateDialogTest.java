/*
 * Tests the prompt that Back raises on the start screen, its two follow-up prompts and the intents
 * they start, a locale in which no prompts appear, and the options menus. back() makes quiet
 * presses on one MainActivity, then presses once more on a second instance stored in screen.
 * likeDialog() builds on back() and expects exactly one new dialog. press() clicks a button on the
 * latest dialog. The tests rely on the Back count outliving each activity instance, and reset()
 * clears static state before every test.
 */
package ru.melsano.medicationregimen.ui;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.core.AppFlags;
import app.dialog.EndlessRepetitionTipDialog;
import app.regimen.data.RegimenDatabase;
import ru.melsano.medicationregimen.R;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {

    /**
     * The activity that took the last, counted press in back(); the finishing and intent
     * assertions read it.
     */
    private MainActivity screen;

    /**
     * Clears the static database instance and the flag so that neither carries over from an
     * earlier test.
     */
    @Before
    public void reset() {
        RegimenDatabase.instance = null;
        AppFlags.enabled = false;
    }

    /**
     * Runs the tasks queued on the main looper, so that posted dialog shows, dismissals and finish
     * calls take effect before the assertions run.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts every dialog shown so far in the test, not only open ones, so the count never falls;
     * callers compare before and after.
     */
    private static int shown() {
        return ShadowDialog.getShownDialogs().size();
    }

    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Presses Back on the start screen `presses` times with no dialog, then once more on a fresh start screen. */
    private void back(int presses) {
        // For example, back(13) makes 13 quiet presses on first and then the 14th press on screen.
        int before = shown();
        MainActivity first = launch();
        for (int i = 0; i < presses; i++) {
            first.onBackPressed();
            idle();
        }
        // Ensures the quiet presses opened nothing, so only the final press is under test.
        assertEquals(before, shown());
        // The counted press goes to a fresh instance, so the test depends on the press count
        // surviving a new activity.
        screen = launch();
        screen.onBackPressed();
        idle();
    }

    /** The "do you like" dialog after `presses` quiet presses; Back has not left while it shows. */
    private AlertDialog likeDialog(int presses) {
        int before = shown();
        back(presses);
        assertEquals(before + 1, shown());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // While the dialog shows, Back has not finished the screen.
        assertFalse(screen.isFinishing());
        return dialog;
    }

    /** Presses a button of the latest dialog and returns that dialog. */
    private static AlertDialog press(int button) {
        // After a button opens a follow-up prompt, the latest dialog is that follow-up.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        idle();
        assertFalse(dialog.isShowing());
        return dialog;
    }

    @Test
    public void dialogOn14thBackThenEvery15th_notNowLeaves() {
        // The prompt comes on press 14. After Not now the screen leaves, and the next prompt needs
        // 14 quiet presses plus one, so it comes on press 15.
        likeDialog(13);
        press(BUTTON_NEUTRAL);
        assertTrue(screen.isFinishing());
        likeDialog(14);
    }

    @Test
    public void dontShowAgainStopsTheDialog() {
        AlertDialog dialog = likeDialog(13);
        // The box is ticked before Not now, so the choice is saved together with the dismissal.
        dialog.findViewById(R.id.do_not_box).performClick();
        press(BUTTON_NEUTRAL);
        // Thirty further presses, two full cycles of fifteen, still leave the total at the single
        // dialog shown.
        back(30);
        assertEquals(1, shown());
    }

    @Test
    public void yesThenOkOpensStoreLinkAndStopsTheDialog() {
        likeDialog(13);
        AlertDialog like = press(BUTTON_POSITIVE);
        // A second prompt replaced the first one.
        assertTrue(ShadowDialog.getLatestDialog() != like);
        press(BUTTON_POSITIVE);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(screen.getString(R.string.app_url)), intent.getData());
        back(30);
        // The two dialogs are the first prompt and the rating prompt; 30 further presses add none.
        assertEquals(2, shown());
    }

    @Test
    public void noThenOkOpensSuggestionsMail() {
        likeDialog(13);
        AlertDialog like = press(BUTTON_NEGATIVE);
        assertTrue(ShadowDialog.getLatestDialog() != like);
        press(BUTTON_POSITIVE);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        assertEquals(Uri.parse("mailto:" + screen.getString(R.string.suggestions)), intent.getData());
    }

    @Test
    public void notNowInRateAndSuggestionsPromptsClosesAndLeaves() {
        // After Not now, the next prompt needs 14 quiet presses, so the second round passes 14
        // instead of 13.
        int presses = 13;
        for (int button : new int[] {BUTTON_POSITIVE, BUTTON_NEGATIVE}) {
            likeDialog(presses);
            press(button);
            // In each follow-up prompt the negative button is the one that closes it and leaves
            // the screen.
            press(BUTTON_NEGATIVE);
            assertTrue(screen.isFinishing());
            presses = 14;
        }
    }

    @Test
    public void kazakhLocaleSeesNeitherDialogNorTips() {
        Locale locale = Locale.getDefault();
        // The default locale is restored in finally, so later tests are not affected.
        Locale.setDefault(new Locale("kk"));
        try {
            back(30);
            assertTrue(screen.isFinishing());
            // Built directly, the tip dialog still shows nothing in this locale.
            new EndlessRepetitionTipDialog(screen);
            assertEquals(0, shown());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void menusOpenHelpRateSettingsAndHome() {
        MainActivity main = launch();
        // The PopupMenu serves only as a source of an empty Menu to inflate into.
        Menu menu = new PopupMenu(main, main.getWindow().getDecorView()).getMenu();
        main.onCreateOptionsMenu(menu);
        assertTrue(main.onOptionsItemSelected(menu.findItem(R.id.item_settings)));
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.onOptionsItemSelected(menu.findItem(R.id.item_rate));
        assertEquals(Uri.parse(main.getString(R.string.app_url)), shadowOf(main).getNextStartedActivity().getData());
        main.onOptionsItemSelected(menu.findItem(R.id.item_help));
        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        // HelpActivity is started with the captured intent; idle() lets its fragment attach before
        // the page is read.
        HelpActivity helpActivity = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        idle();
        ViewGroup page = (ViewGroup) helpActivity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        // The first child of the help fragment's root view holds the help text.
        assertEquals(main.getString(R.string.help_text), ((TextView) page.getChildAt(0)).getText().toString());

        CreateActivity create = Robolectric.buildActivity(CreateActivity.class).setup().get();
        menu = new PopupMenu(create, create.getWindow().getDecorView()).getMenu();
        create.onCreateOptionsMenu(menu);
        create.onOptionsItemSelected(menu.findItem(R.id.item_home));
        assertEquals(MainActivity.class.getName(), shadowOf(create).getNextStartedActivity().getComponent().getClassName());
    }
}
