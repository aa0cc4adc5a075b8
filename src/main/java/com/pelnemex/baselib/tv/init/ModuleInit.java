/*
 * Defines the two initialization hooks a module implements, each returning a boolean.
 */
package com.pelnemex.baselib.tv.init;

import android.app.Application;

/**
 * 模块顶级接口
 */
public interface ModuleInit {
    boolean onInitLater(Application application);

    boolean onInitAhead(Application application);
}
