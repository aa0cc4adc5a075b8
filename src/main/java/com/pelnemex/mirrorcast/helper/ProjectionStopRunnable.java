/*
 * Pool task run when capture permission fails for a mirror link. It announces
 * MEDIA_PROJECTION_STOP, then stops that link's device mirror through the link's own MirrorHelper,
 * sending the stop message.
 */
package com.pelnemex.mirrorcast.helper;

import com.pelnemex.mirrorcast.screencast.mgr.WebStatusManager;

class ProjectionStopRunnable implements Runnable {
    private final MediaProjectionListener listener;

    ProjectionStopRunnable(MediaProjectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        WebStatusManager.getInstance().notifyDataChanged("MEDIA_PROJECTION_STOP", null);
        MirrorLinkCallback link = listener.link;
        link.mirrorHelper.stopDeviceMirror(link.deviceId, true);
    }
}
