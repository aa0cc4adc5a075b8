// Stand-in for the Cast TV receiver library's SenderDisconnectedEventInfo (play-services-cast-tv,
// not served): which sender left.
package com.google.android.gms.cast.tv;

public class SenderDisconnectedEventInfo {
    private final SenderInfo senderInfo;

    SenderDisconnectedEventInfo(SenderInfo senderInfo) {
        this.senderInfo = senderInfo;
    }

    public SenderInfo getSenderInfo() {
        return senderInfo;
    }
}
