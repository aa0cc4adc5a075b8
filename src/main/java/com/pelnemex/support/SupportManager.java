/*
 * Holds a single SupportManager that stores the Application and its context, and builds the HTTP
 * User-Agent. Callers get it from getInstance, call init, then call setProduct, which looks up the
 * product name and app version and registers the resulting User-Agent header.
 */
package com.pelnemex.support;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.pelnemex.common.business.api.ApiClient;
import com.pelnemex.support.config.ProductConfig;
import com.pelnemex.support.util.FileUtil2;
import com.zhy.http.okhttp.custom.OkHttpCustomUtil;

public class SupportManager {

    private static Context appContext;

    private static Application application;

    private String userAgent;

    /**
     * Example: Android 13, model Pixel 7, brand google, product Android Airmore and version 2.0
     * give "Mozilla/5.0 (Linux; Android 13; Pixel 7; google) CommLib/1.0.1 AndroidAirmore/2.0";
     * spaces are removed so the product stays one token.
     */
    private void setUserAgent(String productName, String version) {
        String androidVersion = Build.VERSION.RELEASE;
        // A blank release string, or the text null, becomes 0.0 so the Android token always has a
        // value.
        if (TextUtils.isEmpty(androidVersion) || androidVersion.equalsIgnoreCase("null")) {
            androidVersion = "0.0";
        }

        if (productName != null) {
            productName = productName.replace(" ", "");
        } else {
            productName = "";
        }
        String userAgent = "Mozilla/5.0 (Linux; Android " + androidVersion + "; " + Build.MODEL + "; " + Build.BRAND + ") CommLib/1.0.1" + " " + productName + "/" + version;
        userAgent = FileUtil2.INSTANCE.stripNonAscii(userAgent);

        OkHttpCustomUtil.putHeader("User-Agent", userAgent);
        this.userAgent = userAgent;
    }

    public SupportManager init(Application context) {
        application = context;
        appContext = context.getApplicationContext();
        return this;
    }

    public SupportManager setProduct(String productId) {
        setUserAgent(ProductConfig.getProductName(productId), ApiClient.getAppInfo().getVersionName());
        return this;
    }

    /**
     * The JVM builds the instance once, when getInstance first touches this holder class.
     */
    private static class SingletonHolder {
        public static final SupportManager instance = new SupportManager();
    }

    public static SupportManager getInstance() {
        return SingletonHolder.instance;
    }
}
