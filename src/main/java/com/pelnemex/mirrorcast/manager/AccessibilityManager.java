package com.pelnemex.mirrorcast.manager;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.List;

/**
 * Confirms the system's screen-capture consent dialog for the user, from the app's accessibility
 * service: its positive button (android:id/button1) is clicked when the dialog shows.
 */
public class AccessibilityManager {

    private static class Holder {
        public static final AccessibilityManager instance = new AccessibilityManager();
    }

    public static AccessibilityManager getInstance() {
        return Holder.instance;
    }

    public void onAccessibilityEvent(AccessibilityService service, AccessibilityEvent event) {
        if (event.getEventType() != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
                || !"com.android.systemui".equals(String.valueOf(event.getPackageName()))) {
            return;
        }
        AccessibilityNodeInfo root = service.getRootInActiveWindow();
        if (root == null) {
            return;
        }
        List<AccessibilityNodeInfo> buttons = root.findAccessibilityNodeInfosByViewId("android:id/button1");
        for (AccessibilityNodeInfo button : buttons) {
            if (button.isEnabled()) {
                button.performAction(AccessibilityNodeInfo.ACTION_CLICK);
            }
        }
    }
}
