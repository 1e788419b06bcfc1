/*
 * Opens the settings screen in the base class's single container.
 */
package ru.melsano.medicationregimen.ui;

import android.os.Bundle;

import app.ui.SettingsFragment;
import app.ui.SingleFragmentActivity;

import ru.melsano.medicationregimen.R;

public class SettingsActivity extends SingleFragmentActivity {

    /**
     * Hosts the settings screen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Comes after super.onCreate, which inflates the layout holding R.id.fragment_container.
        replaceFragmentWithTitle(new SettingsFragment(), R.id.fragment_container, R.string.name_settings);
    }
}
