package com.pelnemex.baselib.tv.init;

import android.app.Application;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the modules that ModuleRegistry names, by reflection: each class is made once, then
 * onInitAhead runs for all of them in list order, and onInitLater likewise. A class that is
 * missing or can't be made is logged and skipped.
 */
public class ModuleInitManager {
    private static final String TAG = "ModuleInitManager";
    private List<ModuleInit> modules;

    private static class Holder {
        static final ModuleInitManager INSTANCE = new ModuleInitManager();
    }

    public static ModuleInitManager getInstance() {
        return Holder.INSTANCE;
    }

    private synchronized List<ModuleInit> modules() {
        if (modules == null) {
            modules = new ArrayList<>();
            for (String name : ModuleRegistry.moduleClassNames) {
                try {
                    modules.add((ModuleInit) Class.forName(name).getDeclaredConstructor().newInstance());
                } catch (Exception | LinkageError e) {
                    Log.e(TAG, "module " + name + " not loaded: " + e);
                }
            }
        }
        return modules;
    }

    public void initModulesAhead(Application application) {
        for (ModuleInit module : modules()) {
            module.onInitAhead(application);
        }
    }

    public void initModulesLater(Application application) {
        for (ModuleInit module : modules()) {
            module.onInitLater(application);
        }
    }
}
