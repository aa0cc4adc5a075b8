/*
 * Pool task run when capture is unsupported. It announces MEDIA_PROJECTION_STOP, then stops the
 * link's device mirror through the MirrorHelper singleton, sending the stop message.
 */
package com.pelnemex.mirrorcast.helper;

import com.pelnemex.mirrorcast.screencast.mgr.WebStatusManager;

class ProjectionStopSingletonRunnable implements Runnable {

    private final MediaProjectionListener listener;

    ProjectionStopSingletonRunnable(MediaProjectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        WebStatusManager.getInstance().notifyDataChanged("MEDIA_PROJECTION_STOP", null);
        MirrorHelper.getInstance().stopDeviceMirror(listener.link.deviceId, true);
    }
}
