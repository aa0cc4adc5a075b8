/*
 * Passed through AirplayReceiverAdvanced.init to the receiver library; onFail carries a code and a
 * message.
 */
package com.pelnemex.airplay.advanced.api.callback;

public interface WxAirplayInitCallback {

    void onSuccess();

    void onFail(int code, String msg);
}
