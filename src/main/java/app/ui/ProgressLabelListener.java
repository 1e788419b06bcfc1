package app.ui;

import android.widget.SeekBar;
import android.widget.TextView;

public class ProgressLabelListener implements SeekBar.OnSeekBarChangeListener {
    public final SettingsFragment fragment;
    public final int min;
    public final int max;
    public final TextView label;

    public ProgressLabelListener(
            SettingsFragment fragment,
            int min,
            int max,
            TextView label
    ) {
        this.fragment = fragment;
        this.min = min;
        this.max = max;
        this.label = label;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The inverse of the position set in SettingsFragment, (max - min) * (count - min): with
        // takes 5 to 15 and a seek bar of 100, each ten steps add one take.
        int count = min + progress / (max - min);
        label.setText(String.valueOf(count));
        fragment.viewModel.defaultTakesCount = count;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}
}
