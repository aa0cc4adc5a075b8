package com.pelnemex.wincastreceiver.api;

/**
 * Told of the canvas's mouse; the canvas only keeps it.
 */
public interface MouseCallback {
}
