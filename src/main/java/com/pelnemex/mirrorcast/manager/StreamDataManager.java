package com.pelnemex.mirrorcast.manager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the audio encoder's output (AudioEncoderService) to every sink: the /mirrorVoice.do
 * clients, the audio channel clients and the 25333 pull peers.
 */
public class StreamDataManager {

    public interface StreamDataListener {
        void onData(byte[] data, int length);
    }

    private final List<StreamDataListener> listeners = new CopyOnWriteArrayList<>();

    private static class Holder {
        public static final StreamDataManager instance = new StreamDataManager();
    }

    public static StreamDataManager getInstance() {
        return Holder.instance;
    }

    public void addListener(StreamDataListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(StreamDataListener listener) {
        listeners.remove(listener);
    }

    public void dispatch(byte[] data, int length) {
        for (StreamDataListener listener : listeners) {
            listener.onData(data, length);
        }
    }
}
