package com.pelnemex.amcast.advanced.api;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.pelnemex.amcast.advanced.api.callback.DisplayCallback;
import com.pelnemex.amcast.advanced.receiver.AndroidMirrorLayout;
import com.pelnemex.baselib.tv.mirrormanager.MirrorManager;

/** Temporary stand-in for TvAMCastPlayActivity's layout handling. */
public class TestScreen extends Activity {
    FrameLayout content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        content = new FrameLayout(this);
        setContentView(content);
        MirrorManager.getInstance2().bindView(this, new DisplayCallback() {
            @Override
            public void onMirrorLayoutAdded(AndroidMirrorLayout layout, String deviceId) {
                content.addView(layout);
                layout.setCanControl(false);
            }

            @Override
            public void onMirrorLayoutRemoved(AndroidMirrorLayout layout, String deviceId, int code, String reason) {
                content.removeView(layout);
                if (content.getChildCount() == 0) finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        MirrorManager.getInstance2().stopAsync();
        MirrorManager.getInstance2().pause();
        super.onDestroy();
    }

    public AndroidMirrorLayout getMirrorLayout() {
        return content.getChildCount() > 0 ? (AndroidMirrorLayout) content.getChildAt(0) : null;
    }
}
