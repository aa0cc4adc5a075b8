/*
 * Keeps int ids for string resources, each a compile-time constant that Java copies into every
 * class reading it, so a changed value reaches callers only once they are recompiled. Constants
 * appear in ASCII name order and their values rise strictly along that order, from 2131820544 to
 * 2131820942, so no two share a value.
 */
package com.pelnemex.mirrorcast;

import androidx.annotation.StringRes;

/**
 * String resource ids.
 */
public final class StringIds {
    @StringRes public static final int abc_action_bar_home_description = 2131820544;
    @StringRes public static final int abc_action_bar_up_description = 2131820545;
    @StringRes public static final int abc_action_menu_overflow_description = 2131820546;
    @StringRes public static final int abc_action_mode_done = 2131820547;
    @StringRes public static final int abc_activity_chooser_view_see_all = 2131820548;
    @StringRes public static final int abc_activitychooserview_choose_application = 2131820549;
    @StringRes public static final int abc_capital_off = 2131820550;
    @StringRes public static final int abc_capital_on = 2131820551;
    @StringRes public static final int abc_menu_alt_shortcut_label = 2131820552;
    @StringRes public static final int abc_menu_ctrl_shortcut_label = 2131820553;
    @StringRes public static final int abc_menu_delete_shortcut_label = 2131820554;
    @StringRes public static final int abc_menu_enter_shortcut_label = 2131820555;
    @StringRes public static final int abc_menu_function_shortcut_label = 2131820556;
    @StringRes public static final int abc_menu_meta_shortcut_label = 2131820557;
    @StringRes public static final int abc_menu_shift_shortcut_label = 2131820558;
    @StringRes public static final int abc_menu_space_shortcut_label = 2131820559;
    @StringRes public static final int abc_menu_sym_shortcut_label = 2131820560;
    @StringRes public static final int abc_prepend_shortcut_label = 2131820561;
    @StringRes public static final int abc_search_hint = 2131820562;
    @StringRes public static final int abc_searchview_description_clear = 2131820563;
    @StringRes public static final int abc_searchview_description_query = 2131820564;
    @StringRes public static final int abc_searchview_description_search = 2131820565;
    @StringRes public static final int abc_searchview_description_submit = 2131820566;
    @StringRes public static final int abc_searchview_description_voice = 2131820567;
    @StringRes public static final int abc_shareactionprovider_share_with = 2131820568;
    @StringRes public static final int abc_shareactionprovider_share_with_application = 2131820569;
    @StringRes public static final int abc_toolbar_collapse_description = 2131820570;
    @StringRes public static final int androidx_camera_default_config_provider = 2131820579;
    /**
     * Values are not contiguous: after abc_toolbar_collapse_description at 2131820570 the next
     * constant jumps to 2131820579, then 2131820582 here, so no value can be derived by adding an
     * offset to a neighbour, and a new entry must take an id that no constant here already uses.
     */
    @StringRes public static final int app_name = 2131820582;
    @StringRes public static final int mp_not_support = 2131820787;
    @StringRes public static final int notification_message = 2131820870;
    @StringRes public static final int power_get_error = 2131820893;
    @StringRes public static final int search_menu_title = 2131820911;
    @StringRes public static final int status_bar_notification_info_overflow = 2131820942;
}
