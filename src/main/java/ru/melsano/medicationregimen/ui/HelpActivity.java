/*
 * Opens the help screen: once the base class sets the single-container layout, the help fragment
 * is placed in it under the help title.
 */
package ru.melsano.medicationregimen.ui;

import android.os.Bundle;

import app.ui.HelpFragment;
import app.ui.SingleFragmentActivity;

import ru.melsano.medicationregimen.R;

public class HelpActivity extends SingleFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        replaceFragmentWithTitle(new HelpFragment(), R.id.fragment_container, R.string.name_help);
    }
}
