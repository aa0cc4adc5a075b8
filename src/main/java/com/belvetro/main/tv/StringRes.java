/*
 * Declares 409 named int constants whose values run without a gap from 2131820544 to 2131820952,
 * each declaration one higher than the one before it. The names appear in ascending character-code
 * order, so a name that sorts later always holds a larger value. A constant's value minus
 * 2131820544 equals the number of names declared before it. No method reads, combines or changes
 * these fields; they are compile-time constants, so the compiler copies each number into any class
 * that names it.
 */
package com.belvetro.main.tv;

/**
 * Declared final, so no subclass can add to or shadow the table. No constructor is written, so the
 * compiler supplies a public no-argument one, but an instance holds no state because every field
 * is static.
 */
public final class StringRes {
    /**
     * Start of the run. 2131820544 is 0x7F110000 in hex, and the last value, 2131820952, is
     * 0x7F110198, so across all 409 values only the low bits count upward and the upper sixteen
     * bits stay 0x7F11. The offset of any name is its value minus 2131820544; this one is offset
     * 0.
     */
    public static final int abc_action_bar_home_description = 2131820544;
    /**
     * Every field here is static final int and set from a literal, so each is a constant
     * expression. It can serve as a case label in a switch. Changing a number here does not reach
     * classes already compiled against the old number until those classes are recompiled.
     */
    public static final int abc_action_bar_up_description = 2131820545;
    /**
     * Because the values rise by exactly one per declaration, no two fields share a number. A
     * switch over any set of these constants therefore never has duplicate case labels, and a
     * lookup keyed on the value maps back to exactly one name.
     */
    public static final int abc_action_menu_overflow_description = 2131820546;
    public static final int abc_action_mode_done = 2131820547;
    public static final int abc_activity_chooser_view_see_all = 2131820548;
    /**
     * The name activity_chooser_view_see_all (2131820548) sorts before
     * activitychooserview_choose_application (2131820549). Both start with activity, and the next
     * characters decide the order: '_' (code 95) is below 'c' (code 99).
     */
    public static final int abc_activitychooserview_choose_application = 2131820549;

    /**
     * The blank line above is layout only. The numbering continues from 2131820549 to 2131820550
     * with no skipped value, and the same holds at every blank line in this class. Keeping both
     * rules means that a name inserted mid-table shifts every later value up by one. Appending a
     * name out of order keeps the values gap-free but breaks the rule that later names hold larger
     * values.
     */
    public static final int abc_capital_off = 2131820550;
    public static final int abc_capital_on = 2131820551;
    public static final int abc_menu_alt_shortcut_label = 2131820552;
    public static final int abc_menu_ctrl_shortcut_label = 2131820553;
    public static final int abc_menu_delete_shortcut_label = 2131820554;
    public static final int abc_menu_enter_shortcut_label = 2131820555;
    public static final int abc_menu_function_shortcut_label = 2131820556;
    public static final int abc_menu_meta_shortcut_label = 2131820557;
    public static final int abc_menu_shift_shortcut_label = 2131820558;
    public static final int abc_menu_space_shortcut_label = 2131820559;
    public static final int abc_menu_sym_shortcut_label = 2131820560;
    public static final int abc_prepend_shortcut_label = 2131820561;
    /**
     * The name abc_search_hint (2131820562) comes before abc_searchview_description_clear
     * (2131820563). After the shared abc_search, '_' (95) is below 'v' (118), so the shorter,
     * underscored name sorts first.
     */
    public static final int abc_search_hint = 2131820562;
    public static final int abc_searchview_description_clear = 2131820563;
    public static final int abc_searchview_description_query = 2131820564;
    public static final int abc_searchview_description_search = 2131820565;
    public static final int abc_searchview_description_submit = 2131820566;
    public static final int abc_searchview_description_voice = 2131820567;
    public static final int abc_shareactionprovider_share_with = 2131820568;
    public static final int abc_shareactionprovider_share_with_application = 2131820569;
    /**
     * This is the last of the 27 abc_ names, which fill offsets 0 through 26 (2131820544 to
     * 2131820570) as one unbroken run.
     */
    public static final int abc_toolbar_collapse_description = 2131820570;

    /**
     * Offset 27 (2131820571 minus 2131820544), which matches the 27 abc_ names declared before it.
     * The abc_ names precede this one because, after the shared "ab", 'c' (99) is below 'o' (111).
     */
    public static final int about = 2131820571;

    public static final int address_caption = 2131820572;

    public static final int airplay_fill = 2131820573;
    public static final int airplay_quality = 2131820574;
    public static final int airplay_resolution = 2131820575;
    public static final int alt_check = 2131820576;

    public static final int amcast_fail = 2131820577;
    public static final int amcast_tip = 2131820578;
    public static final int androidx_camera_default_config_provider = 2131820579;
    /**
     * Both androidx_ names sit between amcast_tip (2131820578) and app_logo_tip (2131820581). At
     * the second character, 'm' is below 'n' and 'n' is below 'p', so the two take 2131820579 and
     * 2131820580.
     */
    public static final int androidx_startup = 2131820580;
    public static final int app_logo_tip = 2131820581;
    public static final int app_name = 2131820582;
    /**
     * The name app_logo_tip and app_name (2131820581 and 2131820582) come before
     * appbar_scrolling_view_behavior (2131820583), because '_' (95) is below 'b' (98) at the
     * fourth character.
     */
    public static final int appbar_scrolling_view_behavior = 2131820583;

    public static final int arrow_down = 2131820584;
    public static final int arrow_left = 2131820585;
    public static final int arrow_right = 2131820586;
    public static final int arrow_up = 2131820587;
    public static final int auto = 2131820588;

    public static final int bottom_sheet_behavior = 2131820589;

    /**
     * The name bottomsheet_action_expand_halfway (2131820590) follows bottom_sheet_behavior
     * (2131820589). The two names split at their seventh character, where '_' (95) sorts below 's'
     * (115).
     */
    public static final int bottomsheet_action_expand_halfway = 2131820590;
    public static final int brvah_app_name = 2131820591;
    public static final int brvah_load_end = 2131820592;
    public static final int brvah_load_failed = 2131820593;
    public static final int brvah_loading = 2131820594;

    public static final int button_send_text = 2131820595;
    public static final int button_send_without_saving = 2131820596;
    /**
     * The name can_not_connect (2131820597) precedes cancel (2131820598). Both begin with "can",
     * and the fourth character decides the order: '_' (95) sorts below 'c' (99).
     */
    public static final int can_not_connect = 2131820597;

    public static final int cancel = 2131820598;
    public static final int cast_dynamic_group_name_format = 2131820599;
    public static final int cast_notification_connected_message = 2131820600;

    public static final int cast_notification_connecting_message = 2131820601;

    public static final int cast_notification_default_channel_name = 2131820602;
    public static final int cast_notification_disconnect = 2131820603;

    public static final int cast_quality_high = 2131820604;
    public static final int cast_quality_low = 2131820605;
    public static final int cast_quality_middle = 2131820606;
    public static final int cast_quality_tip = 2131820607;
    public static final int center_mouse = 2131820608;

    public static final int character_counter_content_description = 2131820609;
    public static final int character_counter_overflowed_content_description = 2131820610;
    public static final int character_counter_pattern = 2131820611;
    public static final int check_update = 2131820612;
    public static final int chip_text = 2131820613;
    public static final int clear_text_end_icon_content_description = 2131820614;

    public static final int close = 2131820615;

    public static final int code_mirror = 2131820616;
    public static final int code_mirror_tip_one = 2131820617;
    public static final int code_mirror_tip_two = 2131820618;
    public static final int code_mirror_title = 2131820619;
    public static final int color_format_caption = 2131820620;
    public static final int color_mode = 2131820621;

    /**
     * These 15 common_google_play_services_ names hold 2131820622 through 2131820636, offsets 78
     * to 92. Inside the run, unknown_issue comes before unsupported_text because 'k' is below 's',
     * and unsupported_text comes before update_button because "uns" is below "upd".
     */
    public static final int common_google_play_services_enable_button = 2131820622;
    public static final int common_google_play_services_enable_text = 2131820623;
    public static final int common_google_play_services_enable_title = 2131820624;
    public static final int common_google_play_services_install_button = 2131820625;
    public static final int common_google_play_services_install_text = 2131820626;
    public static final int common_google_play_services_install_title = 2131820627;
    public static final int common_google_play_services_notification_channel_name = 2131820628;
    public static final int common_google_play_services_notification_ticker = 2131820629;
    public static final int common_google_play_services_unknown_issue = 2131820630;
    public static final int common_google_play_services_unsupported_text = 2131820631;

    public static final int common_google_play_services_update_button = 2131820632;
    public static final int common_google_play_services_update_text = 2131820633;
    public static final int common_google_play_services_update_title = 2131820634;
    /**
     * The name updating_text (2131820635) follows update_title (2131820634). "update" and
     * "updating" first differ at the sixth character, where 'e' (101) is below 'i' (105).
     */
    public static final int common_google_play_services_updating_text = 2131820635;
    public static final int common_google_play_services_wear_update_text = 2131820636;
    public static final int common_open_on_phone = 2131820637;
    public static final int common_signin_button_text = 2131820638;
    public static final int common_signin_button_text_long = 2131820639;
    public static final int confirm_wifi_tip = 2131820640;
    public static final int connect_button = 2131820641;
    public static final int connection_caption = 2131820642;
    public static final int contact_code_title = 2131820643;
    public static final int contact_email_title = 2131820644;
    public static final int contact_us = 2131820645;

    public static final int control_check = 2131820646;
    public static final int copy_list_button = 2131820647;
    public static final int ctrl_alt_del = 2131820648;
    public static final int customactivityoncrash_error_activity_close_app = 2131820649;
    public static final int customactivityoncrash_error_activity_error_details = 2131820650;
    public static final int customactivityoncrash_error_activity_error_details_clipboard_label = 2131820651;
    public static final int customactivityoncrash_error_activity_error_details_close = 2131820652;
    /**
     * The name error_details_copied (2131820653) sorts before error_details_copy (2131820654).
     * After "cop", 'i' (105) is below 'y' (121). The longer name can still sort first.
     */
    public static final int customactivityoncrash_error_activity_error_details_copied = 2131820653;
    public static final int customactivityoncrash_error_activity_error_details_copy = 2131820654;
    public static final int customactivityoncrash_error_activity_error_details_title = 2131820655;
    public static final int customactivityoncrash_error_activity_error_occurred_explanation = 2131820656;
    public static final int customactivityoncrash_error_activity_restart_app = 2131820657;

    public static final int delete_connection = 2131820658;
    public static final int delete_key = 2131820659;
    public static final int delete_key_list = 2131820660;
    public static final int dialog_contact_email = 2131820661;
    public static final int dialog_contact_website = 2131820662;

    public static final int disconnect = 2131820663;

    public static final int dlna_exit_tips = 2131820664;
    public static final int dlna_tip_one = 2131820665;
    public static final int dlna_tip_three = 2131820666;
    public static final int dlna_tip_title = 2131820667;
    /**
     * The dlna_tip_ names order as one, three, title, title_new, two. "three" precedes "title"
     * because 'h' is below 'i', and "title_new" precedes "two" because 'i' is below 'w'.
     */
    public static final int dlna_tip_title_new = 2131820668;
    public static final int dlna_tip_two = 2131820669;
    public static final int enter_text = 2131820670;
    public static final int enter_text_title = 2131820671;

    public static final int error_icon_content_description = 2131820672;
    public static final int exit = 2131820673;
    public static final int export_settings = 2131820674;
    public static final int export_settings_path = 2131820675;
    public static final int exposed_dropdown_menu_content_description = 2131820676;
    public static final int fab_transformation_scrim_behavior = 2131820677;
    public static final int fab_transformation_sheet_behavior = 2131820678;

    /**
     * Offset 135 (2131820679 minus 2131820544), so 135 names are declared before this one. Every
     * value from here down to material_clock_display_divider (offset 208) follows one per line
     * with no blank in between.
     */
    public static final int feedback_fail = 2131820679;
    public static final int feedback_success = 2131820680;
    public static final int feedback_uploading = 2131820681;
    public static final int fit_to_screen = 2131820682;
    public static final int force_full_check = 2131820683;
    public static final int help_text = 2131820684;
    public static final int help_title = 2131820685;
    public static final int hide_bottom_view_on_scroll_behavior = 2131820686;
    public static final int home_link_net_not_wifi = 2131820687;
    public static final int home_no_wifi = 2131820688;
    /**
     * The name i_know (2131820689) precedes icon_content_description (2131820690). At the second
     * character, '_' (95) sorts below 'c' (99).
     */
    public static final int i_know = 2131820689;
    public static final int icon_content_description = 2131820690;
    public static final int ijkplayer_dummy = 2131820691;
    public static final int import_export_settings = 2131820692;
    public static final int import_settings = 2131820693;
    public static final int import_settings_file_url = 2131820694;
    public static final int info = 2131820695;
    public static final int input_mode = 2131820696;
    public static final int input_mode_dpad_pan_touchpad_mouse = 2131820697;
    public static final int input_mode_fit_to_screen = 2131820698;
    public static final int input_mode_hardware_mouse = 2131820699;
    public static final int input_mode_mouse = 2131820700;
    public static final int input_mode_panning = 2131820701;
    public static final int input_mode_touch_pan_zoom_mouse = 2131820702;
    public static final int input_mode_touchpad = 2131820703;
    /**
     * The name input_mode_touch_pan_zoom_mouse (2131820702) precedes input_mode_touchpad
     * (2131820703), which precedes input_mode_touchpad_pan_trackball_mouse (2131820704). The
     * underscore after "touch" sorts below 'p', and a name that is a prefix of another sorts
     * first.
     */
    public static final int input_mode_touchpad_pan_trackball_mouse = 2131820704;
    public static final int intro_dont_show = 2131820705;
    public static final int intro_text = 2131820706;
    public static final int intro_title = 2131820707;
    public static final int intro_version_text = 2131820708;
    public static final int item_view_role_description = 2131820709;
    public static final int keep_password_button = 2131820710;
    public static final int key_castcode_url = 2131820711;
    /**
     * Names with capital letters use the same character-code order, so capitals (65 to 90) sort
     * below lowercase letters. For key_orientationAuto, key_orientationLand and
     * key_orientationPort, the order rests on 'A' (65), 'L' (76) and 'P' (80).
     */
    public static final int key_deviceId = 2131820712;
    public static final int key_equal_fill = 2131820713;
    public static final int key_freeLimit = 2131820714;
    public static final int key_inputName = 2131820715;
    public static final int key_lv_cancle = 2131820716;
    public static final int key_orientationAuto = 2131820717;
    public static final int key_orientationLand = 2131820718;
    public static final int key_orientationPort = 2131820719;
    /**
     * The digits in key_permission_33_all do not affect its place among the key_ names. It sorts
     * after key_orientationPort at 'p' over 'o', and before key_pixNotSupport at 'e' below 'i'.
     */
    public static final int key_permission_33_all = 2131820720;
    public static final int key_permission_33_all_inf = 2131820721;
    public static final int key_pixNotSupport = 2131820722;
    public static final int key_settingOrientation = 2131820723;
    public static final int key_sure = 2131820724;
    public static final int key_version = 2131820725;
    /**
     * The name keys_caption (2131820726) comes after key_version (2131820725) because, at the
     * fourth character, '_' (95) is below 's' (115).
     */
    public static final int keys_caption = 2131820726;
    public static final int label = 2131820727;
    public static final int letsView = 2131820728;
    public static final int letsView_Enterprise = 2131820729;
    public static final int list_caption = 2131820730;
    public static final int list_name_caption = 2131820731;
    public static final int local_mouse_check = 2131820732;
    public static final int location_i_know = 2131820733;
    public static final int location_permission_dialog_commit = 2131820734;
    public static final int location_permission_dialog_title = 2131820735;
    /**
     * The m3_ names come before main_name (2131820751) because the digit '3' (51) sorts below
     * every lowercase letter. The fifteen m3_ values run from 2131820736 to 2131820750.
     */
    public static final int m3_ref_typeface_brand_medium = 2131820736;
    public static final int m3_ref_typeface_brand_regular = 2131820737;
    public static final int m3_ref_typeface_plain_medium = 2131820738;
    public static final int m3_ref_typeface_plain_regular = 2131820739;
    public static final int m3_sys_motion_easing_emphasized = 2131820740;
    public static final int m3_sys_motion_easing_emphasized_accelerate = 2131820741;
    public static final int m3_sys_motion_easing_emphasized_decelerate = 2131820742;
    public static final int m3_sys_motion_easing_emphasized_path_data = 2131820743;
    public static final int m3_sys_motion_easing_legacy = 2131820744;
    public static final int m3_sys_motion_easing_legacy_accelerate = 2131820745;
    public static final int m3_sys_motion_easing_legacy_decelerate = 2131820746;
    public static final int m3_sys_motion_easing_linear = 2131820747;
    public static final int m3_sys_motion_easing_standard = 2131820748;
    public static final int m3_sys_motion_easing_standard_accelerate = 2131820749;
    public static final int m3_sys_motion_easing_standard_decelerate = 2131820750;
    public static final int main_name = 2131820751;
    /**
     * Offset 208 (2131820752 minus 2131820544). The blank lines that follow in this block each
     * skip no value: 2131820752 is followed by 2131820753, and 2131820757 by 2131820758.
     */
    public static final int material_clock_display_divider = 2131820752;

    public static final int material_clock_toggle_content_description = 2131820753;
    public static final int material_hour_selection = 2131820754;
    public static final int material_hour_suffix = 2131820755;
    public static final int material_minute_selection = 2131820756;
    public static final int material_minute_suffix = 2131820757;

    public static final int material_motion_easing_accelerated = 2131820758;
    public static final int material_motion_easing_decelerated = 2131820759;
    public static final int material_motion_easing_emphasized = 2131820760;
    public static final int material_motion_easing_linear = 2131820761;
    public static final int material_motion_easing_standard = 2131820762;

    public static final int material_slider_range_end = 2131820763;
    public static final int material_slider_range_start = 2131820764;
    public static final int material_timepicker_am = 2131820765;
    public static final int material_timepicker_clock_mode_description = 2131820766;
    public static final int material_timepicker_hour = 2131820767;
    public static final int material_timepicker_minute = 2131820768;
    public static final int material_timepicker_pm = 2131820769;
    public static final int material_timepicker_select_time = 2131820770;
    public static final int material_timepicker_text_input_mode_description = 2131820771;

    public static final int md_back_label = 2131820772;
    /**
     * The md_ names fill 2131820772 through 2131820779 (offsets 228 to 235), starting with
     * md_back_label and ending with md_storage_perm_error. They follow the material_ names
     * because, at the second character, 'a' is below 'd'.
     */
    public static final int md_cancel_label = 2131820773;

    public static final int md_choose_label = 2131820774;
    public static final int md_custom_label = 2131820775;
    public static final int md_done_label = 2131820776;
    public static final int md_error_label = 2131820777;
    public static final int md_presets_label = 2131820778;
    public static final int md_storage_perm_error = 2131820779;

    public static final int meta_key_title = 2131820780;
    public static final int mirror_mode = 2131820781;
    public static final int mirror_mode_hard = 2131820782;
    public static final int mirror_mode_soft = 2131820783;
    public static final int mirror_need_location_premission_tips = 2131820784;
    public static final int mirror_need_premission_tips = 2131820785;
    public static final int mouse_follow_pan = 2131820786;
    public static final int mp_not_support = 2131820787;


    /**
     * The two blank lines above skip no value. mp_not_support holds 2131820787 and this name holds
     * 2131820788, so all 24 mr_ names run unbroken to 2131820811.
     */
    public static final int mr_button_content_description = 2131820788;
    public static final int mr_cast_button_connected = 2131820789;
    public static final int mr_cast_button_connecting = 2131820790;
    public static final int mr_cast_button_disconnected = 2131820791;
    public static final int mr_cast_dialog_title_view_placeholder = 2131820792;
    public static final int mr_chooser_searching = 2131820793;
    public static final int mr_chooser_title = 2131820794;
    public static final int mr_controller_album_art = 2131820795;
    public static final int mr_controller_casting_screen = 2131820796;
    public static final int mr_controller_close_description = 2131820797;
    public static final int mr_controller_collapse_group = 2131820798;
    public static final int mr_controller_disconnect = 2131820799;
    public static final int mr_controller_expand_group = 2131820800;
    public static final int mr_controller_no_info_available = 2131820801;
    public static final int mr_controller_no_media_selected = 2131820802;
    public static final int mr_controller_pause = 2131820803;
    public static final int mr_controller_play = 2131820804;
    public static final int mr_controller_stop = 2131820805;
    public static final int mr_controller_stop_casting = 2131820806;
    public static final int mr_controller_volume_slider = 2131820807;
    public static final int mr_dialog_device_header = 2131820808;
    public static final int mr_dialog_route_header = 2131820809;
    public static final int mr_system_route_name = 2131820810;
    public static final int mr_user_route_category_name = 2131820811;
    /**
     * The 36 mtrl_ names take 2131820812 through 2131820847, offsets 268 to 303.
     * mtrl_picker_date_header_unselected sorts before mtrl_picker_day_of_week_column_header
     * because "dat" is below "day".
     */
    public static final int mtrl_badge_numberless_content_description = 2131820812;
    public static final int mtrl_chip_close_icon_content_description = 2131820813;
    public static final int mtrl_exceed_max_badge_number_content_description = 2131820814;
    public static final int mtrl_exceed_max_badge_number_suffix = 2131820815;
    public static final int mtrl_picker_a11y_next_month = 2131820816;
    public static final int mtrl_picker_a11y_prev_month = 2131820817;
    public static final int mtrl_picker_announce_current_selection = 2131820818;
    public static final int mtrl_picker_cancel = 2131820819;
    public static final int mtrl_picker_confirm = 2131820820;
    public static final int mtrl_picker_date_header_selected = 2131820821;
    public static final int mtrl_picker_date_header_title = 2131820822;
    public static final int mtrl_picker_date_header_unselected = 2131820823;
    public static final int mtrl_picker_day_of_week_column_header = 2131820824;
    public static final int mtrl_picker_invalid_format = 2131820825;
    public static final int mtrl_picker_invalid_format_example = 2131820826;
    public static final int mtrl_picker_invalid_format_use = 2131820827;
    public static final int mtrl_picker_invalid_range = 2131820828;
    public static final int mtrl_picker_navigate_to_year_description = 2131820829;
    public static final int mtrl_picker_out_of_range = 2131820830;
    public static final int mtrl_picker_range_header_only_end_selected = 2131820831;
    public static final int mtrl_picker_range_header_only_start_selected = 2131820832;
    public static final int mtrl_picker_range_header_selected = 2131820833;
    public static final int mtrl_picker_range_header_title = 2131820834;
    public static final int mtrl_picker_range_header_unselected = 2131820835;
    public static final int mtrl_picker_save = 2131820836;
    public static final int mtrl_picker_text_input_date_hint = 2131820837;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131820838;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131820839;
    public static final int mtrl_picker_text_input_day_abbr = 2131820840;
    public static final int mtrl_picker_text_input_month_abbr = 2131820841;
    public static final int mtrl_picker_text_input_year_abbr = 2131820842;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131820843;
    public static final int mtrl_picker_toggle_to_day_selection = 2131820844;
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131820845;
    public static final int mtrl_picker_toggle_to_year_selection = 2131820846;
    public static final int mtrl_timepicker_confirm = 2131820847;
    public static final int music_album = 2131820848;
    public static final int music_singer = 2131820849;
    public static final int network_test = 2131820850;
    public static final int new_folder = 2131820851;
    public static final int new_list_button = 2131820852;
    public static final int nickname_caption = 2131820853;
    public static final int no_network = 2131820854;
    public static final int no_wifi_connect = 2131820855;
    public static final int no_wifi_name = 2131820856;
    public static final int normal_know = 2131820857;
    public static final int normal_setting = 2131820858;
    public static final int normal_tips = 2131820859;
    public static final int normal_worry = 2131820860;
    /**
     * The nine not_translate_ names (2131820861 to 2131820869) sort before notification_message
     * (2131820870). After "not", '_' (95) is below 'i' (105).
     */
    public static final int not_translate_agree = 2131820861;
    public static final int not_translate_disagree_and_exit = 2131820862;
    public static final int not_translate_privacy_policy = 2131820863;
    public static final int not_translate_privacy_policy_full = 2131820864;
    public static final int not_translate_service_and_privacy_content = 2131820865;
    public static final int not_translate_service_and_privacy_content1 = 2131820866;
    public static final int not_translate_service_and_privacy_title = 2131820867;
    public static final int not_translate_terms_of_service = 2131820868;
    public static final int not_translate_terms_of_service_full = 2131820869;
    public static final int notification_message = 2131820870;
    public static final int off = 2131820871;
    public static final int on = 2131820872;
    public static final int one_to_one = 2131820873;
    public static final int open_doc = 2131820874;
    public static final int pan_follow_mouse = 2131820875;
    public static final int password_caption = 2131820876;

    /**
     * Offset 333 (2131820877 minus 2131820544). From here to vnc_name, each line is one higher
     * than the one before it, ending at 2131820950, which is 73 steps later.
     */
    public static final int password_toggle_content_description = 2131820877;
    public static final int path_password_eye = 2131820878;
    public static final int path_password_eye_mask_strike_through = 2131820879;
    public static final int path_password_eye_mask_visible = 2131820880;
    public static final int path_password_strike_through = 2131820881;
    public static final int pc_mirror = 2131820882;
    public static final int pc_mirror_new = 2131820883;
    public static final int pc_mirror_tip_one = 2131820884;
    public static final int pc_mirror_tip_two = 2131820885;
    public static final int permdesc_open_vnc_conn = 2131820886;
    public static final int permission_dialog_commit = 2131820887;
    public static final int permission_dialog_title = 2131820888;
    public static final int permission_title = 2131820889;
    public static final int phone_mirror = 2131820890;
    public static final int phone_mirror_can_not_connect = 2131820891;
    public static final int port_caption = 2131820892;
    public static final int power_get_error = 2131820893;
    public static final int press_to_exit = 2131820894;
    public static final int qr_code_download = 2131820895;
    public static final int quit = 2131820896;
    public static final int repeater_button = 2131820897;
    public static final int repeater_caption = 2131820898;
    public static final int repeater_clear = 2131820899;
    public static final int repeater_dialog_title = 2131820900;
    public static final int repeater_empty_text = 2131820901;
    public static final int repeater_save = 2131820902;
    public static final int report_log = 2131820903;
    public static final int reset_default_setting = 2131820904;
    /**
     * The name reseted_default_setting (2131820905) comes after reset_default_setting
     * (2131820904). At the sixth character, '_' (95) sorts below 'e' (101).
     */
    public static final int reseted_default_setting = 2131820905;
    public static final int save_as_copy = 2131820906;
    public static final int scaling = 2131820907;
    public static final int scaling_zoomable = 2131820908;
    public static final int scan_mirror_title = 2131820909;
    public static final int scan_qr_code = 2131820910;
    public static final int search_menu_title = 2131820911;
    public static final int search_mirror = 2131820912;
    public static final int search_mirror_tip_one = 2131820913;
    public static final int search_mirror_tip_two = 2131820914;
    public static final int send_button = 2131820915;
    public static final int send_key_again = 2131820916;
    public static final int server_cancel = 2131820917;
    public static final int server_current_network_no_wifi = 2131820918;
    public static final int server_current_no_net = 2131820919;
    public static final int server_update = 2131820920;
    public static final int server_update_checking = 2131820921;
    public static final int server_update_dialog_title = 2131820922;
    public static final int server_update_version_newest = 2131820923;
    public static final int setting = 2131820924;
    public static final int setting_net_check_android_version = 2131820925;
    public static final int setting_net_check_device_info = 2131820926;
    public static final int setting_net_check_link_port = 2131820927;
    public static final int setting_net_check_mac_address = 2131820928;
    public static final int setting_net_check_net = 2131820929;
    public static final int setting_net_check_pix = 2131820930;
    public static final int setting_net_check_result_checking = 2131820931;
    public static final int setting_net_check_result_error = 2131820932;
    public static final int setting_net_check_result_finish = 2131820933;
    public static final int setting_net_check_result_normal = 2131820934;
    public static final int setting_net_check_server = 2131820935;
    /**
     * Three forms of the same stem appear in order: setting (2131820924), then the
     * setting_net_check_ names, then settings (2131820936). A bare prefix sorts first, and '_'
     * (95) sorts below 's' (115).
     */
    public static final int settings = 2131820936;
    public static final int shift_check = 2131820937;
    public static final int shortcut_label = 2131820938;
    public static final int showkbd_label = 2131820939;
    public static final int special_keys = 2131820940;
    /**
     * The name ss follows special_keys because, at the second character, 'p' (112) is below 's'
     * (115). It holds offset 397.
     */
    public static final int ss = 2131820941;
    public static final int status_bar_notification_info_overflow = 2131820942;
    public static final int toast_device_connected = 2131820943;
    public static final int tv_code = 2131820944;
    public static final int tv_support = 2131820945;
    public static final int un_know = 2131820946;
    public static final int update_checking = 2131820947;
    public static final int username_caption = 2131820948;
    public static final int username_hint = 2131820949;
    public static final int vnc_name = 2131820950;

    public static final int vnc_password_error = 2131820951;

    /**
     * Last constant: offset 408, so the table holds 409 values, ending at 0x7F110198. A name that
     * sorts after this one and is appended here keeps both rules by taking 2131820953. That value
     * is far below the int maximum of 2147483647, so the run cannot overflow.
     */
    public static final int vnc_password_not_null = 2131820952;
}
