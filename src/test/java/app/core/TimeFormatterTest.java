/*
 * Checks TimeFormatter.formatTime under both stored time formats. Each test writes "time_format"
 * into the "settings" preferences before its assertions.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeFormatterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private void setTimeFormat(int format) {
        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putInt("time_format", format).commit();
    }

    @Test
    public void hours24() {
        setTimeFormat(1);
        assertEquals("12:00", TimeFormatter.formatTime("12:00", context));
        // An unpadded hour such as "0:00" comes back padded as "00:00".
        assertEquals("00:00", TimeFormatter.formatTime("0:00", context));
        assertEquals("13:05", TimeFormatter.formatTime("13:05", context));
    }

    @Test
    public void hours12() {
        setTimeFormat(2);
        assertEquals("12:00 PM", TimeFormatter.formatTime("12:00", context));
        assertEquals("12:00 AM", TimeFormatter.formatTime("0:00", context));
        // In 12-hour mode, hour 13 becomes "01 PM" and hour 0 becomes "12 AM", with the hour
        // padded to two digits.
        assertEquals("01:05 PM", TimeFormatter.formatTime("13:05", context));
        assertEquals("09:30 AM", TimeFormatter.formatTime("9:30", context));
    }
}
