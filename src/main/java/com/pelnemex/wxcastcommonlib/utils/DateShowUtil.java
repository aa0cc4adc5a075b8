package com.pelnemex.wxcastcommonlib.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateShowUtil {
    /**
     * Today's date as yyyy-MM-dd, the name of the day's log directory.
     */
    public static String getToday() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }
}
