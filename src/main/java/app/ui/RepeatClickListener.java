package app.ui;

import android.view.View;
import android.widget.Button;

public class RepeatClickListener implements View.OnClickListener {
    public final SettingsFragment settings;
    public final String[] options;
    public final Button button;

    public RepeatClickListener(
            SettingsFragment settings,
            String[] options,
            Button button
    ) {
        this.settings = settings;
        this.options = options;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        // Advances repeatInterval and wraps past the end: with 4 options, index 3 moves to 0. The
        // button text and the view model are updated together.
        int i = settings.viewModel.repeatInterval + 1;
        int index = i % options.length;
        button.setText(options[index]);
        settings.viewModel.repeatInterval = index;
    }
}
