/*
 * Process-wide setup for the common library. The host application first passes its Application to
 * applicationCreate, then calls init, which hands the Application to PreferencesHelper and to
 * ApiClient. Static fields keep the Application and its context, so getContext can be called from
 * anywhere afterwards.
 */
package com.pelnemex.common;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.pelnemex.common.business.api.ApiClient;
import com.pelnemex.common.storage.PreferencesHelper;

public class CommonApplication {
    protected static Context appContext;

    private static Application application;

    /*
     * @param application
     * @return 返回CommonApplication实现
     */
    public CommonApplication applicationCreate(Application application) {
        // applicationCreate must run before init, which reads the stored application. getContext
        // returns null until applicationCreate has run.
        appContext = application.getApplicationContext();
        // Stored statically, so every CommonApplication instance and initApi see the same
        // Application.
        CommonApplication.application = application;
        return this;
    }

    /**
     * 框架的初始化
     */
    public CommonApplication init() {

        // Preferences are given the Application before initApi runs, in that order.
        PreferencesHelper.getInstance().setContext(application);

        //初始化其他的东西
        initApi();

        Log.d("CommonApplication", "init over!");
        return this;
    }

    /**
     * 获得application级别的context
     */
    public static Context getContext() {
        return appContext;
    }

    public static CommonApplication getInstance() {
        // The holder class is loaded on the first getInstance call, and class loading creates
        // INSTANCE exactly once even when several threads call at the same time.
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        public static final CommonApplication INSTANCE = new CommonApplication();
    }

    private void initApi() {
        ApiClient.init(application);
    }

}
