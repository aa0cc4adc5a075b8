package com.pelnemex.mirrorcast.api.callback;

/**
 * The screen-capture consent is asked for, or was refused.
 */
public interface RecordPermissionCallback {
    void onPermissionStart();

    void onPermissionFail();
}
