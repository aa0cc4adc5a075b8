package com.belvetro.main.tv;

/**
 * Layout resource ids the screens and dialogs inflate. No id class pins the layout type, so each
 * value is read from the built table's R and follows it when layouts are added.
 */
public final class LayoutRes {
    public static final int activity_test = R.layout.activity_test;
    public static final int dialog_update_check = R.layout.dialog_update_check;
    public static final int home_fragment_policy_dialog = R.layout.home_fragment_policy_dialog;
    public static final int item_popip = R.layout.item_popip;
    public static final int item_popip_mode = R.layout.item_popip_mode;
    public static final int main_activity_web_view = R.layout.main_activity_web_view;
    public static final int tv_device_name_dialog = R.layout.tv_device_name_dialog;
    public static final int tv_main_activity_dlna_music = R.layout.tv_main_activity_dlna_music;
    public static final int tv_main_activity_image_display = R.layout.tv_main_activity_image_display;
    public static final int tv_main_activity_main = R.layout.tv_main_activity_main;
    public static final int tv_main_activity_mirror_play = R.layout.tv_main_activity_mirror_play;
    public static final int tv_main_activity_mirror_play_new = R.layout.tv_main_activity_mirror_play_new;
    public static final int tv_main_activity_splash = R.layout.tv_main_activity_splash;
    public static final int tv_main_activity_splash_gw = R.layout.tv_main_activity_splash_gw;
    public static final int tv_main_activity_tcp_receiver = R.layout.tv_main_activity_tcp_receiver;
    public static final int tv_main_airplay_resolution_dialog = R.layout.tv_main_airplay_resolution_dialog;
    public static final int tv_main_contact_us_dialog = R.layout.tv_main_contact_us_dialog;
    public static final int tv_main_contact_us_email_dialog = R.layout.tv_main_contact_us_email_dialog;
    public static final int tv_main_fragment_about = R.layout.tv_main_fragment_about;
    public static final int tv_main_fragment_code_tip = R.layout.tv_main_fragment_code_tip;
    public static final int tv_main_fragment_dlna_video_tip = R.layout.tv_main_fragment_dlna_video_tip;
    public static final int tv_main_fragment_home = R.layout.tv_main_fragment_home;
    public static final int tv_main_fragment_network_test = R.layout.tv_main_fragment_network_test;
    public static final int tv_main_fragment_normal_setting = R.layout.tv_main_fragment_normal_setting;
    public static final int tv_main_fragment_pc_mirror_tip = R.layout.tv_main_fragment_pc_mirror_tip;
    public static final int tv_main_fragment_phone_tip = R.layout.tv_main_fragment_phone_tip;
    public static final int tv_main_fragment_search_tip = R.layout.tv_main_fragment_search_tip;
    public static final int tv_main_fragment_setting = R.layout.tv_main_fragment_setting;
    public static final int tv_main_fragment_wait_amcast = R.layout.tv_main_fragment_wait_amcast;
    public static final int tv_main_mirror_code_dialog = R.layout.tv_main_mirror_code_dialog;
    public static final int tv_main_rotation_dialog_new = R.layout.tv_main_rotation_dialog_new;
    public static final int tv_main_scan_code_dialog = R.layout.tv_main_scan_code_dialog;
    public static final int tv_main_setting_function_fragment = R.layout.tv_main_setting_function_fragment;
}
