/*
 * Callback pair through which the receiver reports each device it finds and each device it drops.
 */
package com.pelnemex.amcast.advanced.api.callback;

import com.pelnemex.amcast.advanced.receiver.bean.DeviceInfo;

public interface DeviceCallback {
    /**
     * 发现的新设备回调
     */
    void onDeviceAdded(DeviceInfo deviceInfo);

    /**
     * 删除的设备回调
     */
    void onDeviceRemoved(DeviceInfo deviceInfo);
}
