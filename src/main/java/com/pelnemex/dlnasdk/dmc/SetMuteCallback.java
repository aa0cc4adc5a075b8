/*
 * Issues a RenderingControl SetMute request and, on success, posts message 23 whose Bundle holds
 * the requested state under the key mute; failure is only logged.
 */
package com.pelnemex.dlnasdk.dmc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.meta.Service;
import org.jupnp.support.renderingcontrol.callback.SetMute;

public class SetMuteCallback extends SetMute {

    private Handler handler;
    private boolean mute;

    public SetMuteCallback(Service service, boolean desiredMute, Handler handler) {
        super(service, desiredMute);
        this.handler = handler;
        this.mute = desiredMute;
    }

    @Override
    public void success(ActionInvocation invocation) {
        Log.e("set mute success", "set mute success");
        // The requested value is copied before the flag is cleared, so the Bundle carries what was
        // asked for, e.g. true even though mute then becomes false.
        boolean desired = mute;
        if (mute) {
            mute = false;
        }
        // A full Message is built rather than an empty one because the state travels in its data
        // Bundle.
        Message msg = new Message();
        msg.what = 23;
        Bundle bundle = new Bundle();
        bundle.putBoolean("mute", desired);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
        Log.e("set mute failed", "set mute failed");
    }

}
