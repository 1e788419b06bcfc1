/*
 * Keeps app settings in the "settings" SharedPreferences and exposes takes count, date format and
 * time format as LiveData. Reads go straight to the preferences, which PreferencesInitializer
 * opens lazily. saveSettings writes all six SettingsContainer keys in one edit, then sets the
 * three LiveData values. Each LiveData is built lazily by its Flow class, which launches a loader
 * on this repository's coroutine scope.
 */
package app.regimen.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.RingtoneManager;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.repository.SettingsContainer;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SettingsRepository implements app.repository.SettingsRepository {

    @NotNull
    @Override
    public SettingsContainer load() {
        // The sentinel marks "no ringtone chosen". load passes it through unchanged, while
        // getRingtoneUri swaps it for the system notification sound.
        String ringtone = this.getPreferences().getString("ringtone", "SettingsFragment.not_specified");
        // A null string is mapped to the same sentinel, so the container never gets null.
        if (ringtone == null) {
            ringtone = "SettingsFragment.not_specified";
        }
        // Defaults are 0 for both formats, 5 takes, and sound and vibration on. getTakesCount,
        // isSoundEnabled, isVibroEnabled and getIntPreference repeat these, so they must be
        // changed together.
        int timeFormat = this.getPreferences().getInt("time_format", 0);
        int dateFormat = this.getPreferences().getInt("date_format", 0);
        int takesCount = this.getPreferences().getInt("SettingsFragment.takes_count", 5);
        boolean soundEnabled = this.getPreferences().getBoolean("sound", true);
        boolean vibroEnabled = this.getPreferences().getBoolean("vibration", true);
        return new SettingsContainer(ringtone, timeFormat, dateFormat, takesCount, soundEnabled, vibroEnabled);
    }

    @NotNull
    @Override
    public LiveData<Integer> observeTimeFormat() {
        return (LiveData<Integer>)this.timeFormatLive.getValue();
    }

    @Override
    public boolean isSoundEnabled() {
        return this.getPreferences().getBoolean("sound", true);
    }

    @Override
    public int getTakesCount() {
        return this.getPreferences().getInt("SettingsFragment.takes_count", 5);
    }

    @Override
    public void saveSettings(@NotNull SettingsContainer container) {
        // apply persists in the background while the LiveData values are set right away, so
        // observers can see new values before the file is written.
        this.getPreferences().edit().putString("ringtone", container.ringtoneUri)
                .putInt("time_format", container.timeFormat)
                .putInt("date_format", container.dateFormat)
                .putInt("SettingsFragment.takes_count", container.takesCount)
                .putBoolean("sound", container.soundEnabled)
                .putBoolean("vibration", container.vibroEnabled)
                .apply();
        ((MutableLiveData<Integer>) this.takesCountLive.getValue()).setValue(container.takesCount);
        ((MutableLiveData<Integer>) this.dateFormatLive.getValue()).setValue(container.dateFormat);
        ((MutableLiveData<Integer>) this.timeFormatLive.getValue()).setValue(container.timeFormat);
    }

    @NotNull
    @Override
    public LiveData<Integer> observeTakesCount() {
        return (LiveData<Integer>)this.takesCountLive.getValue();
    }

    @NotNull
    @Override
    public LiveData<Integer> observeDateFormat() {
        return (LiveData<Integer>)this.dateFormatLive.getValue();
    }

    @Override
    public boolean isVibroEnabled() {
        return this.getPreferences().getBoolean("vibration", true);
    }

    @NotNull
    @Override
    public String getRingtoneUri() {
        String string = this.getPreferences().getString("ringtone", "SettingsFragment.not_specified");
        if (string == null || "SettingsFragment.not_specified".equals(string)) {
            // When nothing is chosen, callers get the system default notification sound URI as
            // text instead of the sentinel.
            String defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString();
            string = defaultUri;
        }
        return string;
    }

    @Override
    public void setTwoPanelScreen(boolean value) {
        // Stored under its own key outside SettingsContainer, so load and saveSettings never read
        // or overwrite it.
        this.getPreferences().edit().putBoolean("SettingsRepository.is_two_panel_screen", value).apply();
    }

    @Override
    public boolean isNotSpecified(@NotNull String uri) {
        // True only for the exact sentinel that load returns when no ringtone is stored.
        return "SettingsFragment.not_specified".equals(uri);
    }

    @Override
    public boolean isTwoPanelScreen() {
        return this.getPreferences().getBoolean("SettingsRepository.is_two_panel_screen", false);
    }

    /**
     * Read by DateFormatLoader and TimeFormatLoader; a missing key gives 0, as in load.
     */
    public int getIntPreference(@NotNull String key) {
        return this.getPreferences().getInt(key, 0);
    }

    /**
     * The first call opens the preferences file on whatever thread makes it.
     */
    public final SharedPreferences getPreferences() {
        return (SharedPreferences) this.preferences.getValue();
    }

    /**
     * Main dispatcher plus a SupervisorJob, so one failing loader leaves the other loaders
     * running.
     */
    public final CoroutineScope scope;
    @NotNull
    public final Lazy preferences;
    @NotNull
    public final Lazy takesCountLive;
    @NotNull
    public final Lazy dateFormatLive;
    @NotNull
    public final Lazy timeFormatLive;

    public SettingsRepository(@NotNull Context context) {
        super();

        this.scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getMain().plus(SupervisorKt.SupervisorJob(null)));
        this.preferences = LazyKt.lazy(new PreferencesInitializer(context));
        // Each LiveData is created on the first observe* or saveSettings call, not here.
        this.takesCountLive = LazyKt.lazy(new TakesCountFlow(this));
        this.dateFormatLive = LazyKt.lazy(new DateFormatFlow(this));
        this.timeFormatLive = LazyKt.lazy(new TimeFormatFlow(this));
    }

    /**
     * What the loaders read. A class cannot implement interfaces nested in itself, so the flows
     * hand the loaders method references to getIntPreference and getTakesCount.
     */
    public interface DateFormatSource {
        int getIntPreference(String key);
    }

    /**
     * Same shape as DateFormatSource, matched by getIntPreference for the time-format loader.
     */
    public interface TimeFormatSource {
        int getIntPreference(String key);
    }

    /**
     * Matched by getTakesCount, so the loader gets its default of 5 when the key is missing.
     */
    public interface TakesCountSource {
        int getTakesCount();
    }
}
