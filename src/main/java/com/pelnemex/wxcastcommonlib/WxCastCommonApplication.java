package com.pelnemex.wxcastcommonlib;

import android.app.Application;
import android.content.Context;

import com.pelnemex.wxcastcommonlib.utils.WxCastStorageUtil;

/**
 * Shared context of the cast libraries: each receiver's init hands its Application here first, and
 * the storage paths (log, cache, config dirs) are laid out from it.
 */
public class WxCastCommonApplication {
    private static Context context;

    private static class Holder {
        static final WxCastCommonApplication INSTANCE = new WxCastCommonApplication();
    }

    public static WxCastCommonApplication getInstance() {
        return Holder.INSTANCE;
    }

    public static Context getContext() {
        return context;
    }

    public void init(Application application) {
        context = application.getApplicationContext();
        WxCastStorageUtil.init(context);
    }
}
