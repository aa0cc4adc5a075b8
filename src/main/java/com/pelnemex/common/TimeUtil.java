/*
 * Text helpers for the device's default time zone and locale: a bidi-wrapped time zone offset,
 * language codes, and a locale tag.
 */
package com.pelnemex.common;

import android.text.BidiFormatter;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextUtils;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Helper class for Date and Time related methods.
 */
public class TimeUtil {
    public static String getTimeZoneName() {

        Calendar winter = Calendar.getInstance();
        Calendar summer = Calendar.getInstance();

        winter.setTimeZone(summer.getTimeZone());
        winter.set(summer.get(Calendar.YEAR), Calendar.DECEMBER, 31, 13, 0, 0);

        // The result depends only on summer's time zone, which is the device's default zone.
        return formatTimeZone(summer.getTimeZone(), true);
    }

    public static String formatTimeZone(TimeZone timeZone, boolean forceAdjustment) {
        Date date = new Date();
        // The offset is formatted for the current moment, so daylight saving time counts when it
        // is in effect now. No locale is given, so the default locale formats the digits.
        SimpleDateFormat sdf = new SimpleDateFormat("ZZZZ");
        sdf.setTimeZone(timeZone);
        String timeZoneText = sdf.format(date);

        BidiFormatter bidiFormatter = BidiFormatter.getInstance();

        final TextDirectionHeuristic textDirection =  isRTL() ?
                TextDirectionHeuristics.RTL :
                TextDirectionHeuristics.LTR;
        // Wrapping with the layout's direction keeps the offset text together as one unit when it
        // is placed inside right-to-left text.
        return bidiFormatter.unicodeWrap(timeZoneText, textDirection);
    }

    private static boolean isRTL() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) ==
                View.LAYOUT_DIRECTION_RTL;
    }

    public static String getLanguage3() {
        // Lower-cased language only, for example en or zh, without country or script.
        return Locale.getDefault().getLanguage().toLowerCase();
    }



    public static String getLocaleTag() {
        // Language and country joined by an underscore, for example zh_CN or en_US. A locale with
        // no country gives a trailing underscore, such as en_.
        return Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
    }

    public static boolean isChineseLocale() {
        // True only for the exact tag zh_CN, so zh_TW, zh_HK and zh_ all return false.
        return "zh_CN".equals(getLocaleTag());
    }
}
