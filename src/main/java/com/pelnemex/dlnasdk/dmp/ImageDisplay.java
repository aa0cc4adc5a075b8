package com.pelnemex.dlnasdk.dmp;

/**
 * Type of SettingsManager's image display class setting; no member of it is called.
 */
public class ImageDisplay {
}
