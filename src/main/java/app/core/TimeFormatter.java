package app.core;

import android.content.Context;
import android.text.format.DateFormat;

import ru.melsano.medicationregimen.R;

/**
 * Преобразует время из строкового вида к 12-часовому
 * или 24-часовому формату (в зависимости от настроек устройства или ручной настройки пользователя)
 */
public final class TimeFormatter {

    /** Возвращает true, если пользователь хочет 24-часовой формат времени **/
    public static boolean is24HourFormat(Context context) {
        // Stored "time_format": 0 follows the device setting, 1 forces 24-hour, and any other
        // value gives 12-hour.
        int timeFormat = context.getSharedPreferences("settings", Context.MODE_PRIVATE).getInt("time_format", 0);
        if (timeFormat == 0) {
            return (DateFormat.is24HourFormat(context));
        } else {
            return (timeFormat == 1);
        }
    }

    /** Дополняет нулями до двух знаков, если число < 10 **/
    public static String padTwoDigits(int value) {
        if (value < 10) {
            return "0" + value;
        } else {
            return Integer.toString(value);
        }
    }

    /** Возвращает время или в 24-часовом, или в 12-часовом формате, для этого обрабатывает порядок цифр
     * и добавляет "am" или "pm".
     * @param time строковое представление времени (hh:mm)
     * @param context - нужен, чтобы получить строки "am" и "pm" и настройки пользователя
     **/
    public static String formatTime(String time, Context context) {
        // Expects "h:mm" with numeric parts. Input without a colon throws
        // ArrayIndexOutOfBoundsException, and non-digits throw NumberFormatException.
        String[] hoursMinutes = time.split(":");
        int hours = Integer.parseInt(hoursMinutes[0]);
        int minutes = Integer.parseInt(hoursMinutes[1]);
        // Если выбран 24-часовой формат
        if (is24HourFormat(context)) {
            return padTwoDigits(hours) + ":" + padTwoDigits(minutes);
        } else {
            String am = context.getString(R.string.am);
            String pm = context.getString(R.string.pm);
            // 12 дня
            if (hours == 12) {
                // Noon keeps the number 12 and gets pm.
                return padTwoDigits(hours) + ":" + padTwoDigits(minutes) + " " + pm;
            }
            // 13ч. и далее
            else if (hours > 12) {
                // For example, "13:05" becomes "01:05 pm".
                hours -= 12;
                return padTwoDigits(hours) + ":" + padTwoDigits(minutes) + " " + pm;
            }
            // 00 часов
            else if (hours == 0) {
                // Это 12 часов ночи
                return padTwoDigits(12) + ":" + padTwoDigits(minutes) + " " + am;
            }
            // 1-11 ч до полудня
            else {
                return padTwoDigits(hours) + ":" + padTwoDigits(minutes) + " " + am;
            }
        }
    }
}
