/*
 * Callback pair that reports an AndroidMirrorLayout being added or removed, along with its IP
 * address string.
 */
package com.pelnemex.amcast.advanced.api.callback;

import com.pelnemex.amcast.advanced.receiver.AndroidMirrorLayout;

public interface AMCastViewCallback {
    void addView(AndroidMirrorLayout amView, String ip);
    void removeView(AndroidMirrorLayout amView, String ip);

}
