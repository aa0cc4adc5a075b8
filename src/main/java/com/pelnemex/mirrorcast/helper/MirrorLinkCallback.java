/*
 * Listens to the mirror channel of one receiver opened by MirrorHelper.startMirrorToDevice, and
 * holds that receiver's device id and DeviceInfo, which MediaProjectionListener and the stop
 * runnables read. On connect it reports DEVICE_CONNECT and asks MirrorHelper for capture
 * permission; the outcome goes to a MediaProjectionListener built on this object. On disconnect it
 * reports the close reason and ends mirroring once no mirror consumer remains.
 */
package com.pelnemex.mirrorcast.helper;

import com.pelnemex.mirrorcast.manager.SecondarySignalChannelManager;
import com.pelnemex.mirrorcast.manager.SenderDeviceManager;
import com.pelnemex.mirrorcast.screencast.bean.DeviceInfo;
import com.pelnemex.mirrorcast.screencast.bean.StringPair;
import com.pelnemex.mirrorcast.screencast.client.MirrorChannelSocketClient;
import com.pelnemex.mirrorcast.screencast.mgr.CastStatusNotifier;
import com.pelnemex.mirrorcast.screencast.mgr.WebStatusManager;
import com.pelnemex.mirrorcast.screencast.servlet.MirrorSocketServlet;

class MirrorLinkCallback implements MirrorChannelSocketClient.MirrorConnectionListener {

    final MirrorHelper mirrorHelper;
    final String deviceId;
    final DeviceInfo deviceInfo;

    /**
     * Close codes map to a disconnect state: 1000 gives 0, 1004 gives 1, and any other code gives
     * -1. The device is removed only when its discover type is 1, the type set for IP-linked
     * devices. When servlet clients plus mirror channels reach zero, ALL_DEVICE_DISCONNECT is sent
     * and stopMirror releases the projection.
     */
    @Override
    public void onDisconnected(int code, String reason) {
        if (deviceInfo.getDiscoverType() == 1) {
            SenderDeviceManager.getInstance().removeDiscoveredDevice(deviceInfo);
        }
        if (code == 1000) {
            SenderDeviceManager.getInstance().notifyDeviceDisconnect(deviceInfo, 0);
        } else if (code == 1004) {
            SenderDeviceManager.getInstance().notifyDeviceDisconnect(deviceInfo, 1);
        } else {
            SenderDeviceManager.getInstance().notifyDeviceDisconnect(deviceInfo, -1);
        }


        if (MirrorSocketServlet.getClients().size() + SecondarySignalChannelManager.getInstance().getDevices().size() == 0) {
            WebStatusManager.getInstance().notifyDataChanged("ALL_DEVICE_DISCONNECT", this);
            mirrorHelper.stopMirror();
        }
    }

    @Override
    public void onConnected(MirrorChannelSocketClient client) {
        WebStatusManager.getInstance().notifyDataChanged("DEVICE_CONNECT", this);
        mirrorHelper.requestMediaProjection(new MediaProjectionListener(this));
    }

    @Override
    public void onPermissionFail() {
        CastStatusNotifier.getInstance().notifyDataChanged("MIRROR_FAIL", new StringPair(deviceId, "mirror webSocket Link Fail"));
    }

    MirrorLinkCallback(MirrorHelper mirrorHelper, String deviceId, DeviceInfo deviceInfo) {
        this.mirrorHelper = mirrorHelper;
        this.deviceId = deviceId;
        this.deviceInfo = deviceInfo;
    }

}
