/*
 * Updates the name field's error after every edit. Empty text sets the required-name message from
 * the fragment's resources, and any other text clears it.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.google.android.material.textfield.TextInputLayout;

import ru.melsano.medicationregimen.R;

/**
 * Shows the "name required" error under the name field while it is empty.
 */
public class NameTextWatcher implements TextWatcher {
    public final CreateRegimenFragment fragment;
    public final TextInputLayout layout;

    public NameTextWatcher(CreateRegimenFragment fragment, TextInputLayout layout) {
        this.fragment = fragment;
        this.layout = layout;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only the length is checked, so text made of spaces alone counts as a name and clears the
        // error.
        if (s.length() == 0) {
            layout.setError(fragment.getString(R.string.name_required));
        } else {
            // Passing null removes the error text from the TextInputLayout.
            layout.setError(null);
        }
    }
}
