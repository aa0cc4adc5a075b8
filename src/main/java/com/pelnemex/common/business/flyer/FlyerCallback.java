/*
 * Receives each non-empty channel that FlyerManager resolves and reports.
 */
package com.pelnemex.common.business.flyer;

public interface FlyerCallback {
    void onChannel(String channel);
}
