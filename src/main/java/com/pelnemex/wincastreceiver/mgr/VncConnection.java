/*
 * Runs one RFB client session and passes its callbacks to a canvas and a listener. connect creates
 * a new RfbProtoService and hands it the callback object. Through that callback the service
 * reports desktop size, asks for a decoder, and signals success or errors. Size and decoder
 * requests go to the canvas and results go to the listener. Error paths end in disconnect, which
 * destroys the service and clears the canvas and listener, so later callbacks find them null and
 * skip them.
 */
package com.pelnemex.wincastreceiver.mgr;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.pelnemex.wincastreceiver.RfbProtoService;
import com.pelnemex.wincastreceiver.bean.ConnectionConfig;
import com.pelnemex.wincastreceiver.decode.Decoder;
import com.pelnemex.wincastreceiver.procotol.ConnectionCallback;
import com.pelnemex.wincastreceiver.view.VncCanvas;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

public class VncConnection implements View.OnGenericMotionListener {
    private RfbProtoService client;

    private VncCanvas canvas;

    private ConnectionConfig config;

    private ConnectionListener listener;

    /**
     * The handlers that use canvas or listener check them for null, because disconnect may already
     * have cleared them.
     */
    ConnectionCallback callback = new ConnectionCallback() {

        @Override
        public void onDesktopSize(int width, int height) {

            Log.d("WxVncPcManager", "initBitmapData pcW :" + width + "pcH:" + height);
            if (canvas == null) {
                return;
            }
            if (canvas == null) {
                return;
            }
            if (config == null) {
                return;
            }
            canvas.connect(config, width, height);
        }

        @Override
        public void onError(int errorCode) {

            Log.d("WxVncPcManager", "linkVNC! connect_fail errorCode：" + errorCode);
            // Outside mode 1, every code except 999 closes the session; in mode 1, and for 999 in
            // any mode, the switch decides. The listener is called before disconnect because
            // disconnect sets it to null.
            if ((config.mode != 1) && (999 != errorCode)) {
                if (listener != null) {
                    listener.onClose();
                }
                disconnect();
            } else {
                switch (errorCode) {
                    case 999:
                        if (listener != null) {
                            listener.onClose();
                        }
                        disconnect();
                        break;

                    // the error cases fall through to the shared disconnect/report handling
                    case 1001:
                        Log.d("WxVncPcManager", "ERROR_AUTHOR_FAIL errorTime");
                    case 1000:
                        Log.d("WxVncPcManager", "ERROR_CANNOT_CONNECT");
                    case 1002:
                        Log.d("WxVncPcManager", "ERROR_DEVICE_TOO_MUCH");
                    case 1003:
                        Log.d("WxVncPcManager", "ERROR_TIME_OUT");
                        // Codes 1000 to 1003 all reach this report with the same message. For
                        // example, in mode 1, code 1001 logs all four lines and reports
                        // onConnectError(1001, "ERROR_TIME_OUT"). In mode 1, codes other than 999
                        // and 1000 to 1003 take no action.
                        if (listener != null) {
                            listener.onConnectError(errorCode, "ERROR_TIME_OUT");
                        }
                        disconnect();
                        break;
                }
            }
        }

        @Override
        public Decoder createDecoder() {
            // Returns null once disconnect has cleared the canvas.
            if (canvas == null) {
                return null;
            }
            return canvas.createDecoder();
        }

        @Override
        public void onConnected() {
            Log.d("WxVncPcManager", "linkVNC! connect_suc");

            if (listener != null) {
                listener.onConnectSuccess();
            }
        }
    };


    /**
     * Keeps client and config, so a later connect replaces both.
     */
    public void disconnect() {
        if (client != null) {
            client.destroy();
        }
        canvas = null;
        listener = null;
    }


    public void connect(ConnectionConfig connectionConfig) {
        WXCastLog.d("WxVncPcManager", "linkVNC! conn" + connectionConfig.getAddress() + "/" + connectionConfig.getPort() + "/" + connectionConfig.mode);
        client = new RfbProtoService();
        client.connect(callback, connectionConfig);
        config = connectionConfig;
    }


    @Override
    public boolean onGenericMotion(View view, MotionEvent motionEvent) {
        // Returning false leaves the event unconsumed, so the view goes on to handle it.
        return false;
    }


    public void setListener(ConnectionListener connectionListener) {
        listener = connectionListener;
    }

    public interface ConnectionListener {
        void onConnectError(int errorCode, String message);

        void onConnectSuccess();

        void onClose();
    }



}
