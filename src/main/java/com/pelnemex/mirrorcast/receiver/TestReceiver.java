/*
 * Device admin receiver that keeps all DeviceAdminReceiver behaviour unchanged.
 */
package com.pelnemex.mirrorcast.receiver;

import android.app.admin.DeviceAdminReceiver;

public class TestReceiver extends DeviceAdminReceiver {
}
