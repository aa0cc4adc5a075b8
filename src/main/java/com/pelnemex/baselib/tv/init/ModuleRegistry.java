/*
 * Lists module initializer classes by fully qualified name, base layer first.
 */
package com.pelnemex.baselib.tv.init;

/**
 * 模块初始化类名列表
 */
public class ModuleRegistry {
    public static final String moduleClassNames[] = {
            //基础库
            "com.pelnemex.baselib.tv.init.BaseModuleInit",
            "com.belvetro.main.tv.init.MainModuleInit",
    };
}
