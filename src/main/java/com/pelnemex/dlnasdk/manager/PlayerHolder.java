/*
 * Keeps one process-wide PlaybackControl in a public static field that setPlayer replaces.
 */
package com.pelnemex.dlnasdk.manager;

import com.pelnemex.dlnasdk.inter.PlaybackControl;

public class PlayerHolder {
    public static PlaybackControl player;

    public static void setPlayer(PlaybackControl controller) {
        PlayerHolder.player = controller;
    }
}
