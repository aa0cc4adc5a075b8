/*
 * Sends a SetAVTransportURI action with a URI and metadata, then signals the Handler: a
 * mode-dependent code on failure, or code 3 after a delay on success.
 */
package com.pelnemex.dlnasdk.dmc;

import android.os.Handler;

import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.meta.Service;
import org.jupnp.support.avtransport.callback.SetAVTransportURI;

public class SetAvTransportUriCallback extends SetAVTransportURI {

    private Handler handler;
    private int mode;

    public SetAvTransportUriCallback(Service service, String uri, String metaData, Handler handler, int mode) {
        super(service, uri, metaData);
        this.handler = handler;
        this.mode = mode;
    }

    @Override
    public void failure(ActionInvocation invocation, UpnpResponse response, String defaultMsg) {
        // Mode 1 posts 16, 2 posts 15, 3 posts 17; any other mode posts nothing, so the caller
        // gets no failure signal.
        switch (mode) {
            case 1:
                handler.sendEmptyMessage(16);
                break;
            case 2:
                handler.sendEmptyMessage(15);
                break;
            case 3:
                handler.sendEmptyMessage(17);
                break;
        }
    }

    @Override
    public void success(ActionInvocation invocation) {
        super.success(invocation);

        try {
            // Blocks the calling thread for two seconds before posting 3; if the sleep is
            // interrupted the trace is printed and 3 is never posted.
            Thread.sleep(2000);
            handler.sendEmptyMessage(3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
