/*
 * Holds the integer ids of drawable resources as public static final fields, so other code can
 * name each drawable by a constant instead of a raw number. Every field is written once during
 * class initialization and only read afterward, so there is no mutable state. Most fields get
 * their value in the declaration, while eight are declared blank and assigned in the static block
 * at the end, which makes them ordinary final fields rather than compile-time constants. Taken in
 * declaration order, the values rise together with the alphabetical order of the names, but skip
 * some numbers.
 */
package com.google.android.material;

/** Drawable resource ids. */
public final class e {
    /**
     * First and smallest id in the table; each next field is one higher unless the sequence jumps,
     * so 2131230733 is followed by 2131230734, 2131230735 and so on.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230733;
    public static final int abc_action_bar_item_background_material = 2131230734;
    public static final int abc_btn_borderless_material = 2131230735;
    public static final int abc_btn_check_material = 2131230736;
    public static final int abc_btn_check_material_anim = 2131230737;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230738;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230739;
    public static final int abc_btn_colored_material = 2131230740;
    public static final int abc_btn_default_mtrl_shape = 2131230741;
    public static final int abc_btn_radio_material = 2131230742;
    public static final int abc_btn_radio_material_anim = 2131230743;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230744;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230745;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230746;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230747;
    public static final int abc_cab_background_internal_bg = 2131230748;
    public static final int abc_cab_background_top_material = 2131230749;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230750;
    public static final int abc_control_background_material = 2131230751;
    public static final int abc_dialog_material_background = 2131230752;
    public static final int abc_edit_text_material = 2131230753;
    public static final int abc_ic_ab_back_material = 2131230754;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230755;
    public static final int abc_ic_clear_material = 2131230756;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230757;
    public static final int abc_ic_go_search_api_material = 2131230758;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230759;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230760;
    public static final int abc_ic_menu_overflow_material = 2131230761;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230762;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230763;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230764;
    public static final int abc_ic_search_api_material = 2131230765;
    public static final int abc_ic_voice_search_api_material = 2131230766;
    public static final int abc_item_background_holo_dark = 2131230767;
    public static final int abc_item_background_holo_light = 2131230768;
    public static final int abc_list_divider_material = 2131230769;
    public static final int abc_list_divider_mtrl_alpha = 2131230770;
    public static final int abc_list_focused_holo = 2131230771;
    public static final int abc_list_longpressed_holo = 2131230772;
    public static final int abc_list_pressed_holo_dark = 2131230773;
    public static final int abc_list_pressed_holo_light = 2131230774;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230775;
    public static final int abc_list_selector_background_transition_holo_light = 2131230776;
    public static final int abc_list_selector_disabled_holo_dark = 2131230777;
    public static final int abc_list_selector_disabled_holo_light = 2131230778;
    public static final int abc_list_selector_holo_dark = 2131230779;
    public static final int abc_list_selector_holo_light = 2131230780;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230781;
    public static final int abc_popup_background_mtrl_mult = 2131230782;
    public static final int abc_ratingbar_indicator_material = 2131230783;
    public static final int abc_ratingbar_material = 2131230784;
    public static final int abc_ratingbar_small_material = 2131230785;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230786;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230787;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230788;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230789;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230790;
    public static final int abc_seekbar_thumb_material = 2131230791;
    public static final int abc_seekbar_tick_mark_material = 2131230792;
    public static final int abc_seekbar_track_material = 2131230793;
    public static final int abc_spinner_mtrl_am_alpha = 2131230794;
    public static final int abc_spinner_textfield_background_material = 2131230795;
    /**
     * The sequence jumps from 2131230795 to 2131230798 here, so the ids do not form a dense range
     * and one id cannot be derived by adding an offset to another.
     */
    public static final int abc_switch_thumb_material = 2131230798;
    public static final int abc_switch_track_mtrl_alpha = 2131230799;
    public static final int abc_tab_indicator_material = 2131230800;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230801;
    public static final int abc_text_cursor_material = 2131230802;
    /**
     * Another jump, from 2131230802 to 2131230806; because of such gaps, the number of fields says
     * nothing about the span of values.
     */
    public static final int abc_textfield_activated_mtrl_alpha = 2131230806;
    public static final int abc_textfield_default_mtrl_alpha = 2131230807;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230808;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230809;
    public static final int abc_textfield_search_material = 2131230810;
    public static final int abc_vector_test = 2131230811;
    /**
     * The value goes from 2131230811 straight to 2131230813, so no field here holds 2131230812.
     */
    public static final int avd_hide_password = 2131230813;
    public static final int avd_show_password = 2131230814;
    /**
     * A larger jump, from 2131230814 to 2131230870, separates this group from the one above.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230870;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230871;
    public static final int btn_checkbox_unchecked_mtrl = 2131230872;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230873;
    public static final int btn_radio_off_mtrl = 2131230875;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230876;
    public static final int btn_radio_on_mtrl = 2131230877;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230878;
    /**
     * The values jump again here, from 2131230878 to 2131230906.
     */
    public static final int design_fab_background = 2131230906;
    public static final int design_ic_visibility = 2131230907;
    public static final int design_ic_visibility_off = 2131230908;
    /**
     * Declared without an initializer, so this is a blank final that the static block at the end
     * must assign exactly once; the compiler rejects the class if that assignment is dropped or
     * repeated. Because its value does not come from a constant expression in the declaration,
     * other classes read it at run time instead of having the number copied in at compile time.
     */
    public static final int design_password_eye;
    public static final int design_snackbar_background = 2131230910;
    /**
     * Ids in this group are spread out: 2131230939, then 2131230984, then 2131230987.
     */
    public static final int ic_clock_black_24dp = 2131230939;
    public static final int ic_keyboard_black_24dp = 2131230984;
    public static final int ic_m3_chip_check = 2131230987;
    public static final int ic_m3_chip_checked_circle = 2131230988;
    public static final int ic_m3_chip_close = 2131230989;
    /**
     * The values jump from 2131230989 to 2131231128 here.
     */
    public static final int ic_mtrl_checked_circle = 2131231128;
    public static final int ic_mtrl_chip_checked_black = 2131231129;
    public static final int ic_mtrl_chip_checked_circle = 2131231130;
    public static final int ic_mtrl_chip_close_circle = 2131231131;
    /**
     * From 2131231164 to 2131231181 the values have no gaps once the blank finals assigned in the
     * static block are counted at their place in the list.
     */
    public static final int m3_appbar_background = 2131231164;
    public static final int m3_popupmenu_background_overlay = 2131231165;
    public static final int m3_radiobutton_ripple = 2131231166;
    public static final int m3_selection_control_ripple = 2131231167;
    public static final int m3_tabs_background = 2131231168;
    public static final int m3_tabs_line_indicator = 2131231169;
    public static final int m3_tabs_rounded_line_indicator = 2131231170;
    public static final int m3_tabs_transparent_background = 2131231171;
    public static final int material_cursor_drawable = 2131231172;
    /**
     * Blank final like design_password_eye; the static block gives it 2131231173, filling the slot
     * between 2131231172 above and 2131231174 below.
     */
    public static final int material_ic_calendar_black_24dp;
    public static final int material_ic_clear_black_24dp = 2131231174;
    /**
     * Gets 2131231175 in the static block, between 2131231174 above and 2131231176 below.
     */
    public static final int material_ic_edit_black_24dp;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231176;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231177;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231178;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231179;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131231180;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131231181;
    /**
     * Starts another run without gaps, 2131231216 through 2131231238, again counting the
     * static-block assignments in place.
     */
    public static final int mtrl_dialog_background = 2131231216;
    /**
     * This field and the next are blank finals set to 2131231217 and 2131231218 in the static
     * block, filling the two slots before 2131231219.
     */
    public static final int mtrl_dropdown_arrow;
    public static final int mtrl_ic_arrow_drop_down;
    public static final int mtrl_ic_arrow_drop_up = 2131231219;
    /**
     * Assigned 2131231220 in the static block, between 2131231219 and 2131231221.
     */
    public static final int mtrl_ic_cancel;
    public static final int mtrl_ic_error = 2131231221;
    /**
     * Assigned 2131231222 in the static block, between 2131231221 and 2131231223.
     */
    public static final int mtrl_navigation_bar_item_background;
    public static final int mtrl_popupmenu_background = 2131231223;
    public static final int mtrl_popupmenu_background_overlay = 2131231224;
    public static final int mtrl_tabs_default_indicator = 2131231225;
    /**
     * Assigned 2131231226 in the static block, between 2131231225 and 2131231227.
     */
    public static final int navigation_empty_icon;
    public static final int notification_action_background = 2131231227;
    public static final int notification_bg = 2131231228;
    public static final int notification_bg_low = 2131231229;
    public static final int notification_bg_low_normal = 2131231230;
    public static final int notification_bg_low_pressed = 2131231231;
    public static final int notification_bg_normal = 2131231232;
    public static final int notification_bg_normal_pressed = 2131231233;
    public static final int notification_icon_background = 2131231234;
    public static final int notification_template_icon_bg = 2131231235;
    public static final int notification_template_icon_low_bg = 2131231236;
    public static final int notification_tile_bg = 2131231237;
    public static final int notify_panel_notification_icon_bg = 2131231238;
    /**
     * After the run ending at 2131231238 the values jump to 2131231272, and 2131231273 is skipped
     * before the next field.
     */
    public static final int test_custom_background = 2131231272;
    public static final int tooltip_frame_dark = 2131231274;
    /**
     * Highest id in the table; from 2131230733 up to 2131231275 the range covers 543 numbers,
     * while only 142 fields are declared.
     */
    public static final int tooltip_frame_light = 2131231275;

    static {
        // Runs once during class initialization and gives each of the eight blank finals its only
        // value; all eight assignments must stay here for the class to compile.
        design_password_eye = 2131230909;
        material_ic_calendar_black_24dp = 2131231173;
        material_ic_edit_black_24dp = 2131231175;
        mtrl_dropdown_arrow = 2131231217;
        mtrl_ic_arrow_drop_down = 2131231218;
        mtrl_ic_cancel = 2131231220;
        mtrl_navigation_bar_item_background = 2131231222;
        // Last assignment; 2131231226 lies between the 2131231225 of mtrl_tabs_default_indicator
        // and the 2131231227 of notification_action_background, matching where this field sits in
        // the declaration list.
        navigation_empty_icon = 2131231226;
    }
}
