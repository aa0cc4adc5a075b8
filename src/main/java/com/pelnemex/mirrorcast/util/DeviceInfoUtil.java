package com.pelnemex.mirrorcast.util;

import android.content.Context;
import android.os.Build;

import com.pelnemex.mirrorcast.DeviceModel;
import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.mirrorcast.manager.MirrorSettingManager;
import com.pelnemex.mirrorcast.screencast.jetty.MirrorWebService;
import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil;

/**
 * This device as its peers see it: NotifyDeviceInfo, the UDP discovery announcement and the
 * IP-link handshake.
 */
public class DeviceInfoUtil {

    public static DeviceModel createDeviceInfo(Context context) {
        DeviceModel deviceModel = new DeviceModel();
        deviceModel.setId(MirrorSettingManager.getInstance().getDeviceId());
        deviceModel.setName(MirrorCastApplication.getInstance().getDeviceName());
        deviceModel.setIp(NetWorkUtil.getIpAddress(context));
        deviceModel.setPort(MirrorWebService.port);
        deviceModel.setDeviceType(MirrorCastApplication.getInstance().getDeviceType());
        deviceModel.setDevice(MirrorCastApplication.screenW + "*" + MirrorCastApplication.screenH);
        deviceModel.setManufacturer(Build.MANUFACTURER);
        deviceModel.setVersion(MirrorCastApplication.getInstance().getVersionCode());
        return deviceModel;
    }
}
