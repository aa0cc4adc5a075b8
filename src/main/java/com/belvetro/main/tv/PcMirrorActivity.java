/*
 * Opens a full-task VNC canvas screen for mirroring a PC, passing the connection details as intent
 * extras. While the screen exists it listens on the default EventBus, and any UnusedBeanOne event
 * closes it. The on-screen layout is shown only on devices with a touchscreen. AutoSize scales the
 * UI against a 540dp height.
 */
package com.belvetro.main.tv;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.pelnemex.mirrorreceiver.vnc.activity.VncCanvasActivity;
import com.belvetro.main.tv.bean.UnusedBeanOne;

import me.jessyan.autosize.internal.CustomAdapt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PcMirrorActivity extends VncCanvasActivity implements CustomAdapt {

    /**
     * Extras use fixed keys, and "center" and "h264Port" are constants here.
     * FLAG_ACTIVITY_NEW_TASK lets callers start it from a non-Activity context such as a service.
     */
    public static void start2(Context context, String ip, int deviceType, String password) {
        Intent intent = new Intent(context, PcMirrorActivity.class);
        intent.putExtra("ip_key", ip);
        intent.putExtra("device_type_key", deviceType);
        intent.putExtra("password_key", password);
        intent.putExtra("center", true);
        intent.putExtra("h264Port", 28199);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is paired with the unregister in onDestroy, so events reach this screen only
        // between creation and destruction.
        EventBus.getDefault().register(this);
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN)) {
            getLayout().layout.setVisibility(View.VISIBLE);
        } else {
            getLayout().layout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Without this, the bus keeps a reference to the destroyed activity and would still call
        // exitActivity on it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * MAIN delivery keeps exitActivity on the UI thread whatever thread posts. Any UnusedBeanOne
     * closes the mirror.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMirrorEvent(UnusedBeanOne event) {
        exitActivity();
    }

    @Override
    public float getSizeInDp() {
        return 540;
    }

    @Override
    public boolean isBaseOnWidth() {
        // With false, 540 is a height in dp, so layouts scale to the screen height.
        return false;
    }
}
