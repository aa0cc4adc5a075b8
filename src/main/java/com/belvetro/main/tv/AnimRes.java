/*
 * Named integer constants, one per animation name, gathered in one final class so other code can
 * refer to each entry by name. The values run consecutively in hex, in the same alphabetical order
 * as the names, with no gaps or repeats.
 */
package com.belvetro.main.tv;

/**
 * Each field is a static final int initialised with a literal, so Java inlines the value into
 * every class that reads it; changing a value here means recompiling those callers too.
 */
public final class AnimRes {
    /**
     * The first group, up to abc_tooltip_exit, takes the twelve lowest values; later groups carry
     * on from the next one.
     */
    public static final int abc_fade_in = 0x7f010000;
    public static final int abc_fade_out = 0x7f010001;
    public static final int abc_grow_fade_in_from_bottom = 0x7f010002;
    public static final int abc_popup_enter = 0x7f010003;
    public static final int abc_popup_exit = 0x7f010004;
    public static final int abc_shrink_fade_out_from_bottom = 0x7f010005;
    public static final int abc_slide_in_bottom = 0x7f010006;
    public static final int abc_slide_in_top = 0x7f010007;
    public static final int abc_slide_out_bottom = 0x7f010008;
    public static final int abc_slide_out_top = 0x7f010009;
    public static final int abc_tooltip_enter = 0x7f01000a;
    public static final int abc_tooltip_exit = 0x7f01000b;
    /**
     * From here the values keep climbing by one per field, so a new entry placed by name would
     * shift every value after it.
     */
    public static final int anim_pop = 0x7f01000c;
    public static final int btn_checkbox_to_checked_box_inner_merged_animation = 0x7f01000d;
    public static final int btn_checkbox_to_checked_box_outer_merged_animation = 0x7f01000e;
    public static final int btn_checkbox_to_checked_icon_null_animation = 0x7f01000f;
    public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 0x7f010010;
    public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 0x7f010011;
    public static final int btn_checkbox_to_unchecked_icon_null_animation = 0x7f010012;
    public static final int btn_radio_to_off_mtrl_dot_group_animation = 0x7f010013;
    public static final int btn_radio_to_off_mtrl_ring_outer_animation = 0x7f010014;
    public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 0x7f010015;
    public static final int btn_radio_to_on_mtrl_dot_group_animation = 0x7f010016;
    public static final int btn_radio_to_on_mtrl_ring_outer_animation = 0x7f010017;
    public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 0x7f010018;
    public static final int decelerate_cubic = 0x7f010019;
    public static final int design_bottom_sheet_slide_in = 0x7f01001a;
    public static final int design_bottom_sheet_slide_out = 0x7f01001b;
    public static final int design_snackbar_in = 0x7f01001c;
    public static final int design_snackbar_out = 0x7f01001d;
    public static final int fragment_fast_out_extra_slow_in = 0x7f01001e;
    public static final int mtrl_bottom_sheet_slide_in = 0x7f01001f;
    public static final int mtrl_bottom_sheet_slide_out = 0x7f010020;
    public static final int mtrl_card_lowers_interpolator = 0x7f010021;
    public static final int popup_enter = 0x7f010022;
    public static final int popup_exit = 0x7f010023;
    /**
     * The last four slide entries close the sequence; adding a name after them simply takes the
     * next value up.
     */
    public static final int slide_left_in = 0x7f010024;
    public static final int slide_left_out = 0x7f010025;
    public static final int slide_right_in = 0x7f010026;
    public static final int slide_right_out = 0x7f010027;
}
