package app.settings;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.repository.SettingsContainer;
import app.repository.SettingsRepository;

public final class SettingsViewModel extends ViewModel {
    public int defaultTakesCount;
    public boolean dateFormatSet;
    public String defaultRingtone = "SettingsFragment.not_specified";
    public final LiveData<SettingsContainer> settings = new MutableLiveData<>();
    public boolean ringtoneChecked = true;
    public boolean vibroChecked = true;
    /**
     * Takes count bounds are 5 to 15; the default set in the constructor equals minTakes.
     */
    public final int minTakes = 5;
    public final int maxTakes = 15;
    public final SettingsRepository settingsRepository;
    public boolean timeFormatSet;
    public int selectedHour;
    public int selectedMinute;
    public int takesCount;

    /**
     * A new instance starts with both format flags on, ringtone and vibration checked, and five
     * takes.
     */
    public SettingsViewModel(SettingsRepository settingsRepository) {
        super();
        this.settingsRepository = settingsRepository;
        this.timeFormatSet = true;
        this.dateFormatSet = true;
        this.defaultTakesCount = 5;
    }
}
