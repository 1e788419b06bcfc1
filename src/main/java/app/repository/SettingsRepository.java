package app.repository;

import androidx.lifecycle.LiveData;

public interface SettingsRepository {
    /**
     * Time format, date format and takes count are observable; the other settings are read on
     * demand.
     */
    LiveData<Integer> observeTimeFormat();

    LiveData<Integer> observeDateFormat();

    LiveData<Integer> observeTakesCount();

    void saveSettings(final SettingsContainer settings);

    String getRingtoneUri();
    
    boolean isNotSpecified(String uri);

    boolean isSoundEnabled();

    boolean isVibroEnabled();

    /**
     * The two-panel screen flag is the only setting with its own setter; everything else changes
     * through saveSettings.
     */
    void setTwoPanelScreen(boolean turnedOn);

    boolean isTwoPanelScreen();

    SettingsContainer load();

    int getTakesCount();
}
