/*
 * Converts between clock strings and second counts for durations. parseDuration reads "H:M:S"
 * text. formatDuration writes a second count as zero-padded "HH:MM:SS", capped at 99 hours, using
 * padTwoDigits.
 */
package com.pelnemex.dlnasdk.util;

import android.os.Build;

public class TimeUtil {
    /**
     * Read once from Build when the class loads.
     */
    public static final String manufacturer = Build.MANUFACTURER;

    /**
     * Expects "H:M:S", e.g. "1:02:05" gives 3725; a fraction of a second is dropped, so
     * "0:01:02.500" gives 62. Input without a colon past its first character returns 0.
     */
    public static int parseDuration(String str) {
        int duration = 0;
        if (str.indexOf(":") > 0) {
            // Input with a colon needs at least three parts, or reading index 2 throws; a
            // non-numeric part throws too.
            String[] timeStr = str.split(":");
            duration = (int) Double.parseDouble(timeStr[2]) + Integer.parseInt(timeStr[1]) * 60 + Integer.parseInt(timeStr[0]) * 60 * 60;
        }


        return duration;
    }

    /**
     * The long is cut to an int first. Under an hour, 125 gives "00:02:05". From an hour on, 3725
     * gives hour 1, minute 2 and second 5, so "01:02:05". Zero or a negative count gives
     * "00:00:00", and 360000 (100 hours) gives "99:59:59".
     */
    public static String formatDuration(long duration) {
        int second = Integer.valueOf(new Long(duration).intValue());
        if (second <= 0) {
            return "00:00:00";
        } else if (second / 60 < 60) {
            int minute = second / 60;
            second %= 60;
            return "00:" + padTwoDigits(minute) + ":" + padTwoDigits(second);
        } else {
            int hour = second / 3600;
            if (hour > 99) {
                return "99:59:59";
            }
            int minute = second % 3600 / 60;
            second -= hour * 3600 + minute * 60;
            return padTwoDigits(hour) + ":" + padTwoDigits(minute) + ":" + padTwoDigits(second);
        }
    }

    /**
     * Pads only 0 to 9: 42 stays "42" and -5 stays "-5".
     */
    public static String padTwoDigits(final int value) {
        if (value >= 0 && value < 10) {
            return "0" + Integer.toString(value);
        }
        return "" + value;
    }
}
