/*
 * Checks under Robolectric that the notification channel already exists once the application
 * object is created, before any activity is built, and that the start screen then holds
 * FaceFragment in its fragment container and shows two buttons labelled from the create and list
 * strings.
 */
package ru.melsano.medicationregimen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.notifications.NotificationHelper;
import app.ui.FaceFragment;
import ru.melsano.medicationregimen.MedicationApp;
import ru.melsano.medicationregimen.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startScreenComesUpWithBothButtonsAndTheChannel() {
        // The cast works only because Robolectric creates the application class named in the
        // manifest before the test body runs.
        MedicationApp app = (MedicationApp) RuntimeEnvironment.getApplication();
        assertTrue(NotificationHelper.hasChannel(app));

        // setup() runs the activity through create, start, resume and visible before returning it,
        // so its views and fragment can be queried.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof FaceFragment);
        Button create = activity.findViewById(R.id.button_create);
        Button list = activity.findViewById(R.id.button_list);
        // The labels are compared against the string resources rather than literal text, so the
        // check holds in any test locale.
        assertEquals(activity.getString(R.string.create), create.getText().toString());
        assertEquals(activity.getString(R.string.list), list.getText().toString());
        // A phone-size screen has no detail container.
        assertNull(activity.detailContainer);
    }
}
