/*
 * Singleton that keeps one WxAACDecoder per device ip, guarded by a private lock on top of the
 * synchronized methods. startDecoder builds a decoder for the ip, gives it the mute flag recorded
 * for that ip if there is one, and stores it, replacing any map entry for the same ip. stopDecoder
 * forgets the mute flag, stops the decoder and removes the entry.
 */
package com.pelnemex.amcast.advanced.receiver;

import com.pelnemex.decoder.audio.WxAACDecoder;

import java.util.HashMap;
import java.util.Map;

public class AudioDecoderManager {
    private final String tagName = "AndroidAudioManager";
    private Map<String, WxAACDecoder> decoders = new HashMap<>();
    private Map<String, Boolean> muteStates = new HashMap<>();
    final Object lock = new Object();

    public AudioDecoderManager() {

    }


    public synchronized void startDecoder(final String ip) {
        synchronized (lock) {
            WxAACDecoder wxAACDecoder = new WxAACDecoder(ip);
            if (muteStates.containsKey(ip)) {
                wxAACDecoder.setMute(muteStates.get(ip));
            }
            decoders.put(ip, wxAACDecoder);
        }
    }

    public synchronized void stopDecoder(final String ip) {
        synchronized (lock) {
            muteStates.remove(ip);
            if (decoders.containsKey(ip)) {
                if (decoders.get(ip) != null) {
                    decoders.get(ip).stop();
                }
                decoders.remove(ip);
            }
        }
    }

    private static class InstanceHolder {
        public static final AudioDecoderManager INSTANCE = new AudioDecoderManager();
    }

    public static AudioDecoderManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns the live map, not a copy, so reads through it bypass the lock.
     */
    public Map<String, WxAACDecoder> getDecoders() {
        return decoders;
    }
}
