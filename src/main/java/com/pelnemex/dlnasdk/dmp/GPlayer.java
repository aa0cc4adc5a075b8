package com.pelnemex.dlnasdk.dmp;

/**
 * Type of SettingsManager's player class settings; no member of it is called.
 */
public class GPlayer {
}
