// Stand-in for ARouter's Postcard (com.alibaba.android.arouter): a path and the extras to open it
// with.
package com.alibaba.android.arouter.facade;

import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;

public class Postcard {
    private final String path;
    private final Bundle extras = new Bundle();

    public Postcard(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public Bundle getExtras() {
        return extras;
    }

    public Postcard with(Bundle bundle) {
        if (bundle != null) {
            extras.putAll(bundle);
        }
        return this;
    }

    /** Opens the activity routed at the path; null when no activity has it. */
    public Object navigation() {
        return ARouter.getInstance().navigation(this);
    }
}
