/*
 * Maps the nine keys in dayKeys to on/off flags, parsed from and printed back to a bit string. The
 * constructor fills every key in dayKeys order, padding 7- or 8-character input with zeros, and
 * toString walks that same order writing 1 or 0. The overridden lookups act only on Integer keys
 * and Boolean values; other types return false, null or the given default without touching the
 * map.
 */
package app.regimen.schedule;

import android.annotation.SuppressLint;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public final class DaySchedule extends HashMap {

    public final boolean containsKey(Object key) {
        // For example, containsKey("2") is false even though key 2 is present.
        return key instanceof Integer ? super.containsKey((Integer)key) : false;
    }

    public final boolean containsValue(Object value) {
        return value instanceof Boolean ? super.containsValue((Boolean)value) : false;
    }

    public Boolean getDay(Integer key) {
        return (Boolean) super.get(key);
    }

    /**
     * A key that is not an Integer returns defaultValue unchanged.
     */
    public final Object getOrDefault(Object key, Object defaultValue) {
        return key instanceof Integer
               ? (Boolean) super.getOrDefault((Integer)key, (Boolean)defaultValue)
               : defaultValue;
    }

    public final Object remove(Object key) {
        return key instanceof Integer ? (Boolean) super.remove((Integer)key) : null;
    }

    public final boolean remove(Object key, Object value) {
        return key instanceof Integer && value instanceof Boolean ? super.remove((Integer)key, (Boolean)value) : false;
    }


    public final Object get(Object key) {
        return key instanceof Integer ? this.getDay((Integer) key) : null;
    }

    @NotNull
    public String toString() {
        StringBuilder builder = new StringBuilder();
        Integer[] keys = dayKeys;
        int count = keys.length;
        for(int index = 0; index < count; ++index) {
            int element = keys[index].intValue();
            Boolean day = this.getDay(element);
            // A key missing from the map prints as 1, like an enabled day; after remove(1), the
            // seventh character is '1'.
            if (day == null) {
                day = true;
            }
            builder.append(day?'1':'0');
        }

        String string = builder.toString();
        return string;
    }

    /**
     * Example: "1111100" is padded to "111110000", so keys 2 to 6 are true and keys 7, 1, 20 and
     * 40 are false. With null, the first seven keys are true and toString gives "111111100".
     */
    public DaySchedule(String bits) {
        super();
        this.bits = bits;
        String source = this.bits;
        Boolean[] settings = new Boolean[dayKeys.length];
        int count = settings.length;

        // the first seven keys are week days and are enabled by default
        for(int index = 0; index < count; ++index) {
            settings[index] = index < 7;
        }

        String padded;
        if (source != null) {
            // Fewer than seven characters throws IndexOutOfBoundsException; "11111" reports 5.
            if (source.length() < 7) {
                StringBuilder message = new StringBuilder();
                message.append("must be define 7 days in week and 1 more for \"in a day\", here is ");
                message.append(this.bits.length());
                throw new IndexOutOfBoundsException(message.toString());
            }

            if (this.bits.length() == 7) {
                StringBuilder builder = new StringBuilder();
                builder.append(this.bits);
                builder.append("00");
                padded = builder.toString();
            } else if (this.bits.length() == 8) {
                StringBuilder builder = new StringBuilder();
                builder.append(this.bits);
                builder.append('0');
                padded = builder.toString();
            } else {
                padded = this.bits;
            }

            // More than nine characters overrun the nine-slot array and throw
            // ArrayIndexOutOfBoundsException.
            count = padded.length();

            for(int index = 0; index < count; ++index) {
                // Any character other than '1' counts as off, so "0" and "x" both give false.
                settings[index] = padded.charAt(index) == '1';
            }
        }

        count = settings.length;

        for(int index = 0; index < count; ++index) {
            Boolean value = settings[index];
            this.put(dayKeys[index], value);
        }
    }

    public DaySchedule(){
        this((String) null);
    }

    /**
     * Keeps the constructor input as given, null for the no-argument constructor, not the padded
     * form.
     */
    public final String bits;
    @NotNull
    public final static Companion companion = new Companion((DefaultConstructorMarker)null);
    /**
     * String position i maps to dayKeys[i]: position 0 is key 2, position 6 is key 1, and
     * positions 7 and 8 are keys 20 and 40.
     */
    public final static Integer[] dayKeys = new Integer[]{2, 3, 4, 5, 6, 7, 1, 20, 40};

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
