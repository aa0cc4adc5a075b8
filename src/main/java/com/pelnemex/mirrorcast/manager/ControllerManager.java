package com.pelnemex.mirrorcast.manager;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.GestureDescription;
import android.graphics.Path;
import android.os.Build;
import android.view.KeyEvent;

import com.pelnemex.mirrorcast.event.ActionBean;
import com.pelnemex.mirrorcast.event.GestureEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays a peer's reverse control (AccessibilityControl, SendKeyEvent) on this device: through the
 * registered accessibility service when there is one (Android 7+), and to OperateManager's
 * listeners, which inject it otherwise.
 */
public class ControllerManager {
    private AccessibilityService service;

    private static class Holder {
        public static final ControllerManager instance = new ControllerManager();
    }

    public static ControllerManager getInstance() {
        return Holder.instance;
    }

    public void registerService(AccessibilityService service) {
        this.service = service;
        OperateManager.controllerOpen = true;
    }

    public void unregisterService(AccessibilityService service) {
        if (this.service == service) {
            this.service = null;
            OperateManager.controllerOpen = false;
        }
    }

    public void dispatchGesture(ActionBean actionBean) {
        Path path = new Path();
        List<GestureEvent.PointerPoint> points = new ArrayList<>();
        for (int i = 0; i < actionBean.getPoints().size(); i++) {
            ActionBean.Point point = actionBean.getPoints().get(i);
            if (i == 0) {
                path.moveTo(point.getX(), point.getY());
            } else {
                path.lineTo(point.getX(), point.getY());
            }
            points.add(new GestureEvent.PointerPoint(point.getX(), point.getY(), point.getDelayTime()));
        }
        long duration = Math.max(1, actionBean.getEndTime() - actionBean.getStartTime());
        if (service != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !points.isEmpty()) {
            GestureDescription gesture = new GestureDescription.Builder()
                    .addStroke(new GestureDescription.StrokeDescription(path, 0, duration)).build();
            service.dispatchGesture(gesture, null, null);
        }
        OperateManager.getInstance().dispatchGesture(new GestureEvent(points), path, duration, 0);
    }

    /**
     * A key code from the peer: back, home and recents as global actions of the service, any key
     * to the injectors when there is no service.
     */
    public void notifyStateChanged(int keyEvent) {
        if (service != null) {
            if (keyEvent == KeyEvent.KEYCODE_BACK) {
                service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
            } else if (keyEvent == KeyEvent.KEYCODE_HOME) {
                service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_HOME);
            } else if (keyEvent == KeyEvent.KEYCODE_APP_SWITCH) {
                service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_RECENTS);
            }
            return;
        }
        OperateManager.getInstance().dispatchKey(keyEvent);
    }
}
