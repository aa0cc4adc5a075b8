/*
 * Maps each named drawable to a fixed int identifier, held as static final fields of one holder
 * class that callers read directly. All 88 values but one are compile-time constants, so the
 * compiler copies them into the calling code. The odd one, ic_logo_white, is set in a static
 * initializer instead, so it is read from this class once the class has loaded.
 */
package com.belvetro.main.tv;

public final class DrawableIds {
    /**
     * The values rise by one per field in the alphabetical order of the names, from 0x7f0e0000
     * here to 0x7f0e0057 on the last field, which gives 0x57 + 1 = 88 distinct ids. Changing a
     * value means recompiling every class that uses it, because the compiler has already copied
     * the old number into that code.
     */
    public static final int airplay_rotate_to_h=0x7f0e0000;
    public static final int airplay_rotate_to_v=0x7f0e0001;
    public static final int bg_click_code=0x7f0e0002;
    public static final int bg_home=0x7f0e0003;
    public static final int bg_item=0x7f0e0004;
    public static final int bg_splash=0x7f0e0005;
    public static final int bg_stroke_blue=0x7f0e0006;
    public static final int bg_stroke_white=0x7f0e0007;
    public static final int brush_draw_white_hover=0x7f0e0008;
    public static final int conntrol_exit_hover=0x7f0e0009;
    public static final int conntrol_exit_white=0x7f0e000a;
    public static final int control_help_hover=0x7f0e000b;
    public static final int control_key_white=0x7f0e000c;
    public static final int control_key_white_hover=0x7f0e000d;
    public static final int dlan_player_pause=0x7f0e000e;
    public static final int dlna_music=0x7f0e000f;
    public static final int dlna_player_play=0x7f0e0010;
    public static final int draw_forward_hover=0x7f0e0011;
    public static final int draw_forward_white=0x7f0e0012;
    public static final int draw_goback_hover=0x7f0e0013;
    public static final int draw_goback_white=0x7f0e0014;
    /**
     * The order follows the spelling of the names, not the numbers they spell: finger_five gets
     * 0x7f0e0015 and finger_two gets 0x7f0e001a, six slots later.
     */
    public static final int finger_five=0x7f0e0015;
    public static final int finger_four=0x7f0e0016;
    public static final int finger_one=0x7f0e0017;
    public static final int finger_six=0x7f0e0018;
    public static final int finger_three=0x7f0e0019;
    public static final int finger_two=0x7f0e001a;
    public static final int hom_bg_update=0x7f0e001b;
    public static final int home_tv_icon=0x7f0e001c;
    public static final int home_wifi_icon=0x7f0e001d;
    public static final int ic_about=0x7f0e001e;
    public static final int ic_back=0x7f0e001f;
    public static final int ic_back_arrow=0x7f0e0020;
    public static final int ic_back_white=0x7f0e0021;
    public static final int ic_chose_mark=0x7f0e0022;
    public static final int ic_code_mirror_tip_one=0x7f0e0023;
    public static final int ic_code_mirror_tip_two=0x7f0e0024;
    public static final int ic_dlna_music=0x7f0e0025;
    public static final int ic_draw_back=0x7f0e0026;
    public static final int ic_home_hover=0x7f0e0027;
    public static final int ic_keybord_switch=0x7f0e0028;
    public static final int ic_launcher=0x7f0e0029;
    public static final int ic_launcher_round=0x7f0e002a;
    public static final int ic_logo=0x7f0e002b;
    public static final int ic_logo_round=0x7f0e002c;
    public static final int ic_logo_tv=0x7f0e002d;
    /**
     * This is a blank final, so it is not a constant expression. It cannot serve as a switch case
     * label, and callers read its current value rather than a compiled-in copy. Its value,
     * 0x7f0e002e, fills the one slot between ic_logo_tv (0x7f0e002d) and ic_mine_hover
     * (0x7f0e002f).
     */
    public static final int ic_logo_white;
    public static final int ic_mine_hover=0x7f0e002f;
    public static final int ic_mine_normal=0x7f0e0030;
    public static final int ic_mine_resolutions_selector_bg=0x7f0e0031;
    public static final int ic_pc_mirror=0x7f0e0032;
    public static final int ic_pc_mirror_tip_one=0x7f0e0033;
    public static final int ic_pc_mirror_tip_two=0x7f0e0034;
    public static final int ic_phone_mirror=0x7f0e0035;
    public static final int ic_same_wifi=0x7f0e0036;
    public static final int ic_search_mirror_tip_one=0x7f0e0037;
    public static final int ic_search_mirror_tip_two=0x7f0e0038;
    public static final int ic_setting=0x7f0e0039;
    public static final int ic_setting_new=0x7f0e003a;
    public static final int ic_splash_bottom=0x7f0e003b;
    public static final int ic_video_mirror=0x7f0e003c;
    public static final int ic_video_mirror_tip_three=0x7f0e003d;
    public static final int ic_video_mirror_tip_two=0x7f0e003e;
    public static final int ic_vip_tip=0x7f0e003f;
    public static final int ic_wait_amcast=0x7f0e0040;
    public static final int ic_welcom_logo=0x7f0e0041;
    public static final int ic_wifi=0x7f0e0042;
    public static final int icon_home_normal=0x7f0e0043;
    public static final int max_tools=0x7f0e0044;
    public static final int max_tools_hover=0x7f0e0045;
    public static final int min_tools_hover=0x7f0e0046;
    public static final int mouse_icon=0x7f0e0047;
    public static final int page_hover=0x7f0e0048;
    public static final int pen_hover=0x7f0e0049;
    public static final int pen_white=0x7f0e004a;
    public static final int pencil_hover=0x7f0e004b;
    public static final int pencil_white=0x7f0e004c;
    public static final int progress_round=0x7f0e004d;
    public static final int progress_round_orange=0x7f0e004e;
    public static final int progress_seek_orange=0x7f0e004f;
    public static final int stroke_normal_white=0x7f0e0050;
    public static final int switch_icon=0x7f0e0051;
    public static final int thickness_hover=0x7f0e0052;
    public static final int thickness_white=0x7f0e0053;
    public static final int two_screens_hover=0x7f0e0054;
    public static final int upgrade_hd_tip_bg=0x7f0e0055;
    public static final int water_pen_hover=0x7f0e0056;
    /**
     * Any new name must fit the alphabetical run, which shifts the values of every later field. A
     * name that sorts after this one simply takes 0x7f0e0058.
     */
    public static final int water_pen_white=0x7f0e0057;

    static {
        // A blank static final must be definitely assigned exactly once before class
        // initialization ends. Removing this line, or assigning the field a second time, stops the
        // class from compiling.
        ic_logo_white=0x7f0e002e;
    }
  }
