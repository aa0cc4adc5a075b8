// Stand-in for the Cast TV receiver library's SenderInfo (play-services-cast-tv, not served): a
// connected sender; U() is its id.
package com.google.android.gms.cast.tv;

public class SenderInfo {
    private final String senderId;

    SenderInfo(String senderId) {
        this.senderId = senderId;
    }

    public String U() {
        return senderId;
    }
}
