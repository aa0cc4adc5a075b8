/*
 * Base-layer module hook that logs a message in the later phase and does nothing in the ahead
 * phase, returning false from both.
 */
package com.pelnemex.baselib.tv.init;

import android.app.Application;

public class BaseModuleInit implements ModuleInit {

    @Override
    public boolean onInitLater(Application application) {
        me.goldze.mvvmhabit.utils.a.a("基础层初始化 -- onInitLow");
        return false;
    }

    @Override
    public boolean onInitAhead(Application application) {
        return false;
    }
}
