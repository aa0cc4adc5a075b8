/*
 * Runs a UPnP AVTransport Play action on a service and reports its outcome to an Android Handler
 * as an empty message.
 */
package com.pelnemex.dlnasdk.dmc;

import android.os.Handler;
import android.util.Log;

import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.meta.Service;
import org.jupnp.support.avtransport.callback.Play;

public class PlayCallback extends Play {

    private Handler handler;

    public PlayCallback(Service service, Handler handler) {
        super(service);
        this.handler = handler;
    }


    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
        // Failure posts what=17, the same code SetAvTransportUriCallback sends for mode 3.
        handler.sendEmptyMessage(17);
        Log.e("play failed", "play failed");
    }

    @Override
    public void success(ActionInvocation invocation) {
        // The base success handling runs first, then what=12 is posted.
        super.success(invocation);
        Log.e("play success", "play success");

        handler.sendEmptyMessage(12);
    }

    @Override
    public void run() {
        super.run();
    }

}
