/*
 * Navigates to a route path through the ARouter singleton, which GlobalApplication.onCreate
 * initializes.
 */
package com.pelnemex.baselib.tv.arouter;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * @description 路由器
 */
public class RouterHelper {
    /**
     * 跳转到指定路由
     */
    public static void navigate(String path) {
        ARouter.getInstance().build(path).navigation();
    }
}
