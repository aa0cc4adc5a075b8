/*
 * Declares a flat table of public int constants, one per name, with no methods, no instance state
 * and no call order to respect. Every value shares the high part 0x7f08, and the low part climbs
 * by exactly one per entry from 0x000d to 0x022e, so the 546 entries form a run with no gaps. The
 * names run in ascending character order, so numeric order and name order agree. Each field is
 * static final with a literal initializer, so callers get the value built in when they are
 * compiled and see a changed value only after recompiling.
 */
package com.belvetro.main.tv;

/**
 * 常量模块
 */
public final class DrawableResources{
    /**
     * Lowest value and first name. Each later entry equals this value plus its zero-based position
     * in the list. For example, icon sits at position 424, so it is 0x7f08000d + 424 = 0x7f0801b5.
     * Under this rule, inserting a name in the middle moves every value after it up by one. Every
     * value is distinct and a constant expression, so any subset can serve as case labels in one
     * switch without a duplicate-label error.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f08000d;
    public static final int abc_action_bar_item_background_material = 0x7f08000e;
    public static final int abc_btn_borderless_material = 0x7f08000f;
    /**
     * A name that is a prefix of another always sorts first. So abc_btn_check_material takes
     * 0x7f080010, and abc_btn_check_material_anim takes the next value, 0x7f080011. The same holds
     * for the radio pair below.
     */
    public static final int abc_btn_check_material = 0x7f080010;
    public static final int abc_btn_check_material_anim = 0x7f080011;
    /**
     * The suffixes 000 and 015 are compared as characters, not as numbers. They land in numeric
     * order only because both have the same zero-padded width. Here 000 gets 0x7f080012 and 015
     * gets 0x7f080013.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f080012;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f080013;
    public static final int abc_btn_colored_material = 0x7f080014;
    public static final int abc_btn_default_mtrl_shape = 0x7f080015;
    public static final int abc_btn_radio_material = 0x7f080016;
    public static final int abc_btn_radio_material_anim = 0x7f080017;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080018;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080019;
    /**
     * The five-digit suffixes 00001 and 00012 follow the same equal-width rule and take 0x7f08001a
     * and 0x7f08001b. A shorter, unpadded suffix such as 2 would sort after 12 and break the
     * numeric reading.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f08001a;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f08001b;
    /**
     * The three abc_cab_background entries sit together because they share the longest common
     * prefix. internal_bg comes before top_material because 'i' sorts before 't', and top_material
     * comes before top_mtrl_alpha because 'a' sorts before 't'.
     */
    public static final int abc_cab_background_internal_bg = 0x7f08001c;
    public static final int abc_cab_background_top_material = 0x7f08001d;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f08001e;
    public static final int abc_control_background_material = 0x7f08001f;
    public static final int abc_dialog_material_background = 0x7f080020;
    public static final int abc_edit_text_material = 0x7f080021;
    public static final int abc_ic_ab_back_material = 0x7f080022;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f080023;
    public static final int abc_ic_clear_material = 0x7f080024;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f080025;
    public static final int abc_ic_go_search_api_material = 0x7f080026;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080027;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080028;
    public static final int abc_ic_menu_overflow_material = 0x7f080029;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f08002a;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f08002b;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f08002c;
    public static final int abc_ic_search_api_material = 0x7f08002d;
    public static final int abc_ic_voice_search_api_material = 0x7f08002e;
    /**
     * abc_item_background_holo_dark follows abc_ic_voice_search_api_material because, after the
     * shared "abc_i", 'c' sorts before 't'. Its value, 0x7f08002f, is still just the previous one
     * plus one.
     */
    public static final int abc_item_background_holo_dark = 0x7f08002f;
    public static final int abc_item_background_holo_light = 0x7f080030;
    public static final int abc_list_divider_material = 0x7f080031;
    public static final int abc_list_divider_mtrl_alpha = 0x7f080032;
    public static final int abc_list_focused_holo = 0x7f080033;
    public static final int abc_list_longpressed_holo = 0x7f080034;
    public static final int abc_list_pressed_holo_dark = 0x7f080035;
    public static final int abc_list_pressed_holo_light = 0x7f080036;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f080037;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f080038;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f080039;
    public static final int abc_list_selector_disabled_holo_light = 0x7f08003a;
    public static final int abc_list_selector_holo_dark = 0x7f08003b;
    public static final int abc_list_selector_holo_light = 0x7f08003c;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f08003d;
    public static final int abc_popup_background_mtrl_mult = 0x7f08003e;
    public static final int abc_ratingbar_indicator_material = 0x7f08003f;
    public static final int abc_ratingbar_material = 0x7f080040;
    public static final int abc_ratingbar_small_material = 0x7f080041;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080042;
    /**
     * The two scrubber_control_to_pressed entries, 000 and 005, are adjacent at 0x7f080043 and
     * 0x7f080044. The padded suffixes keep character order equal to numeric order.
     */
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080043;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080044;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080045;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f080046;
    public static final int abc_seekbar_thumb_material = 0x7f080047;
    public static final int abc_seekbar_tick_mark_material = 0x7f080048;
    public static final int abc_seekbar_track_material = 0x7f080049;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f08004a;
    public static final int abc_spinner_textfield_background_material = 0x7f08004b;
    public static final int abc_star_black_48dp = 0x7f08004c;
    public static final int abc_star_half_black_48dp = 0x7f08004d;
    public static final int abc_switch_thumb_material = 0x7f08004e;
    public static final int abc_switch_track_mtrl_alpha = 0x7f08004f;
    public static final int abc_tab_indicator_material = 0x7f080050;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f080051;
    public static final int abc_text_cursor_material = 0x7f080052;
    public static final int abc_text_select_handle_left_mtrl = 0x7f080053;
    public static final int abc_text_select_handle_middle_mtrl = 0x7f080054;
    public static final int abc_text_select_handle_right_mtrl = 0x7f080055;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f080056;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f080057;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080058;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080059;
    public static final int abc_textfield_search_material = 0x7f08005a;
    /**
     * Last entry with the abc_ prefix, at 0x7f08005b. The run does not restart at a prefix
     * boundary: airplay_tv_bg continues at 0x7f08005c, because "ab" sorts before "ai".
     */
    public static final int abc_vector_test = 0x7f08005b;
    public static final int airplay_tv_bg = 0x7f08005c;
    public static final int avd_hide_password = 0x7f08005d;
    public static final int avd_show_password = 0x7f08005e;
    /**
     * Where a name exists in focused and normal forms, the focused one comes first because 'f'
     * sorts before 'n'. Here bg_back_app_focused is 0x7f08005f and bg_back_app_normal is
     * 0x7f080060. The same holds for the later bg_*_focused and bg_*_normal pairs.
     */
    public static final int bg_back_app_focused = 0x7f08005f;
    public static final int bg_back_app_normal = 0x7f080060;
    public static final int bg_back_round = 0x7f080061;
    public static final int bg_black = 0x7f080062;
    public static final int bg_btn = 0x7f080063;
    public static final int bg_btn_cancle = 0x7f080064;
    public static final int bg_btn_focused = 0x7f080065;
    public static final int bg_btn_normal = 0x7f080066;
    /**
     * The four 40radius button entries take 0x7f080067 to 0x7f08006a. They are in alphabetical
     * order (cancel, disable, normal, pressed), not in any order a caller might iterate states.
     */
    public static final int bg_button_cancel_40radius = 0x7f080067;
    public static final int bg_button_disable_40radius = 0x7f080068;
    public static final int bg_button_normal_40radius = 0x7f080069;
    public static final int bg_button_pressed_40radius = 0x7f08006a;
    public static final int bg_code_item = 0x7f08006b;
    public static final int bg_contact_us = 0x7f08006c;
    public static final int bg_contact_us_select = 0x7f08006d;
    public static final int bg_dialog = 0x7f08006e;
    public static final int bg_disconnect_dialog = 0x7f08006f;
    public static final int bg_home_app_focused = 0x7f080070;
    public static final int bg_i_know = 0x7f080071;
    public static final int bg_left_btn_focused = 0x7f080072;
    public static final int bg_left_btn_normal = 0x7f080073;
    public static final int bg_logo = 0x7f080074;
    public static final int bg_main_down_code = 0x7f080075;
    public static final int bg_music_play_pause = 0x7f080076;
    public static final int bg_next_app_focused = 0x7f080077;
    public static final int bg_next_app_normal = 0x7f080078;
    public static final int bg_orange = 0x7f080079;
    public static final int bg_pc_mirror_focused = 0x7f08007a;
    public static final int bg_pc_mirror_normal = 0x7f08007b;
    public static final int bg_phone_mirror_focused = 0x7f08007c;
    public static final int bg_phone_mirror_normal = 0x7f08007d;
    public static final int bg_qr_code = 0x7f08007e;
    public static final int bg_scan_code_focused = 0x7f08007f;
    public static final int bg_scan_code_normal = 0x7f080080;
    /**
     * Character order interleaves this group. The two bg_setting_item entries fall between
     * bg_setting_focused and bg_setting_normal because 'i' lies between 'f' and 'n'. As a result
     * the plain focused and normal pair sits three apart, at 0x7f080081 and 0x7f080084, rather
     * than adjacent.
     */
    public static final int bg_setting_focused = 0x7f080081;
    public static final int bg_setting_item_focused = 0x7f080082;
    public static final int bg_setting_item_normal = 0x7f080083;
    public static final int bg_setting_normal = 0x7f080084;
    public static final int bg_speed = 0x7f080085;
    public static final int bg_stroke_white = 0x7f080086;
    public static final int bg_text_focused = 0x7f080087;
    public static final int bg_text_normal = 0x7f080088;
    public static final int bg_tip = 0x7f080089;
    public static final int bg_tv_code_focused = 0x7f08008a;
    public static final int bg_tv_code_normal = 0x7f08008b;
    public static final int bg_update_btn = 0x7f08008c;
    public static final int bg_video_app_focused = 0x7f08008d;
    public static final int bg_video_app_normal = 0x7f08008e;
    public static final int bg_vip_tip = 0x7f08008f;
    public static final int bg_volume_seek = 0x7f080090;
    public static final int bg_white_btn = 0x7f080091;
    /**
     * border_color follows bg_white_btn because "bg" sorts before "bo", and it takes 0x7f080092.
     */
    public static final int border_color = 0x7f080092;
    public static final int border_down_shape = 0x7f080093;
    public static final int brvah_sample_footer_loading = 0x7f080094;
    public static final int brvah_sample_footer_loading_progress = 0x7f080095;
    public static final int btn_checkbox_checked_mtrl = 0x7f080096;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f080097;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f080098;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f080099;
    public static final int btn_orange_bg = 0x7f08009a;
    public static final int btn_radio_off_mtrl = 0x7f08009b;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f08009c;
    public static final int btn_radio_on_mtrl = 0x7f08009d;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f08009e;
    /**
     * Digits sort before letters. So the suffixes 0, 1 and 2 take 0x7f08009f to 0x7f0800a1,
     * connecting takes 0x7f0800a2, and on takes 0x7f0800a3.
     */
    public static final int cast_ic_notification_0 = 0x7f08009f;
    public static final int cast_ic_notification_1 = 0x7f0800a0;
    public static final int cast_ic_notification_2 = 0x7f0800a1;
    public static final int cast_ic_notification_connecting = 0x7f0800a2;
    public static final int cast_ic_notification_on = 0x7f0800a3;
    /**
     * The name keeps its double underscore as it stands. It sorts before common_full_open_on_phone
     * because 'b' sorts before 'f'.
     */
    public static final int common_business__white_round_shape = 0x7f0800a4;
    public static final int common_full_open_on_phone = 0x7f0800a5;
    /**
     * This button family spans eighteen consecutive values, 0x7f0800a6 to 0x7f0800b7. Within each
     * shade, the bare dark or light name precedes its focused, normal and normal_background forms,
     * because a prefix always sorts first. disabled falls between the dark and light groups
     * because "da" < "di" < "li".
     */
    public static final int common_google_signin_btn_icon_dark = 0x7f0800a6;
    public static final int common_google_signin_btn_icon_dark_focused = 0x7f0800a7;
    public static final int common_google_signin_btn_icon_dark_normal = 0x7f0800a8;
    public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f0800a9;
    public static final int common_google_signin_btn_icon_disabled = 0x7f0800aa;
    public static final int common_google_signin_btn_icon_light = 0x7f0800ab;
    public static final int common_google_signin_btn_icon_light_focused = 0x7f0800ac;
    public static final int common_google_signin_btn_icon_light_normal = 0x7f0800ad;
    public static final int common_google_signin_btn_icon_light_normal_background = 0x7f0800ae;
    public static final int common_google_signin_btn_text_dark = 0x7f0800af;
    public static final int common_google_signin_btn_text_dark_focused = 0x7f0800b0;
    public static final int common_google_signin_btn_text_dark_normal = 0x7f0800b1;
    public static final int common_google_signin_btn_text_dark_normal_background = 0x7f0800b2;
    public static final int common_google_signin_btn_text_disabled = 0x7f0800b3;
    public static final int common_google_signin_btn_text_light = 0x7f0800b4;
    public static final int common_google_signin_btn_text_light_focused = 0x7f0800b5;
    public static final int common_google_signin_btn_text_light_normal = 0x7f0800b6;
    public static final int common_google_signin_btn_text_light_normal_background = 0x7f0800b7;
    public static final int custom_scrollbar_thumb = 0x7f0800b8;
    /**
     * customactivityoncrash_error_image comes after custom_scrollbar_thumb because, after
     * "custom", the underscore (0x5f) sorts before 'a' (0x61).
     */
    public static final int customactivityoncrash_error_image = 0x7f0800b9;
    public static final int design_fab_background = 0x7f0800ba;
    public static final int design_ic_visibility = 0x7f0800bb;
    public static final int design_ic_visibility_off = 0x7f0800bc;
    public static final int design_password_eye = 0x7f0800bd;
    public static final int design_snackbar_background = 0x7f0800be;
    /**
     * dlan_player_pause and dlna_player_play are spelled differently and sit next to each other.
     * "dla" sorts before "dln", so dlan_player_pause takes 0x7f0800bf.
     */
    public static final int dlan_player_pause = 0x7f0800bf;
    public static final int dlna_player_play = 0x7f0800c0;
    public static final int googleg_disabled_color_18 = 0x7f0800c1;
    public static final int googleg_standard_color_18 = 0x7f0800c2;
    public static final int gray_circle = 0x7f0800c3;
    /**
     * The four home_bg_button_mode entries come before home_bg_button_normal because "mo" sorts
     * before "no". The mode group therefore occupies 0x7f0800c4 to 0x7f0800c7, ahead of the plain
     * button states.
     */
    public static final int home_bg_button_mode_normal = 0x7f0800c4;
    public static final int home_bg_button_mode_pressed = 0x7f0800c5;
    public static final int home_bg_button_mode_select = 0x7f0800c6;
    public static final int home_bg_button_mode_selector = 0x7f0800c7;
    public static final int home_bg_button_normal = 0x7f0800c8;
    public static final int home_bg_button_pressed = 0x7f0800c9;
    public static final int home_bg_button_select = 0x7f0800ca;
    public static final int home_bg_button_selector = 0x7f0800cb;
    /**
     * update_disable precedes update_dismiss because their first difference is 'a' against 'm'.
     * The five update entries take 0x7f0800cc to 0x7f0800d0.
     */
    public static final int home_bg_button_update_disable = 0x7f0800cc;
    public static final int home_bg_button_update_dismiss = 0x7f0800cd;
    public static final int home_bg_button_update_normal = 0x7f0800ce;
    public static final int home_bg_button_update_pressed = 0x7f0800cf;
    public static final int home_bg_button_update_selector = 0x7f0800d0;
    public static final int home_bg_selector_mode_normal = 0x7f0800d1;
    public static final int home_bg_selector_mode_pressed = 0x7f0800d2;
    public static final int home_bg_selector_mode_select = 0x7f0800d3;
    public static final int home_bg_selector_mode_selector = 0x7f0800d4;
    public static final int home_update_transpant_bg = 0x7f0800d5;
    public static final int ic_about = 0x7f0800d6;
    public static final int ic_audiotrack_dark = 0x7f0800d7;
    public static final int ic_audiotrack_light = 0x7f0800d8;
    public static final int ic_back_arrow = 0x7f0800d9;
    public static final int ic_check_update = 0x7f0800da;
    public static final int ic_clock_black_24dp = 0x7f0800db;
    public static final int ic_code_mirror_tip_one = 0x7f0800dc;
    public static final int ic_code_mirror_two = 0x7f0800dd;
    public static final int ic_dialog_close_dark = 0x7f0800de;
    public static final int ic_dialog_close_light = 0x7f0800df;
    public static final int ic_dlna_app = 0x7f0800e0;
    public static final int ic_dlna_music = 0x7f0800e1;
    public static final int ic_dlna_music_pause = 0x7f0800e2;
    public static final int ic_dlna_player_pause = 0x7f0800e3;
    public static final int ic_dlna_player_play = 0x7f0800e4;
    public static final int ic_dlna_same_wifi = 0x7f0800e5;
    public static final int ic_download_qr_code = 0x7f0800e6;
    /**
     * The sixteen collapse entries, 00 to 15, form one contiguous run from 0x7f0800e7 to
     * 0x7f0800f6. Entry k equals the 00 entry plus k; for example, 05 is 0x7f0800e7 + 5 =
     * 0x7f0800ec. The expand run starts right after, at 0x7f0800f7.
     */
    public static final int ic_group_collapse_00 = 0x7f0800e7;
    public static final int ic_group_collapse_01 = 0x7f0800e8;
    public static final int ic_group_collapse_02 = 0x7f0800e9;
    public static final int ic_group_collapse_03 = 0x7f0800ea;
    public static final int ic_group_collapse_04 = 0x7f0800eb;
    public static final int ic_group_collapse_05 = 0x7f0800ec;
    public static final int ic_group_collapse_06 = 0x7f0800ed;
    public static final int ic_group_collapse_07 = 0x7f0800ee;
    public static final int ic_group_collapse_08 = 0x7f0800ef;
    public static final int ic_group_collapse_09 = 0x7f0800f0;
    public static final int ic_group_collapse_10 = 0x7f0800f1;
    public static final int ic_group_collapse_11 = 0x7f0800f2;
    public static final int ic_group_collapse_12 = 0x7f0800f3;
    public static final int ic_group_collapse_13 = 0x7f0800f4;
    public static final int ic_group_collapse_14 = 0x7f0800f5;
    public static final int ic_group_collapse_15 = 0x7f0800f6;
    public static final int ic_group_expand_00 = 0x7f0800f7;
    public static final int ic_group_expand_01 = 0x7f0800f8;
    public static final int ic_group_expand_02 = 0x7f0800f9;
    public static final int ic_group_expand_03 = 0x7f0800fa;
    public static final int ic_group_expand_04 = 0x7f0800fb;
    public static final int ic_group_expand_05 = 0x7f0800fc;
    public static final int ic_group_expand_06 = 0x7f0800fd;
    public static final int ic_group_expand_07 = 0x7f0800fe;
    /**
     * expand_08 is 0x7f0800ff and expand_09 is 0x7f080100. The carry into the next byte is
     * ordinary int addition, and the run has no gap there.
     */
    public static final int ic_group_expand_08 = 0x7f0800ff;
    public static final int ic_group_expand_09 = 0x7f080100;
    public static final int ic_group_expand_10 = 0x7f080101;
    public static final int ic_group_expand_11 = 0x7f080102;
    public static final int ic_group_expand_12 = 0x7f080103;
    public static final int ic_group_expand_13 = 0x7f080104;
    public static final int ic_group_expand_14 = 0x7f080105;
    public static final int ic_group_expand_15 = 0x7f080106;
    public static final int ic_hw_download_qr_code = 0x7f080107;
    public static final int ic_keyboard_black_24dp = 0x7f080108;
    public static final int ic_launcher_background = 0x7f080109;
    public static final int ic_launcher_foreground = 0x7f08010a;
    public static final int ic_m3_chip_check = 0x7f08010b;
    public static final int ic_m3_chip_checked_circle = 0x7f08010c;
    public static final int ic_m3_chip_close = 0x7f08010d;
    public static final int ic_media_pause_dark = 0x7f08010e;
    public static final int ic_media_pause_light = 0x7f08010f;
    public static final int ic_media_play_dark = 0x7f080110;
    public static final int ic_media_play_light = 0x7f080111;
    public static final int ic_media_stop_dark = 0x7f080112;
    public static final int ic_media_stop_light = 0x7f080113;
    public static final int ic_mi_download_qr_code = 0x7f080114;
    public static final int ic_mian_wifi = 0x7f080115;
    /**
     * Dark and light entries alternate. For index NN, the dark entry is 0x7f080116 + 2*NN and the
     * light entry is that value plus one. For example, NN = 30 gives 0x7f080116 + 60 = 0x7f080152.
     * The 31 indices, 00 to 30, make 62 values.
     */
    public static final int ic_mr_button_connected_00_dark = 0x7f080116;
    public static final int ic_mr_button_connected_00_light = 0x7f080117;
    public static final int ic_mr_button_connected_01_dark = 0x7f080118;
    public static final int ic_mr_button_connected_01_light = 0x7f080119;
    public static final int ic_mr_button_connected_02_dark = 0x7f08011a;
    public static final int ic_mr_button_connected_02_light = 0x7f08011b;
    public static final int ic_mr_button_connected_03_dark = 0x7f08011c;
    public static final int ic_mr_button_connected_03_light = 0x7f08011d;
    public static final int ic_mr_button_connected_04_dark = 0x7f08011e;
    public static final int ic_mr_button_connected_04_light = 0x7f08011f;
    public static final int ic_mr_button_connected_05_dark = 0x7f080120;
    public static final int ic_mr_button_connected_05_light = 0x7f080121;
    public static final int ic_mr_button_connected_06_dark = 0x7f080122;
    public static final int ic_mr_button_connected_06_light = 0x7f080123;
    public static final int ic_mr_button_connected_07_dark = 0x7f080124;
    public static final int ic_mr_button_connected_07_light = 0x7f080125;
    public static final int ic_mr_button_connected_08_dark = 0x7f080126;
    public static final int ic_mr_button_connected_08_light = 0x7f080127;
    public static final int ic_mr_button_connected_09_dark = 0x7f080128;
    public static final int ic_mr_button_connected_09_light = 0x7f080129;
    public static final int ic_mr_button_connected_10_dark = 0x7f08012a;
    public static final int ic_mr_button_connected_10_light = 0x7f08012b;
    public static final int ic_mr_button_connected_11_dark = 0x7f08012c;
    public static final int ic_mr_button_connected_11_light = 0x7f08012d;
    public static final int ic_mr_button_connected_12_dark = 0x7f08012e;
    public static final int ic_mr_button_connected_12_light = 0x7f08012f;
    public static final int ic_mr_button_connected_13_dark = 0x7f080130;
    public static final int ic_mr_button_connected_13_light = 0x7f080131;
    public static final int ic_mr_button_connected_14_dark = 0x7f080132;
    public static final int ic_mr_button_connected_14_light = 0x7f080133;
    public static final int ic_mr_button_connected_15_dark = 0x7f080134;
    public static final int ic_mr_button_connected_15_light = 0x7f080135;
    public static final int ic_mr_button_connected_16_dark = 0x7f080136;
    public static final int ic_mr_button_connected_16_light = 0x7f080137;
    public static final int ic_mr_button_connected_17_dark = 0x7f080138;
    public static final int ic_mr_button_connected_17_light = 0x7f080139;
    public static final int ic_mr_button_connected_18_dark = 0x7f08013a;
    public static final int ic_mr_button_connected_18_light = 0x7f08013b;
    public static final int ic_mr_button_connected_19_dark = 0x7f08013c;
    public static final int ic_mr_button_connected_19_light = 0x7f08013d;
    public static final int ic_mr_button_connected_20_dark = 0x7f08013e;
    public static final int ic_mr_button_connected_20_light = 0x7f08013f;
    public static final int ic_mr_button_connected_21_dark = 0x7f080140;
    public static final int ic_mr_button_connected_21_light = 0x7f080141;
    public static final int ic_mr_button_connected_22_dark = 0x7f080142;
    public static final int ic_mr_button_connected_22_light = 0x7f080143;
    public static final int ic_mr_button_connected_23_dark = 0x7f080144;
    public static final int ic_mr_button_connected_23_light = 0x7f080145;
    public static final int ic_mr_button_connected_24_dark = 0x7f080146;
    public static final int ic_mr_button_connected_24_light = 0x7f080147;
    public static final int ic_mr_button_connected_25_dark = 0x7f080148;
    public static final int ic_mr_button_connected_25_light = 0x7f080149;
    public static final int ic_mr_button_connected_26_dark = 0x7f08014a;
    public static final int ic_mr_button_connected_26_light = 0x7f08014b;
    public static final int ic_mr_button_connected_27_dark = 0x7f08014c;
    public static final int ic_mr_button_connected_27_light = 0x7f08014d;
    public static final int ic_mr_button_connected_28_dark = 0x7f08014e;
    public static final int ic_mr_button_connected_28_light = 0x7f08014f;
    public static final int ic_mr_button_connected_29_dark = 0x7f080150;
    public static final int ic_mr_button_connected_29_light = 0x7f080151;
    public static final int ic_mr_button_connected_30_dark = 0x7f080152;
    public static final int ic_mr_button_connected_30_light = 0x7f080153;
    /**
     * The connecting run begins at 0x7f080154, right after connected_30_light at 0x7f080153;
     * "connecte" sorts before "connecti". It follows the same formula with its own base: dark for
     * NN is 0x7f080154 + 2*NN, so connecting_30_dark is 0x7f080190.
     */
    public static final int ic_mr_button_connecting_00_dark = 0x7f080154;
    public static final int ic_mr_button_connecting_00_light = 0x7f080155;
    public static final int ic_mr_button_connecting_01_dark = 0x7f080156;
    public static final int ic_mr_button_connecting_01_light = 0x7f080157;
    public static final int ic_mr_button_connecting_02_dark = 0x7f080158;
    public static final int ic_mr_button_connecting_02_light = 0x7f080159;
    public static final int ic_mr_button_connecting_03_dark = 0x7f08015a;
    public static final int ic_mr_button_connecting_03_light = 0x7f08015b;
    public static final int ic_mr_button_connecting_04_dark = 0x7f08015c;
    public static final int ic_mr_button_connecting_04_light = 0x7f08015d;
    public static final int ic_mr_button_connecting_05_dark = 0x7f08015e;
    public static final int ic_mr_button_connecting_05_light = 0x7f08015f;
    public static final int ic_mr_button_connecting_06_dark = 0x7f080160;
    public static final int ic_mr_button_connecting_06_light = 0x7f080161;
    public static final int ic_mr_button_connecting_07_dark = 0x7f080162;
    public static final int ic_mr_button_connecting_07_light = 0x7f080163;
    public static final int ic_mr_button_connecting_08_dark = 0x7f080164;
    public static final int ic_mr_button_connecting_08_light = 0x7f080165;
    public static final int ic_mr_button_connecting_09_dark = 0x7f080166;
    public static final int ic_mr_button_connecting_09_light = 0x7f080167;
    public static final int ic_mr_button_connecting_10_dark = 0x7f080168;
    public static final int ic_mr_button_connecting_10_light = 0x7f080169;
    public static final int ic_mr_button_connecting_11_dark = 0x7f08016a;
    public static final int ic_mr_button_connecting_11_light = 0x7f08016b;
    public static final int ic_mr_button_connecting_12_dark = 0x7f08016c;
    public static final int ic_mr_button_connecting_12_light = 0x7f08016d;
    public static final int ic_mr_button_connecting_13_dark = 0x7f08016e;
    public static final int ic_mr_button_connecting_13_light = 0x7f08016f;
    public static final int ic_mr_button_connecting_14_dark = 0x7f080170;
    public static final int ic_mr_button_connecting_14_light = 0x7f080171;
    public static final int ic_mr_button_connecting_15_dark = 0x7f080172;
    public static final int ic_mr_button_connecting_15_light = 0x7f080173;
    public static final int ic_mr_button_connecting_16_dark = 0x7f080174;
    public static final int ic_mr_button_connecting_16_light = 0x7f080175;
    public static final int ic_mr_button_connecting_17_dark = 0x7f080176;
    public static final int ic_mr_button_connecting_17_light = 0x7f080177;
    public static final int ic_mr_button_connecting_18_dark = 0x7f080178;
    public static final int ic_mr_button_connecting_18_light = 0x7f080179;
    public static final int ic_mr_button_connecting_19_dark = 0x7f08017a;
    public static final int ic_mr_button_connecting_19_light = 0x7f08017b;
    public static final int ic_mr_button_connecting_20_dark = 0x7f08017c;
    public static final int ic_mr_button_connecting_20_light = 0x7f08017d;
    public static final int ic_mr_button_connecting_21_dark = 0x7f08017e;
    public static final int ic_mr_button_connecting_21_light = 0x7f08017f;
    public static final int ic_mr_button_connecting_22_dark = 0x7f080180;
    public static final int ic_mr_button_connecting_22_light = 0x7f080181;
    public static final int ic_mr_button_connecting_23_dark = 0x7f080182;
    public static final int ic_mr_button_connecting_23_light = 0x7f080183;
    public static final int ic_mr_button_connecting_24_dark = 0x7f080184;
    public static final int ic_mr_button_connecting_24_light = 0x7f080185;
    public static final int ic_mr_button_connecting_25_dark = 0x7f080186;
    public static final int ic_mr_button_connecting_25_light = 0x7f080187;
    public static final int ic_mr_button_connecting_26_dark = 0x7f080188;
    public static final int ic_mr_button_connecting_26_light = 0x7f080189;
    public static final int ic_mr_button_connecting_27_dark = 0x7f08018a;
    public static final int ic_mr_button_connecting_27_light = 0x7f08018b;
    public static final int ic_mr_button_connecting_28_dark = 0x7f08018c;
    public static final int ic_mr_button_connecting_28_light = 0x7f08018d;
    public static final int ic_mr_button_connecting_29_dark = 0x7f08018e;
    public static final int ic_mr_button_connecting_29_light = 0x7f08018f;
    public static final int ic_mr_button_connecting_30_dark = 0x7f080190;
    public static final int ic_mr_button_connecting_30_light = 0x7f080191;
    /**
     * After the two numbered runs come disabled, disconnected and grey, in that order, because
     * "disa" < "disc" < "g". They take 0x7f080192 to 0x7f080196.
     */
    public static final int ic_mr_button_disabled_dark = 0x7f080192;
    public static final int ic_mr_button_disabled_light = 0x7f080193;
    public static final int ic_mr_button_disconnected_dark = 0x7f080194;
    public static final int ic_mr_button_disconnected_light = 0x7f080195;
    public static final int ic_mr_button_grey = 0x7f080196;
    /**
     * ic_msg follows the whole ic_mr block because "mr" sorts before "ms". ic_mtrl then follows
     * ic_msg because 's' sorts before 't'.
     */
    public static final int ic_msg = 0x7f080197;
    public static final int ic_mtrl_checked_circle = 0x7f080198;
    public static final int ic_mtrl_chip_checked_black = 0x7f080199;
    public static final int ic_mtrl_chip_checked_circle = 0x7f08019a;
    public static final int ic_mtrl_chip_close_circle = 0x7f08019b;
    public static final int ic_pc_mirror = 0x7f08019c;
    public static final int ic_pc_mirror_tip_one = 0x7f08019d;
    public static final int ic_pc_mirror_tip_two = 0x7f08019e;
    public static final int ic_phone_mirror = 0x7f08019f;
    public static final int ic_policy = 0x7f0801a0;
    public static final int ic_report_log = 0x7f0801a1;
    public static final int ic_right_arrow = 0x7f0801a2;
    public static final int ic_screen_scale = 0x7f0801a3;
    public static final int ic_search_mirror_tip_one = 0x7f0801a4;
    public static final int ic_service_qr_code = 0x7f0801a5;
    public static final int ic_setting = 0x7f0801a6;
    public static final int ic_terms = 0x7f0801a7;
    public static final int ic_tv = 0x7f0801a8;
    public static final int ic_tv_code = 0x7f0801a9;
    public static final int ic_video_app = 0x7f0801aa;
    public static final int ic_video_mirror_tip_two = 0x7f0801ab;
    /**
     * Character order splits the plain speaker pair. speaker_dark comes first, the two
     * speaker_group entries come next, and speaker_light comes last, so the plain dark and light
     * entries are three apart (0x7f0801ac and 0x7f0801af).
     */
    public static final int ic_vol_type_speaker_dark = 0x7f0801ac;
    public static final int ic_vol_type_speaker_group_dark = 0x7f0801ad;
    public static final int ic_vol_type_speaker_group_light = 0x7f0801ae;
    public static final int ic_vol_type_speaker_light = 0x7f0801af;
    public static final int ic_vol_type_tv_dark = 0x7f0801b0;
    public static final int ic_vol_type_tv_light = 0x7f0801b1;
    /**
     * ic_volume sorts after every ic_vol_type entry because, after "ic_vol", the underscore sorts
     * before 'u'.
     */
    public static final int ic_volume = 0x7f0801b2;
    public static final int ic_wait_amcast = 0x7f0801b3;
    public static final int ic_wifi = 0x7f0801b4;
    /**
     * icon follows ic_wifi because, after "ic", the underscore sorts before 'o'. Its value is
     * 0x7f08000d plus position 424, which is 0x7f0801b5.
     */
    public static final int icon = 0x7f0801b5;
    public static final int iconname_hw_logo = 0x7f0801b6;
    public static final int item_selector = 0x7f0801b7;
    public static final int item_selector_tv_code = 0x7f0801b8;
    public static final int launcher_bg = 0x7f0801b9;
    public static final int launcher_fg = 0x7f0801ba;
    public static final int loading = 0x7f0801bb;
    /**
     * The m3_ entries precede material_ because '3' sorts before 'a'. The eight m3_ values run
     * from 0x7f0801bc to 0x7f0801c3.
     */
    public static final int m3_appbar_background = 0x7f0801bc;
    public static final int m3_popupmenu_background_overlay = 0x7f0801bd;
    public static final int m3_radiobutton_ripple = 0x7f0801be;
    public static final int m3_selection_control_ripple = 0x7f0801bf;
    public static final int m3_tabs_background = 0x7f0801c0;
    public static final int m3_tabs_line_indicator = 0x7f0801c1;
    public static final int m3_tabs_rounded_line_indicator = 0x7f0801c2;
    public static final int m3_tabs_transparent_background = 0x7f0801c3;
    public static final int material_cursor_drawable = 0x7f0801c4;
    public static final int material_ic_calendar_black_24dp = 0x7f0801c5;
    public static final int material_ic_clear_black_24dp = 0x7f0801c6;
    public static final int material_ic_edit_black_24dp = 0x7f0801c7;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f0801c8;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f0801c9;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f0801ca;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f0801cb;
    public static final int material_ic_menu_arrow_down_black_24dp = 0x7f0801cc;
    public static final int material_ic_menu_arrow_up_black_24dp = 0x7f0801cd;
    /**
     * In the md_btn family, each bare name precedes its _dark form because a prefix sorts first.
     * selector_dark also precedes selector_ripple because 'd' sorts before 'r'.
     */
    public static final int md_btn_selected = 0x7f0801ce;
    public static final int md_btn_selected_dark = 0x7f0801cf;
    public static final int md_btn_selector = 0x7f0801d0;
    public static final int md_btn_selector_dark = 0x7f0801d1;
    public static final int md_btn_selector_ripple = 0x7f0801d2;
    public static final int md_btn_selector_ripple_dark = 0x7f0801d3;
    public static final int md_btn_shape = 0x7f0801d4;
    public static final int md_item_selected = 0x7f0801d5;
    public static final int md_item_selected_dark = 0x7f0801d6;
    public static final int md_nav_back = 0x7f0801d7;
    public static final int md_selector = 0x7f0801d8;
    public static final int md_selector_dark = 0x7f0801d9;
    public static final int md_transparent = 0x7f0801da;
    public static final int mouse_icon = 0x7f0801db;
    /**
     * These mr_ entries without the ic_ prefix sort far from the ic_mr_ runs. They form their own
     * contiguous block from 0x7f0801dc to 0x7f0801ef, again alternating dark and light.
     */
    public static final int mr_button_connected_dark = 0x7f0801dc;
    public static final int mr_button_connected_light = 0x7f0801dd;
    public static final int mr_button_connecting_dark = 0x7f0801de;
    public static final int mr_button_connecting_light = 0x7f0801df;
    public static final int mr_button_dark = 0x7f0801e0;
    public static final int mr_button_light = 0x7f0801e1;
    public static final int mr_dialog_close_dark = 0x7f0801e2;
    public static final int mr_dialog_close_light = 0x7f0801e3;
    public static final int mr_dialog_material_background_dark = 0x7f0801e4;
    public static final int mr_dialog_material_background_light = 0x7f0801e5;
    public static final int mr_group_collapse = 0x7f0801e6;
    public static final int mr_group_expand = 0x7f0801e7;
    public static final int mr_media_pause_dark = 0x7f0801e8;
    public static final int mr_media_pause_light = 0x7f0801e9;
    public static final int mr_media_play_dark = 0x7f0801ea;
    public static final int mr_media_play_light = 0x7f0801eb;
    public static final int mr_media_stop_dark = 0x7f0801ec;
    public static final int mr_media_stop_light = 0x7f0801ed;
    public static final int mr_vol_type_audiotrack_dark = 0x7f0801ee;
    public static final int mr_vol_type_audiotrack_light = 0x7f0801ef;
    public static final int mtrl_dialog_background = 0x7f0801f0;
    public static final int mtrl_dropdown_arrow = 0x7f0801f1;
    public static final int mtrl_ic_arrow_drop_down = 0x7f0801f2;
    public static final int mtrl_ic_arrow_drop_up = 0x7f0801f3;
    public static final int mtrl_ic_cancel = 0x7f0801f4;
    public static final int mtrl_ic_error = 0x7f0801f5;
    public static final int mtrl_navigation_bar_item_background = 0x7f0801f6;
    public static final int mtrl_popupmenu_background = 0x7f0801f7;
    public static final int mtrl_popupmenu_background_overlay = 0x7f0801f8;
    public static final int mtrl_tabs_default_indicator = 0x7f0801f9;
    public static final int navigation_empty_icon = 0x7f0801fa;
    /**
     * notify_panel_notification_icon_bg comes after every notification_ entry because, after
     * "notif", 'i' sorts before 'y'. It takes 0x7f080206.
     */
    public static final int notification_action_background = 0x7f0801fb;
    public static final int notification_bg = 0x7f0801fc;
    public static final int notification_bg_low = 0x7f0801fd;
    public static final int notification_bg_low_normal = 0x7f0801fe;
    public static final int notification_bg_low_pressed = 0x7f0801ff;
    public static final int notification_bg_normal = 0x7f080200;
    public static final int notification_bg_normal_pressed = 0x7f080201;
    public static final int notification_icon_background = 0x7f080202;
    public static final int notification_template_icon_bg = 0x7f080203;
    public static final int notification_template_icon_low_bg = 0x7f080204;
    public static final int notification_tile_bg = 0x7f080205;
    public static final int notify_panel_notification_icon_bg = 0x7f080206;
    public static final int player_pad_seekbar_progress = 0x7f080207;
    public static final int progress_anim = 0x7f080208;
    public static final int progress_net = 0x7f080209;
    public static final int progress_round_orange = 0x7f08020a;
    public static final int progress_seek_blue = 0x7f08020b;
    public static final int progress_seek_gray = 0x7f08020c;
    public static final int progress_seek_orange = 0x7f08020d;
    public static final int round_gray = 0x7f08020e;
    public static final int rsb_default_thumb = 0x7f08020f;
    /**
     * The selector_ entries run from 0x7f080210 to 0x7f08021e. setting_item_selector then follows
     * selector_video_app because "sel" sorts before "set".
     */
    public static final int selector_back_app = 0x7f080210;
    public static final int selector_btn = 0x7f080211;
    public static final int selector_contact_us = 0x7f080212;
    public static final int selector_home_app = 0x7f080213;
    public static final int selector_left_btn = 0x7f080214;
    public static final int selector_next_app = 0x7f080215;
    public static final int selector_pc_mirror = 0x7f080216;
    public static final int selector_phone_mirror = 0x7f080217;
    /**
     * resolution_color precedes resolution_new_color because 'c' sorts before 'n'. They take
     * 0x7f080218 and 0x7f080219.
     */
    public static final int selector_resolution_color = 0x7f080218;
    public static final int selector_resolution_new_color = 0x7f080219;
    public static final int selector_scan_code = 0x7f08021a;
    public static final int selector_setting = 0x7f08021b;
    public static final int selector_text = 0x7f08021c;
    public static final int selector_tv_code = 0x7f08021d;
    public static final int selector_video_app = 0x7f08021e;
    public static final int setting_item_selector = 0x7f08021f;
    public static final int shape_bg_btn_focus = 0x7f080220;
    public static final int shape_bg_btn_unfocus = 0x7f080221;
    public static final int shape_bg_white_btn_focus = 0x7f080222;
    public static final int shape_bg_white_btn_unfocus = 0x7f080223;
    public static final int shape_black_to_white_rotate = 0x7f080224;
    public static final int shape_oval_orange_40radius = 0x7f080225;
    public static final int shape_round_white_corner = 0x7f080226;
    public static final int shape_white_radius = 0x7f080227;
    public static final int test_custom_background = 0x7f080228;
    public static final int test_level_drawable = 0x7f080229;
    public static final int tooltip_frame_dark = 0x7f08022a;
    public static final int tooltip_frame_light = 0x7f08022b;
    public static final int utils_toast_bg = 0x7f08022c;
    public static final int volume_circle = 0x7f08022d;
    /**
     * Last and highest entry: 0x7f08000d + 545 = 0x7f08022e. Every value lies below
     * Integer.MAX_VALUE (0x7fffffff), so all are positive, and signed int comparison gives the
     * same order as the list. A name sorting after this one would take 0x7f08022f without shifting
     * any other value.
     */
    public static final int volume_circle_new = 0x7f08022e;
}
