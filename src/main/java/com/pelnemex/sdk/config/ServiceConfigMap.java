package com.pelnemex.sdk.config;

import java.util.Collections;
import java.util.Map;

/**
 * Activation configs shipped with the app, keyed "packageName_protocol" (Base64 of the server's
 * activation reply). This app ships none: every receiver is activated by the licence server.
 */
public class ServiceConfigMap {
    private static final Map<String, String> CONFIGS = Collections.emptyMap();

    public static boolean hasKey(String key) {
        return CONFIGS.containsKey(key);
    }

    public static String getValue(String key) {
        return CONFIGS.get(key);
    }
}
