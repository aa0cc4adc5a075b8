/*
 * Sends a RenderingControl SetVolume request with the given level and only logs the outcome; with
 * no Handler, callers get no result message.
 */
package com.pelnemex.dlnasdk.dmc;

import android.util.Log;

import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.meta.Service;
import org.jupnp.support.renderingcontrol.callback.SetVolume;

public class SetVolumeCallback extends SetVolume {

    @Override
    public void success(ActionInvocation invocation) {
        // Base success handling runs before the log line.
        super.success(invocation);
        Log.e("set volume success", "set volume success");
    }

    public SetVolumeCallback(Service service, long desiredVolume) {
        super(service, desiredVolume);
    }

    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
        Log.e("set volume failed", "set volume failed");
    }

}
