/*
 * Tells whether the stored show mode is the default, mode 0; isNormalShowMode is an alias for the
 * same check.
 */
package com.pelnemex.baselib.tv.utils;

public class ShowModeUtils {

    public static boolean isNormalShowMode() {
        return isDefaultShowMode();
    }


    public static boolean isDefaultShowMode() {
        int showMode = SettingManager.getInstance().getShowMode();
        return  showMode == 0;
    }
}
