/*
 * Reacts to the outcome of a screen-capture permission request made for one mirror link, using
 * that link's device id and DeviceInfo. On a grant it reports MIRROR_SUCCESS and announces the
 * device as connected. Only when a permission Intent is present does it start CastScreenService,
 * sized to the receiver; the Intent is null when MirrorHelper reuses an earlier grant, so no
 * second cast service is started then. On failure or lack of support it tells every registered
 * RecordPermissionCallback, tears down the device's mirror on the common thread pool, and reports
 * MIRROR_FAIL with a reason string.
 */
package com.pelnemex.mirrorcast.helper;

import android.content.Intent;

import com.pelnemex.mirrorcast.api.MirrorCastSender;
import com.pelnemex.mirrorcast.api.callback.RecordPermissionCallback;
import com.pelnemex.mirrorcast.manager.SenderDeviceManager;
import com.pelnemex.mirrorcast.screencast.bean.StringPair;
import com.pelnemex.mirrorcast.screencast.mgr.CastStatusNotifier;
import com.pelnemex.mirrorcast.screencast.mgr.ThreadPoolManager;
import com.pelnemex.mirrorcast.service.CastScreenService;

class MediaProjectionListener implements MirrorHelper.MediaProjectionCallback {

    final MirrorLinkCallback link;

    MediaProjectionListener(MirrorLinkCallback link) {
        this.link = link;
    }

    @Override
    public void onPermissionGranted(int resultCode, Intent data) {
        CastStatusNotifier.getInstance().notifyDataChanged("MIRROR_SUCCESS", new StringPair(link.deviceId, "success"));
        SenderDeviceManager.getInstance().notifyDeviceConnect(link.deviceInfo);
        if (data != null) {
            CastScreenService.startCastService(resultCode, data, link.deviceInfo.getWidth(), link.deviceInfo.getHeight(), 0.0F, link.deviceInfo.getDeviceType(), false);
        }
    }

    @Override
    public void onPermissionFail() {
        for (RecordPermissionCallback cb : MirrorCastSender.getInstance().getRecordPermissionCallbacks()){
            cb.onPermissionFail();
        }
        ThreadPoolManager.getCommonPool().execute(new ProjectionStopRunnable(this));
        CastStatusNotifier.getInstance().notifyDataChanged("MIRROR_FAIL", new StringPair(link.deviceId, "getMediaProjection Fail"));
    }

    @Override
    public void onProjectionUnsupported() {
        for (RecordPermissionCallback cb : MirrorCastSender.getInstance().getRecordPermissionCallbacks()){
            cb.onPermissionFail();
        }
        ThreadPoolManager.getCommonPool().execute(new ProjectionStopSingletonRunnable(this));
        CastStatusNotifier.getInstance().notifyDataChanged("MIRROR_FAIL", new StringPair(link.deviceId, "not support MediaProjection"));
    }
}
