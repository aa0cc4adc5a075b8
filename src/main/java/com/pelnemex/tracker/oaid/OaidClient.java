package com.pelnemex.tracker.oaid;

import android.content.Context;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Reads the device's OAID (the advertising id of the phone-maker SDKs, MSA). This build links no
 * maker SDK, so no provider answers: getInfo reports that at once instead of waiting out the
 * timeout, and the attribution goes on without an OAID.
 */
public class OaidClient {
    private final Context context;
    private final long timeout;
    private final TimeUnit unit;

    public OaidClient(Context context, long timeout, TimeUnit unit) {
        this.context = context;
        this.timeout = timeout;
        this.unit = unit;
    }

    public OaidInfo getInfo() throws IOException {
        throw new IOException("no OAID provider on this device");
    }

    public static class OaidInfo {
        private final String oaid;

        public OaidInfo(String oaid) {
            this.oaid = oaid;
        }

        public String getOaid() {
            return oaid;
        }
    }
}
