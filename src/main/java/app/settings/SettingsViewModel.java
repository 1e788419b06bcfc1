/*
 * Keeps the settings screen's working state in a ViewModel: the repository, the saved and checked
 * sound and vibration flags, the chosen date and time formats, a takes count with limit fields
 * minTakes 5 and maxTakes 15, and a settings LiveData.
 */
package app.settings;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.repository.SettingsContainer;
import app.repository.SettingsRepository;

public final class SettingsViewModel extends ViewModel {
    public int defaultTakesCount;
    public boolean savedVibroEnabled;
    public String defaultRingtone = "SettingsFragment.not_specified";
    /**
     * Exposed as read-only LiveData over a MutableLiveData that starts with no value.
     */
    public final LiveData<SettingsContainer> settings = new MutableLiveData<>();
    public boolean ringtoneChecked = true;
    public boolean vibroChecked = true;
    public final int minTakes = 5;
    public final int maxTakes = 15;
    public final SettingsRepository settingsRepository;
    public boolean savedSoundEnabled;
    public int selectedDateFormat;
    public int selectedTimeFormat;
    /**
     * The constructor leaves repeatInterval at 0.
     */
    public int repeatInterval;

    /**
     * A new instance starts with both saved flags on, ringtone and vibration checked, and five
     * takes.
     */
    public SettingsViewModel(SettingsRepository settingsRepository) {
        super();
        this.settingsRepository = settingsRepository;
        this.savedSoundEnabled = true;
        this.savedVibroEnabled = true;
        this.defaultTakesCount = 5;
    }
}
