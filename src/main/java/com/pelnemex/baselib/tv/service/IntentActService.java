package com.pelnemex.baselib.tv.service;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelnemex.baselib.tv.arouter.RouterHelper;

/**
 * The foreground notification's trampoline (wrapped with PendingIntent.getActivity): opens the
 * route in its "activityPath" extra and closes.
 */
public class IntentActService extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("activityPath");
        if (!TextUtils.isEmpty(path)) {
            RouterHelper.navigate(path);
        }
        finish();
    }
}
