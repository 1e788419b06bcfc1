/*
 * Holds an immutable snapshot of six settings, the type that SettingsRepository.load returns and
 * saveSettings accepts. equals, hashCode and toString all cover the same six fields, so two
 * snapshots with matching fields compare equal and hash alike.
 */
package app.repository;

public final class SettingsContainer {
    public final String ringtoneUri;
    public final int timeFormat;
    public final int dateFormat;
    public final int takesCount;
    public final boolean soundEnabled;
    public final boolean vibroEnabled;

    @Override
    public boolean equals(Object other) {
        // The same reference is equal at once; otherwise the other object must be a
        // SettingsContainer whose fields all match, with the URI compared null-safely.
        if (this != other) {
            if (other instanceof SettingsContainer) {
                SettingsContainer container = (SettingsContainer)other;
                if (java.util.Objects.equals(this.ringtoneUri, container.ringtoneUri)
                        && this.timeFormat == container.timeFormat
                        && this.dateFormat == container.dateFormat
                        && this.takesCount == container.takesCount
                        && this.soundEnabled == container.soundEnabled
                        && this.vibroEnabled == container.vibroEnabled) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        String uri = this.ringtoneUri;
        // Folds each field in with multiplier 31, starting from the URI hash or 0 for null; for
        // example a null URI, timeFormat 1 and dateFormat 0 give 1, then 961 plus takesCount.
        int result = (uri != null ? uri.hashCode() : 0)
                * 31
                + this.timeFormat;
        result = (result * 31 + this.dateFormat) * 31 + this.takesCount;
        // Booleans count as 1 for true and 0 for false.
        result = result * 31 + (this.soundEnabled ? 1 : 0);
        return result * 31 + (this.vibroEnabled ? 1 : 0);
    }

    @Override
    public String toString() {
        return new StringBuilder("SettingsContainer(ringtoneUri=").append(this.ringtoneUri).append(", timeFormat=").append(this.timeFormat).append(", dateFormat=").append(this.dateFormat).append(", takesCount=").append(this.takesCount).append(", soundEnabled=").append(this.soundEnabled).append(", vibroEnabled=").append(this.vibroEnabled).append(")").toString();
    }

    public SettingsContainer(String ringtoneUri, int timeFormat, int dateFormat, int takesCount, boolean soundEnabled, boolean vibroEnabled) {
        this.ringtoneUri = ringtoneUri;
        this.timeFormat = timeFormat;
        this.dateFormat = dateFormat;
        this.takesCount = takesCount;
        this.soundEnabled = soundEnabled;
        this.vibroEnabled = vibroEnabled;
    }
}
