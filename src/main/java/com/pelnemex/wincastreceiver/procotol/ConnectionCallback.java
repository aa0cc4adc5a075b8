package com.pelnemex.wincastreceiver.procotol;

import com.pelnemex.wincastreceiver.decode.Decoder;

/**
 * What an RFB session tells its owner: error codes (999 closed, 1000 cannot connect, 1001 refused
 * login, 1002 too many clients, 1003 timeout), the desktop size, and that it is connected; it asks
 * the owner for the decoder of the desktop's frames.
 */
public interface ConnectionCallback {
    void onError(int code);

    void onDesktopSize(int width, int height);

    Decoder createDecoder();

    void onConnected();
}
