package com.pelnemex.common.business.builder;

/**
 * Attribution settings handed to FlyerManager: the product id (the app id the attribution server
 * knows) and an AppsFlyer dev key, which this app doesn't set.
 */
public class BuilderConfig {
    private String proId;
    private String appsFlyerDevKey = "";

    public BuilderConfig setProId(String proId) {
        this.proId = proId;
        return this;
    }

    public String getAppId() {
        return proId;
    }

    public String getAppsFlyerDevKey() {
        return appsFlyerDevKey;
    }
}
