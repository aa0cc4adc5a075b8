/*
 * Holds int ids for image resources as compile-time constants, so readers get the values copied in
 * when compiled.
 */
package com.pelnemex.mirrorcast;

/**
 * Image resource ids.
 */
public final class DrawableIds {
    public static final int ic_keybord_switch = 2131623976;
    public static final int ic_launcher = 2131623977;
    public static final int ic_launcher_round = 2131623978;
    public static final int ic_welcom_logo = 2131624001;
    public static final int switch_icon = 2131624017;
}
