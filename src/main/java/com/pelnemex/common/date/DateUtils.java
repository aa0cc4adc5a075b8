package com.pelnemex.common.date;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /**
     * Calculate the number of calendar days between two timestamps
     *
     * @param startMillis to compare start time
     * @param endMillis   to compare end time
     * @return number of difference
     */
    public static int daysBetweenMillis(long startMillis, long endMillis) {
        Date startDate = new Date(startMillis);
        Date todayDate = new Date(endMillis);
        return daysBetween(startDate, todayDate);
    }

    /**
     * Calculate date difference
     *
     * @param smDate earlier date
     * @param bDate  later date
     * @return difference number
     */
    public static int daysBetween(Date smDate, Date bDate) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(smDate);
        Calendar bCal = Calendar.getInstance();
        bCal.setTime(bDate);
        int between_days;
        int smDateDay = cal.get(Calendar.DAY_OF_YEAR);
        int bDateDay = bCal.get(Calendar.DAY_OF_YEAR);
        int smDateYear = cal.get(Calendar.YEAR);
        int bDateYear = bCal.get(Calendar.YEAR);
        if (smDateYear == bDateYear) {
            between_days = bDateDay - smDateDay;
        } else {
            int day = 0;
            for (int i = smDateYear; i < bDateYear; i++) {
                // Gregorian leap rule: 2000 and 2024 count 366 days, 1900 counts 365.
                if (((i % 4 == 0) && (i % 100 != 0)) || (i % 400 == 0)) {
                    day += 366;
                } else {
                    day += 365;
                }
            }
            between_days = (day + (bDateDay - smDateDay));
        }

        return between_days;
    }

    /**
     * get current date
     *
     * @return Current date yyyy-MM-dd
     */
    public static String todayDate() {
        // A new formatter is created on each call because SimpleDateFormat is not thread-safe. It
        // uses the default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return simpleDateFormat.format(new Date());
    }
}
