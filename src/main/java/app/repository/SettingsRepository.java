package app.repository;

import androidx.lifecycle.LiveData;

import j.l.d_2;

public interface SettingsRepository {
    /**
     * Time format, date format and takes count are observable; the other settings are read on
     * demand.
     */
    LiveData<Integer> observeTimeFormat();

    LiveData<Integer> observeDateFormat();

    LiveData<Integer> observeTakesCount();

    void save(final SettingsContainer settings);

    String getRingtoneUri();
    
    boolean isRingtoneAvailable(String uri);

    boolean isSoundEnabled();

    boolean isVibroEnabled();

    /**
     * Vibration is the only setting with its own setter; everything else changes through save.
     */
    void setVibroEnabled(boolean turnedOn);

    boolean isDarkTheme();

    Object load(d_2<? super SettingsContainer> continuation);

    int getTimeFormat();
}
