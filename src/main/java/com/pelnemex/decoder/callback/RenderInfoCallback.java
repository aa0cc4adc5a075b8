package com.pelnemex.decoder.callback;

import com.pelnemex.decoder.video.RenderStatus;

/**
 * Receives a video decoder's per-second counts of received and rendered frames.
 */
public interface RenderInfoCallback {
    void onRenderStatus(RenderStatus renderStatus);
}
