package com.pelnemex.sdk.config;

import com.pelnemex.common.business.api.ApiClient;

/**
 * Addresses of the receiver SDK's licence (activation code) and feedback services. The support.server
 * setting (ApiClient.ServerConfig) points them at that machine over plain HTTP.
 */
public class ApiUrls {
    private static final String DEFAULT_BASE = "https://gw.api-host.example/base";

    private static String base() {
        String local = ApiClient.getServerConfig().getLocalServer();
        return (local == null || local.isEmpty()) ? DEFAULT_BASE : "http://" + local + "/base";
    }

    /**
     * The address the activation request goes to.
     */
    public static String getSdkCodesUrl() {
        return base() + "/sdk/v1/codes";
    }

    /**
     * The service's own address, which the request signature is made over.
     */
    public static String getDefaultSdkCodesUrl() {
        return DEFAULT_BASE + "/sdk/v1/codes";
    }

    public static String getFeedbackUrl() {
        return base() + "/support/v2/feedbacks";
    }
}
