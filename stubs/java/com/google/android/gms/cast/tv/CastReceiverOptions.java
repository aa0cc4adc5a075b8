// Stand-in for the Cast TV receiver library's CastReceiverOptions (play-services-cast-tv, not
// served), with its builder in the short names its callers use: new a(context).c(versionCode)
// .b(statusText).a() builds the options.
package com.google.android.gms.cast.tv;

import android.content.Context;

public class CastReceiverOptions {
    private final int versionCode;
    private final String statusText;

    CastReceiverOptions(int versionCode, String statusText) {
        this.versionCode = versionCode;
        this.statusText = statusText;
    }

    public static class a {
        private int versionCode;
        private String statusText;

        public a(Context context) {
        }

        public a c(int versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public a b(String statusText) {
            this.statusText = statusText;
            return this;
        }

        public CastReceiverOptions a() {
            return new CastReceiverOptions(versionCode, statusText);
        }
    }
}
