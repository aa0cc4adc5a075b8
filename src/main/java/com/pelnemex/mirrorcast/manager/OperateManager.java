package com.pelnemex.mirrorcast.manager;

import android.graphics.Path;

import com.pelnemex.mirrorcast.event.GestureEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reverse control from a peer, handed to whoever injects it (the web service). controllerOpen is
 * true while the accessibility control service is registered (ControllerManager), which then
 * plays the gestures itself.
 */
public class OperateManager {
    public static boolean controllerOpen = false;

    public interface OnGestureListener {
        void onGesture(GestureEvent event, Path path, long duration, long delay);
    }

    public interface OnKeyListener {
        void onKey(int key);
    }

    private final List<OnGestureListener> gestureListeners = new CopyOnWriteArrayList<>();
    private final List<OnKeyListener> keyListeners = new CopyOnWriteArrayList<>();

    private static class Holder {
        public static final OperateManager instance = new OperateManager();
    }

    public static OperateManager getInstance() {
        return Holder.instance;
    }

    public void registerGestureListener(OnGestureListener listener) {
        if (!gestureListeners.contains(listener)) {
            gestureListeners.add(listener);
        }
    }

    public void unregisterGestureListener(OnGestureListener listener) {
        gestureListeners.remove(listener);
    }

    public void registerKeyListener(OnKeyListener listener) {
        if (!keyListeners.contains(listener)) {
            keyListeners.add(listener);
        }
    }

    public void unregisterKeyListener(OnKeyListener listener) {
        keyListeners.remove(listener);
    }

    void dispatchGesture(GestureEvent event, Path path, long duration, long delay) {
        for (OnGestureListener listener : gestureListeners) {
            listener.onGesture(event, path, duration, delay);
        }
    }

    void dispatchKey(int key) {
        for (OnKeyListener listener : keyListeners) {
            listener.onKey(key);
        }
    }
}
