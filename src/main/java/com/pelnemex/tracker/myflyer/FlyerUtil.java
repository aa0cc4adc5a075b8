/*
 * Supplies device identifiers for attribution requests. The OAID is fetched through OaidClient and
 * kept in a static cache. The user agent comes from WebView settings, with the system http.agent
 * property as a fallback.
 */
package com.pelnemex.tracker.myflyer;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.pelnemex.common.logger.Logger;
import com.pelnemex.tracker.oaid.OaidClient;

import java.util.concurrent.TimeUnit;

public class FlyerUtil {

    /**
     * Set only when OaidClient returns info, so a failed or empty lookup is retried on the next
     * call.
     */
    private static String cachedOaid = null;

    public static String fetchOaid(Context context, long timeout, TimeUnit unit) {
        String deviceOaid = cachedOaid;
        if (!TextUtils.isEmpty(deviceOaid)) {
            return deviceOaid;
        }
        // The timeout and unit are passed to OaidClient; any exception is logged and the method
        // returns the cached value, which is null or empty here.
        try {
            OaidClient client = new OaidClient(context, timeout, unit);
            OaidClient.OaidInfo info = client.getInfo();
            if (info != null) {
                deviceOaid = info.getOaid();
                cachedOaid = deviceOaid;
                Logger.debugTagged("MyFlyerUtil", "OaidClient.Info oaid: " + deviceOaid);
            }
        } catch (Exception e) {
            Logger.errorTagged("MyFlyerUtil", "getOaid fail：" + e.getMessage());
        }
        return deviceOaid;
    }

    public static String getCachedOaid() {
        return cachedOaid;
    }

    /**
     * Wrapper with a 5-second timeout, shorter than the 6 seconds AttributionManager uses.
     */
    public static String getOaid(Context context) {
        return fetchOaid(context, 5, TimeUnit.SECONDS);
    }

    private static String getSystemUserAgent() {
        String systemUserAgent = "";
        try {
            systemUserAgent = System.getProperty("http.agent");
        } catch (Exception e) {
            Logger.errorTagged("MyFlyerUtil", "getUAFromSystem fail：" + e.getMessage());
        }
        return systemUserAgent;
    }

    public static String getUserAgent(Context context) {
        String deviceUserAgent = "";
        // An empty WebView value or any exception falls back to the system property; the result
        // can still be null if that property is unset.
        try {
            deviceUserAgent = WebSettings.getDefaultUserAgent(context);
            if (TextUtils.isEmpty(deviceUserAgent)) {
                deviceUserAgent = getSystemUserAgent();
            }
        } catch (Exception e) {
            try {
                deviceUserAgent = getSystemUserAgent();
            } catch (Exception e2) {
                Logger.errorTagged("MyFlyerUtil", "getUserAgent fail：" + e2.getMessage());
            }
        }
        return deviceUserAgent;
    }
}
