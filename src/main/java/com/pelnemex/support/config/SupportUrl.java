/*
 * Picks the base URL for the support APIs. A configured local server wins and is reached over
 * plain HTTP. Otherwise the dev flag chooses between development and production hosts, and
 * useAlternateHost picks one host from that pair.
 */
package com.pelnemex.support.config;

import com.pelnemex.common.business.api.ApiClient;

public class SupportUrl {

    public static String getSupportBaseUrl() {
        // The support.server setting points the support APIs at that machine (see ApiClient.ServerConfig).
        String localServer = ApiClient.getServerConfig().getLocalServer();
        if (localServer != null && !localServer.isEmpty()) {
            return "http://" + localServer + "/base/support";
        }
        boolean isDev = ApiClient.getAppConfig().isDevEnvironment();
        if (isDev) {//开发版
            if (ApiClient.getServerConfig().useAlternateHost()) {
                return "https://devaw.api-host.example/base/support";
            } else {
                return "https://devgw.api-host.example/base/support";
            }
        } else {//正式版
            if (ApiClient.getServerConfig().useAlternateHost()) {
                return "https://awin.api-host.example/base/support";
            } else {
                return "https://gw.api-host.example/base/support";
            }
        }
    }
}
