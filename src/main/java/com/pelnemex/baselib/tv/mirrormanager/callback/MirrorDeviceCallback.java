/*
 * Listener told when a mirroring sender device appears or disappears; both methods take a device
 * marked non-null.
 */
package com.pelnemex.baselib.tv.mirrormanager.callback;

import com.pelnemex.baselib.tv.mirrormanager.MirrorSenderDevice;

import org.jetbrains.annotations.NotNull;

public interface MirrorDeviceCallback {
    void onDeviceAdded(@NotNull MirrorSenderDevice device);
    void onDeviceRemoved(@NotNull MirrorSenderDevice device);
}
