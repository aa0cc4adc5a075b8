/*
 * Lists int ids for views and view tags as compile-time constants that callers receive inlined
 * when they are compiled. Names are in ASCII order, where digits sort before uppercase letters and
 * uppercase before the underscore and lowercase letters. Each value is strictly larger than the
 * one above it, from 2131296276 at the top to 2131297115 at the end, so every constant is
 * distinct. The spacing between neighbours varies, so no value can be worked out from another and
 * code must refer to each id by its name.
 */
package com.pelnemex.mirrorcast;

/**
 * View id resource constants.
 */
public final class ViewIds {
    /**
     * The 32 accessibility_custom_action constants, 0 through 31, follow text order rather than
     * numeric order: _0 is 2131296277, _1 is 2131296278, then _10 is 2131296279 and _2 only comes
     * at 2131296289. Computing 2131296277 + n for action n is right only for 0 and 1, so each
     * action id has to be taken from its named constant.
     */
    public static final int accessibility_action_clickable_span = 2131296276;
    public static final int accessibility_custom_action_0 = 2131296277;
    public static final int accessibility_custom_action_1 = 2131296278;
    public static final int accessibility_custom_action_10 = 2131296279;
    public static final int accessibility_custom_action_11 = 2131296280;
    public static final int accessibility_custom_action_12 = 2131296281;
    public static final int accessibility_custom_action_13 = 2131296282;
    public static final int accessibility_custom_action_14 = 2131296283;
    public static final int accessibility_custom_action_15 = 2131296284;
    public static final int accessibility_custom_action_16 = 2131296285;
    public static final int accessibility_custom_action_17 = 2131296286;
    public static final int accessibility_custom_action_18 = 2131296287;
    public static final int accessibility_custom_action_19 = 2131296288;
    public static final int accessibility_custom_action_2 = 2131296289;
    public static final int accessibility_custom_action_20 = 2131296290;
    public static final int accessibility_custom_action_21 = 2131296291;
    public static final int accessibility_custom_action_22 = 2131296292;
    public static final int accessibility_custom_action_23 = 2131296293;
    public static final int accessibility_custom_action_24 = 2131296294;
    public static final int accessibility_custom_action_25 = 2131296295;
    public static final int accessibility_custom_action_26 = 2131296296;
    public static final int accessibility_custom_action_27 = 2131296297;
    public static final int accessibility_custom_action_28 = 2131296298;
    public static final int accessibility_custom_action_29 = 2131296299;
    public static final int accessibility_custom_action_3 = 2131296300;
    public static final int accessibility_custom_action_30 = 2131296301;
    public static final int accessibility_custom_action_31 = 2131296302;
    public static final int accessibility_custom_action_4 = 2131296303;
    public static final int accessibility_custom_action_5 = 2131296304;
    public static final int accessibility_custom_action_6 = 2131296305;
    public static final int accessibility_custom_action_7 = 2131296306;
    public static final int accessibility_custom_action_8 = 2131296307;
    public static final int accessibility_custom_action_9 = 2131296308;
    /**
     * From action_bar at 2131296313 down to add at 2131296332 the values climb by exactly 1,
     * twenty ids in one unbroken run, after a step of 5 from accessibility_custom_action_9 at
     * 2131296308; inserting a name inside this run without moving the values below it would break
     * the ascending order the rest of the list keeps.
     */
    public static final int action_bar = 2131296313;
    public static final int action_bar_activity_content = 2131296314;
    public static final int action_bar_container = 2131296315;
    public static final int action_bar_root = 2131296316;
    public static final int action_bar_spinner = 2131296317;
    public static final int action_bar_subtitle = 2131296318;
    public static final int action_bar_title = 2131296319;
    public static final int action_container = 2131296320;
    public static final int action_context_bar = 2131296321;
    public static final int action_divider = 2131296322;
    public static final int action_image = 2131296323;
    public static final int action_menu_divider = 2131296324;
    public static final int action_menu_presenter = 2131296325;
    public static final int action_mode_bar = 2131296326;
    public static final int action_mode_bar_stub = 2131296327;
    public static final int action_mode_close_button = 2131296328;
    public static final int action_text = 2131296329;
    public static final int actions = 2131296330;
    public static final int activity_chooser_view_content = 2131296331;
    public static final int add = 2131296332;
    public static final int alertTitle = 2131296335;
    public static final int async = 2131296349;
    public static final int blocking = 2131296359;
    public static final int buttonPanel = 2131296379;
    public static final int checkbox = 2131296405;
    public static final int checked = 2131296411;
    public static final int chronometer = 2131296417;
    public static final int compatible = 2131296427;
    public static final int content = 2131296432;
    public static final int contentPanel = 2131296433;
    public static final int custom = 2131296441;
    public static final int customPanel = 2131296442;
    public static final int decor_content_parent = 2131296449;
    public static final int default_activity_button = 2131296450;
    public static final int dialog_button = 2131296459;
    public static final int edit_query = 2131296483;
    public static final int expand_activities_button = 2131296495;
    public static final int expanded_menu = 2131296496;
    /**
     * fillCenter, fillEnd and fillStart take 2131296499 to 2131296501 and fitCenter, fitEnd and
     * fitStart take 2131296505 to 2131296507; each trio is contiguous and ordered Center, End,
     * Start by name, so the numbers do not follow a start, center, end placement order.
     */
    public static final int fillCenter = 2131296499;
    public static final int fillEnd = 2131296500;
    public static final int fillStart = 2131296501;
    public static final int fitCenter = 2131296505;
    public static final int fitEnd = 2131296506;
    public static final int fitStart = 2131296507;
    public static final int forever = 2131296516;
    public static final int fragment_container_view_tag = 2131296517;
    public static final int group_divider = 2131296530;
    public static final int home = 2131296536;
    public static final int icon = 2131296541;
    public static final int icon_group = 2131296542;
    public static final int image = 2131296547;
    public static final int info = 2131296551;
    public static final int italic = 2131296554;
    /**
     * line1 at 2131296612 and line3 at 2131296613 are adjacent values, so the digit in a name does
     * not predict its id; the same holds for text at 2131296962 and text2 at 2131296963.
     */
    public static final int line1 = 2131296612;
    public static final int line3 = 2131296613;
    public static final int listMode = 2131296615;
    public static final int list_item = 2131296616;
    public static final int message = 2131296712;
    public static final int multiply = 2131296791;
    public static final int none = 2131296805;
    public static final int normal = 2131296806;
    public static final int notification_background = 2131296808;
    public static final int notification_main_column = 2131296809;
    public static final int notification_main_column_container = 2131296810;
    /**
     * off at 2131296812 and on at 2131296813, like checked at 2131296411 and unchecked at
     * 2131297084, are separate ids whose values encode no true or false state, so code has to
     * compare against the constant itself.
     */
    public static final int off = 2131296812;
    public static final int on = 2131296813;
    public static final int parentPanel = 2131296824;
    public static final int performance = 2131296833;
    public static final int progress_circular = 2131296844;
    public static final int progress_horizontal = 2131296845;
    public static final int radio = 2131296846;
    public static final int right_icon = 2131296857;
    public static final int right_side = 2131296858;
    /**
     * rl_show and tv_show are different ids, 2131296865 and 2131297070, as are rl_switch at
     * 2131296866 and tv_click at 2131297023; a shared suffix does not make two of them
     * interchangeable.
     */
    public static final int rl_show = 2131296865;
    public static final int rl_switch = 2131296866;
    public static final int screen = 2131296875;
    public static final int scrollIndicatorDown = 2131296877;
    public static final int scrollIndicatorUp = 2131296878;
    public static final int scrollView = 2131296879;
    public static final int search_badge = 2131296881;
    public static final int search_bar = 2131296882;
    public static final int search_button = 2131296883;
    public static final int search_close_btn = 2131296884;
    public static final int search_edit_frame = 2131296885;
    public static final int search_go_btn = 2131296887;
    public static final int search_mag_icon = 2131296889;
    public static final int search_plate = 2131296890;
    public static final int search_src_text = 2131296891;
    public static final int search_voice_btn = 2131296892;
    public static final int select_dialog_listview = 2131296895;
    public static final int shortcut = 2131296900;
    public static final int spacer = 2131296915;
    public static final int special_effects_controller_view_tag = 2131296916;
    public static final int split_action_bar = 2131296922;
    public static final int src_atop = 2131296927;
    public static final int src_in = 2131296928;
    public static final int src_over = 2131296929;
    public static final int submenuarrow = 2131296941;
    public static final int submit_area = 2131296942;
    public static final int tabMode = 2131296944;
    /**
     * The thirteen tag_ constants form one run from 2131296945 to 2131296957 with a step of 1 in
     * name order, directly after tabMode at 2131296944; tag_state_description, for example, is
     * ninth, at 2131296945 + 8 = 2131296953.
     */
    public static final int tag_accessibility_actions = 2131296945;
    public static final int tag_accessibility_clickable_spans = 2131296946;
    public static final int tag_accessibility_heading = 2131296947;
    public static final int tag_accessibility_pane_title = 2131296948;
    public static final int tag_on_apply_window_listener = 2131296949;
    public static final int tag_on_receive_content_listener = 2131296950;
    public static final int tag_on_receive_content_mime_types = 2131296951;
    public static final int tag_screen_reader_focusable = 2131296952;
    public static final int tag_state_description = 2131296953;
    public static final int tag_transition_group = 2131296954;
    public static final int tag_unhandled_key_event_manager = 2131296955;
    public static final int tag_unhandled_key_listeners = 2131296956;
    public static final int tag_window_insets_animation_callback = 2131296957;
    public static final int text = 2131296962;
    public static final int text2 = 2131296963;
    /**
     * text2 sorts before textSpacerNoButtons because the digit 2 precedes uppercase S in ASCII,
     * and it takes 2131296963 while the two spacers jump to 2131296978 and 2131296979.
     */
    public static final int textSpacerNoButtons = 2131296978;
    public static final int textSpacerNoTitle = 2131296979;
    public static final int time = 2131296993;
    /**
     * title, titleDividerNoCustom and title_template hold 2131296994 to 2131296996 in that order,
     * since uppercase D comes before the underscore in ASCII; sorting the names another way would
     * not reproduce the value order.
     */
    public static final int title = 2131296994;
    public static final int titleDividerNoCustom = 2131296995;
    public static final int title_template = 2131296996;
    public static final int topPanel = 2131296999;
    public static final int tv_click = 2131297023;
    public static final int tv_show = 2131297070;
    public static final int unchecked = 2131297084;
    public static final int uniform = 2131297085;
    public static final int up = 2131297087;
    public static final int view_tree_lifecycle_owner = 2131297103;
    public static final int view_tree_saved_state_registry_owner = 2131297105;
    public static final int view_tree_view_model_store_owner = 2131297106;
    public static final int visible_removing_fragment_view_tag = 2131297108;
    /**
     * wrap_content ends the list with the largest value, 2131297115; a constant placed after it in
     * name order must take a larger value to keep the ascending order every entry above follows.
     */
    public static final int wrap_content = 2131297115;
}
