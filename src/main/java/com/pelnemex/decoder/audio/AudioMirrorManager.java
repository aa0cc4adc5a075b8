/*
 * Keeps one streaming AudioTrack per device ip inside a lazily created singleton. addAudio creates
 * and starts a track only on the first call for an ip, and the write methods push PCM into that
 * ip's track synchronously on the caller's thread. Mute flags are kept per ip in audioStatus even
 * before a track exists, and addAudio applies them when it creates the track. removeAudio,
 * closeDevices and removeAllAudio stop and release tracks and drop their flags. Most methods lock
 * deviceMapLock; onPause and onResume iterate the map without it.
 */
package com.pelnemex.decoder.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AudioMirrorManager {
    private static final String TAG = "AudioMirrorManager";
    /**
     * An ip is a key only after its track was created, initialized and started.
     */
    private Map<String, AudioTrack> mDeviceAudioMap = new HashMap<>();
    private final Object deviceMapLock = new Object();
    /**
     * Per-ip mute flag; it may be set before addAudio runs and is removed together with the track.
     */
    private Map<String, Boolean> audioStatus = new HashMap<>();
    private boolean muteAudio;

    /**
     * Holds both the instance monitor and deviceMapLock; returns 0 both when a track is created
     * and when one already exists for the ip, and -1 only when initialization fails, in which case
     * nothing is stored.
     */
    public synchronized int addAudio(int sampleRate, boolean is16Bit, boolean isStereo, int desiredFrames, String deviceIp) {
        synchronized (deviceMapLock) {
            if (!mDeviceAudioMap.keySet().contains(deviceIp)) {
                int channelConfig = isStereo ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
                int audioFormat = is16Bit ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT;
                // Bytes per frame: stereo 16-bit gives 4, mono 8-bit gives 1.
                int frameSize = (isStereo ? 2 : 1) * (is16Bit ? 2 : 1);

                Log.v(TAG, "SDL audio: wanted " + (isStereo ? "stereo" : "mono") + " " + (is16Bit ? "16-bit" : "8-bit") + " " + ((float) sampleRate / 1000f) + "kHz, " + desiredFrames + " frames buffer");

                // Let the user pick a larger buffer if they really want -- but ye
                // gods they probably shouldn't, the minimums are horrific.
                desiredFrames = Math.max(desiredFrames, (AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat) + frameSize - 1) / frameSize);

                // Buffer size in bytes is frames times frame size, e.g. 883 frames * 4 = 3532
                // bytes.
                AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig, audioFormat, desiredFrames * frameSize, AudioTrack.MODE_STREAM);

                // A mute flag set before the track existed is applied as zero volume before play;
                // the containsKey check comes first so get never returns a null Boolean to unbox.
                if (audioStatus.containsKey(deviceIp) && audioStatus.get(deviceIp)) {
                    audioTrack.setStereoVolume(0f, 0f);
                }

                // Instantiating AudioTrack can "succeed" without an exception and the track may still be invalid
                if (audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
                    Log.e(TAG, "Failed during initialization of Audio Track");
                    // The failed track is released and not stored, so a later addAudio for the
                    // same ip tries again.
                    audioTrack.release();
                    return -1;
                }

                audioTrack.play();
                // Only an initialized, playing track enters the map.
                mDeviceAudioMap.put(deviceIp, audioTrack);

                Log.v(TAG, "SDL audio: got " + ((audioTrack.getChannelCount() >= 2) ? "stereo" : "mono") + " " + ((audioTrack.getAudioFormat() == AudioFormat.ENCODING_PCM_16BIT) ? "16-bit" : "8-bit") + " " + ((float) audioTrack.getSampleRate() / 1000f) + "kHz, " + desiredFrames + " frames buffer");
            }

            return 0;
        }
    }

    /**
     * Blocks the caller while holding the lock until the whole buffer is accepted: a 0 result
     * retries at once, a negative one abandons the rest. Data for an ip with no track is silently
     * dropped.
     */
    public void audioWriteByteBuffer(byte[] buf, String deviceIp) {
        synchronized (deviceMapLock) {
            if (mDeviceAudioMap.keySet().contains(deviceIp)) {
                AudioTrack audioTrack = mDeviceAudioMap.get(deviceIp);
                if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                    int i = 0;
                    while (i < buf.length) {
                        int result = audioTrack.write(buf, i, buf.length - i);
                        if (result > 0) {
                            i += result;
                        } else if (result != 0) {
                            Log.w(TAG, "SDL audio: error return from write(byte)");
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Same as the byte variant but counted in shorts; a 0 result sleeps 1 ms before retrying, and
     * a negative one returns.
     */
    public void audioWriteShortBuffer(short[] buf, String deviceIp) {
        synchronized (deviceMapLock) {
            if (mDeviceAudioMap.keySet().contains(deviceIp)) {
                AudioTrack audioTrack = mDeviceAudioMap.get(deviceIp);
                if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                    int i = 0;
                    while (i < buf.length) {
                        int result = audioTrack.write(buf, i, buf.length - i);
                        if (result > 0) {
                            i += result;
                        } else if (result == 0) {
                            try {
                                Thread.sleep(1);
                            } catch (InterruptedException e) {
                            }
                        } else {
                            Log.w(TAG, "SDL audio: error return from write(short)");
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Iterates a copy of the keys because removeAudio deletes entries from the map; the lock is
     * reentrant, so removeAudio's nested synchronized block does not block.
     */
    public void closeDevices() {
        synchronized (deviceMapLock) {
            for (String deviceIp : new ArrayList<>(mDeviceAudioMap.keySet())) {
                removeAudio(deviceIp);
            }

            mDeviceAudioMap.clear();
        }
    }

    /**
     * Returns the live map, not a copy; the lock only covers reading the reference.
     */
    public Map<String, AudioTrack> getDeviceMap() {
        synchronized (deviceMapLock) {
            return mDeviceAudioMap;
        }
    }

    /**
     * Pauses only playing tracks; each track has its own try so one failure does not skip the
     * rest.
     */
    public void onPause(){
        for(AudioTrack audioTrack:mDeviceAudioMap.values()){
            try {
                if(audioTrack.getPlayState()==AudioTrack.PLAYSTATE_PLAYING) {
                    audioTrack.pause();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Resumes only paused tracks, so stopped tracks stay stopped.
     */
    public void onResume(){
        for(AudioTrack audioTrack:mDeviceAudioMap.values()){
            try {
                if(audioTrack.getPlayState()==AudioTrack.PLAYSTATE_PAUSED) {
                    audioTrack.play();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Besides releasing every track, clears all mute flags, including those for ips that never got
     * a track.
     */
    public void removeAllAudio() {
        synchronized (deviceMapLock) {
            for (AudioTrack audioTrack : mDeviceAudioMap.values()) {
                if (audioTrack != null) {
                    audioTrack.stop();
                    audioTrack.release();
                }
            }

            audioStatus.clear();
            mDeviceAudioMap.clear();
        }
    }

    /**
     * The mute flag goes with the track, so re-adding this ip starts unmuted.
     */
    public void removeAudio(String deviceIp) {
        synchronized (deviceMapLock) {
            if (mDeviceAudioMap.containsKey(deviceIp)) {
                AudioTrack track = mDeviceAudioMap.get(deviceIp);
                if (track != null) {
                    track.stop();
                    track.release();
                }

                mDeviceAudioMap.remove(deviceIp);
                audioStatus.remove(deviceIp);
            }
        }
    }

    /**
     * The volume is not stored, so it is lost if the track is recreated, and a later setMuteAudio
     * overwrites it.
     */
    public void setAudioVolume(float volume, String deviceIp) {
        synchronized (deviceMapLock) {
            if (mDeviceAudioMap.containsKey(deviceIp)) {
                AudioTrack track = mDeviceAudioMap.get(deviceIp);
                track.setStereoVolume(volume, volume);
            }
        }
    }

    /**
     * The flag is recorded even without a track so addAudio can apply it later; unmuting sets full
     * volume 1.0, replacing any level set by setAudioVolume.
     */
    public void setMuteAudio(String deviceIp, boolean muteAudio) {
        synchronized (deviceMapLock) {
            audioStatus.put(deviceIp, muteAudio);
            if (mDeviceAudioMap.containsKey(deviceIp)) {
                if (mDeviceAudioMap.get(deviceIp) != null) {
                    if (muteAudio) {
                        mDeviceAudioMap.get(deviceIp).setStereoVolume(0f, 0f);
                    } else {
                        mDeviceAudioMap.get(deviceIp).setStereoVolume(1f, 1f);
                    }
                }
            }
        }
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and class initialization in
     * the JVM runs once even under concurrent calls.
     */
    public static AudioMirrorManager getInstance() {
        return Instance.INSTANCE;
    }

    private static class Instance {
        public static final AudioMirrorManager INSTANCE = new AudioMirrorManager();
    }

}
