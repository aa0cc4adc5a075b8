package com.pelnemex.mirrorcast.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;

/**
 * Asks the user for the screen-capture consent (MediaProjection) from a window of its own, since
 * the request needs an activity, and hands the answer to the caller.
 */
public class MpHostActivity extends Activity {
    private static final int REQUEST_PROJECTION = 1;
    private static ProjectionCallback pendingCallback;

    public interface ProjectionCallback {
        void onPermissionDenied();

        void onPermissionGranted(int resultCode, Intent data);

        void onNotSupported();
    }

    public static void requestProjection(Context context, ProjectionCallback callback) {
        pendingCallback = callback;
        Intent intent = new Intent(context, MpHostActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static ProjectionCallback takeCallback() {
        ProjectionCallback callback = pendingCallback;
        pendingCallback = null;
        return callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        if (manager == null) {
            ProjectionCallback callback = takeCallback();
            if (callback != null) {
                callback.onNotSupported();
            }
            finish();
            return;
        }
        startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_PROJECTION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ProjectionCallback callback = takeCallback();
        if (callback != null) {
            if (resultCode == RESULT_OK && data != null) {
                callback.onPermissionGranted(resultCode, data);
            } else {
                callback.onPermissionDenied();
            }
        }
        finish();
    }
}
