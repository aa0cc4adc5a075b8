package com.pelnemex.mirrorcast.manager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the screen encoder's output (CastScreenService) to every sink: the /mirror.do clients,
 * the mirror channel clients and the 25333 pull peers.
 */
public class ScreenEventManager {

    public interface ScreenEventListener {
        void onFrame(byte[] data, int length);

        void onSizeChanged(int width, int height);

        void onStateChanged(int state);
    }

    private final List<ScreenEventListener> listeners = new CopyOnWriteArrayList<>();

    private static class Holder {
        public static final ScreenEventManager instance = new ScreenEventManager();
    }

    public static ScreenEventManager getInstance() {
        return Holder.instance;
    }

    public void addListener(ScreenEventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ScreenEventListener listener) {
        listeners.remove(listener);
    }

    public void dispatchFrame(byte[] data, int length) {
        for (ScreenEventListener listener : listeners) {
            listener.onFrame(data, length);
        }
    }

    public void notifySizeChanged(int width, int height) {
        for (ScreenEventListener listener : listeners) {
            listener.onSizeChanged(width, height);
        }
    }

    /**
     * state is the display rotation.
     */
    public void notifyStateChanged(int state) {
        for (ScreenEventListener listener : listeners) {
            listener.onStateChanged(state);
        }
    }
}
