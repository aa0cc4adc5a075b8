/*
 * Callback pair that hands out the mirror layout made for a device id and later reports its
 * removal with a code and a reason.
 */
package com.pelnemex.amcast.advanced.api.callback;

import com.pelnemex.amcast.advanced.receiver.AndroidMirrorLayout;

public interface DisplayCallback {
    /**
     * 当前的图层和关联的 ip
     */
    void onMirrorLayoutAdded(AndroidMirrorLayout layout,String deviceId);

    /**
     * 这个 ip 的图层被停止了
     */
    void onMirrorLayoutRemoved(AndroidMirrorLayout layout,String deviceId,int code,String reason);
}
