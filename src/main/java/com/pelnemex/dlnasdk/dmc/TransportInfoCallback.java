/*
 * Requests AVTransport transport info and reports to a Handler: code 2 whenever a result arrives,
 * or a mode-dependent code on failure.
 */
package com.pelnemex.dlnasdk.dmc;

import android.os.Handler;
import android.util.Log;

import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.meta.Service;
import org.jupnp.support.avtransport.callback.GetTransportInfo;
import org.jupnp.support.model.TransportInfo;

public class TransportInfoCallback extends GetTransportInfo {

    private Handler handler;
    /**
     * Only written to the log in received; it does not change which message is sent.
     */
    private boolean onlyGetState;//是否只是获取状态
    private int mode;

    public TransportInfoCallback(Service service, Handler handler, boolean onlyGetState, int mode) {
        super(service);
        this.handler = handler;
        this.onlyGetState = onlyGetState;
        this.mode = mode;
    }

    @Override
    public void failure(ActionInvocation invocation, UpnpResponse response, String defaultMsg) {
        // Same mapping as SetAvTransportUriCallback: mode 1 gives 16, 2 gives 15, 3 gives 17, and
        // any other mode posts nothing.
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
    public void received(ActionInvocation invocation, TransportInfo tInfo) {
        Log.e("GetTransportCallback", "" + tInfo.getCurrentTransportState());
        Log.e("GetTransportCallback", "" + tInfo.getCurrentTransportStatus());
        Log.e("isOnlyGetState", Boolean.toString(onlyGetState));
        // Posts 2 whatever the reported state or status; those values reach only the log, not the
        // Handler.
        handler.sendEmptyMessage(2);
    }
}
