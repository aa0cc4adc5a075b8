/*
 * Turns Android motion input into pointer or touch events for a connected VNC session and passes
 * them to registered listeners through one shared instance. Each send method first looks up the
 * address in the clients map of VncSessionManager and returns false without dispatching when it is
 * absent. Motion events go through sendMotionEvent, sendMotionEventWithMeta and sendKeyEvent,
 * which derives a button mask, to sendMouseEvent, which dispatches with type 0x1237; touch events
 * dispatch directly with 0x1238. Listeners run synchronously on the caller's thread while the
 * listener list is locked.
 */
package com.pelnemex.wincastreceiver.mgr;

import android.view.MotionEvent;

import com.pelnemex.wincastreceiver.bean.PointerEvent;
import com.pelnemex.wincastreceiver.bean.TouchEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InputEventDispatcher {

    private List<Listener> listeners = new ArrayList<>();


    /**
     * Every listener receives every type code, and the data is not checked against its Data type,
     * so a listener should test type before using data. A listener must not add or remove
     * listeners inside onEvent, because that changes the list during this loop.
     */
    public <T> void dispatch(int type, String address, T data) {
        synchronized (listeners) {
            for (Listener listener : listeners) {
                if (listener != null) {
                    listener.onEvent(type, address, data);
                }
            }
        }
    }


    public interface Listener<Data> {
        void onEvent(int type, String address, Data data);
    }


    public boolean sendMouseEvent(String address, int x, int y, int metaState, int action, int buttonMask) {
        Map<String, VncConnection> clients = VncSessionManager.getInstance().getClients();
        if (!clients.containsKey(address)) {
            return false;
        }
        // the action is not forwarded; only position, meta state and button mask are sent
        PointerEvent event = new PointerEvent(x, y, metaState, buttonMask);
        InputEventDispatcher.getInstance().dispatch(0x1237, address, event);
        return true;
    }

    public boolean sendKeyEvent(String address, int x, int y, int action, int metaState, boolean dragging, boolean rightClick) {
        int mask = 0;
        Map<String, VncConnection> clients = VncSessionManager.getInstance().getClients();
        if (!clients.containsKey(address)) {
            return false;
        } else {
            // buttons count as pressed on ACTION_DOWN, and on ACTION_MOVE while dragging
            if (!(action != 0 && (!dragging || action != 2))) {
                mask = rightClick ? 4 : 1;
            }
            return sendMouseEvent(address, x, y, metaState, action, mask);
        }
    }

    public boolean sendTouchEvent(String address, MotionEvent motionEvent, boolean touching) {
        Map<String, VncConnection> clients = VncSessionManager.getInstance().getClients();
        if (!clients.containsKey(address)) {
            return false;
        }
        // Float coordinates are truncated toward zero, so 12.9 becomes 12.
        TouchEvent event = new TouchEvent((int) motionEvent.getX(), (int) motionEvent.getY(), touching);
        InputEventDispatcher.getInstance().dispatch(0x1238, address, event);
        return true;
    }


    public void addListener(Listener<?> listener) {
        if (listener == null) return;
        synchronized (listeners) {
            // Duplicates by equals are ignored, so each listener is notified at most once per
            // event.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }


    public void removeListener(Listener<?> listener) {
        if (listener == null) return;
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }


    private InputEventDispatcher() {

    }
    /**
     * Static inner holder class: the single instance is created only when it is first requested.
     */
    private static class SingletonHolder {
        public static final InputEventDispatcher INSTANCE = new InputEventDispatcher();
    }

    public static InputEventDispatcher getInstance() {
        return InputEventDispatcher.SingletonHolder.INSTANCE;
    }


    public boolean sendMotionEvent( String address, MotionEvent motionEvent,boolean dragging){
        return sendMotionEventWithMeta(address, motionEvent, dragging, false);
    }


    public boolean sendMotionEventWithMeta(String address, MotionEvent motionEvent, boolean dragging, boolean rightClick) {
        return sendKeyEvent(address, (int) motionEvent.getX(), (int) motionEvent.getY(), motionEvent.getAction(), motionEvent.getMetaState(), dragging, rightClick);
    }

}
