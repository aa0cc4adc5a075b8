/*
 * Plays queued PCM packets for one device through a single streaming AudioTrack. addAudio builds
 * and starts the track, creates the packet backlog and launches a worker on the pool registered
 * for the device ip. audioWriteByteBuffer appends packets to the backlog; the worker writes the
 * head packet fully to the track and only then removes it. removeAllAudio shuts that pool down,
 * releases the track and clears the backlog. addAudio must run first: until it does, dataList is
 * null and writes are ignored.
 */
package com.pelnemex.decoder.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.pelnemex.decoder.DecoderPoolRegistry;
import com.pelnemex.decoder.log.DecoderLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AudioBufferDecode {
    private static final String TAG = "AudioMirrorManager";
    private AudioTrack audioTrack;
    private final Object deviceMapLock = new Object();
    private boolean audioStart;
    private List<byte[]> dataList;
    private int result = 0;
    private String ip;
    private boolean mute;

    public synchronized int addAudio(int sampleRate, boolean is16Bit, boolean isStereo, int desiredFrames, String deviceIp) {
        int channelConfig = isStereo ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
        int audioFormat = is16Bit ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT;
        // Bytes per frame: stereo 16-bit gives 2 * 2 = 4, mono 8-bit gives 1.
        int frameSize = (isStereo ? 2 : 1) * (is16Bit ? 2 : 1);

        DecoderLog.info(TAG, "SDL audio: wanted " + (isStereo ? "stereo" : "mono") + " " + (is16Bit ? "16-bit" : "8-bit") + " " + ((float) sampleRate / 1000f) + "kHz, " + desiredFrames + " frames buffer");

        // Let the user pick a larger buffer if they really want -- but ye
        // gods they probably shouldn't, the minimums are horrific.
        desiredFrames = Math.max(desiredFrames, (AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat) + frameSize - 1) / frameSize);

        // desiredFrames has already been raised to at least the platform minimum rounded up to
        // whole frames, e.g. a 3530-byte minimum with 4-byte frames gives (3530 + 3) / 4 = 883
        // frames, so 3532 bytes here.
        final int audioBufferInBytes = desiredFrames * frameSize;

        // MODE_STREAM means audio is pushed with write calls while the track plays.
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig, audioFormat, audioBufferInBytes, AudioTrack.MODE_STREAM);
        DecoderLog.error(TAG, "bufferSize" + audioBufferInBytes);
        // Instantiating AudioTrack can "succeed" without an exception and the track may still be invalid
        if (audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
            DecoderLog.error(TAG, "Failed during initialization of Audio Track");
            // The invalid track is released and nulled so removeAllAudio and setAudioVolume skip
            // it; -1 reports the failure.
            audioTrack.release();
            audioTrack = null;
            return -1;
        }

        audioTrack.play();

        // Stored before startDecode because the worker is submitted to the pool keyed by this ip,
        // and removeAllAudio later shuts down that same pool.
        ip = deviceIp;
        // A synchronized list, because the caller thread adds packets while the worker reads and
        // removes them; a new list also drops anything left from an earlier session.
        dataList = Collections.synchronizedList(new ArrayList<byte[]>());
        // Set before the worker starts so its loop does not exit on its first check.
        audioStart = true;
        startDecode();

        DecoderLog.verbose(TAG, "SDL audio: got " + ((audioTrack.getChannelCount() >= 2) ? "stereo" : "mono") + " " + ((audioTrack.getAudioFormat() == AudioFormat.ENCODING_PCM_16BIT) ? "16-bit" : "8-bit") + " " + ((float) audioTrack.getSampleRate() / 1000f) + "kHz, " + desiredFrames + " frames buffer");

        return 0;
    }

    /**
     * Packets arriving while muted are dropped rather than queued.
     */
    public void audioWriteByteBuffer(byte[] buf, String deviceIp) {
        if (dataList != null && !mute) {
            // Backlog is full: drop a random queued packet, keeping the head
            synchronized (dataList) {
                // At 200 queued packets one is removed at a random index from 1 to 199, so index
                // 0, which the worker may be writing, is never removed here.
                if (dataList.size() >= 200) {
                    dataList.remove(randomNumber(1, 199));
                }
            }

            // The add runs after the trim, keeping the backlog around the 200 limit.
            dataList.add(buf);
        }
    }

    /**
     * Clearing audioStart makes the worker loop end; getPool relies on the ip set by addAudio, and
     * ip is reset afterwards.
     */
    public void removeAllAudio() {
        synchronized (deviceMapLock) {
            DecoderPoolRegistry.getPool(ip).shutdown();
            if (audioTrack != null) {
                audioTrack.stop();
                audioTrack.release();
                audioTrack = null;
            }
            if (dataList != null) {
                dataList.clear();
            }
            audioStart = false;
            ip = null;
        }
    }

    /**
     * Does nothing when no track exists or it has been released.
     */
    public void setAudioVolume(float volume, String deviceIp) {
        synchronized (deviceMapLock) {
            if (audioTrack != null) {
                audioTrack.setVolume(volume);
            }
        }
    }

    /**
     * Returns an integer in [m, n]: Math.random() in [0, 1) times (n - m + 1), plus m, truncated;
     * for (1, 199) the result is 1 to 199.
     */
    private static int randomNumber(int m, int n) {
        return (int) (Math.random() * (n - m + 1) + m);
    }

    /**
     * The worker keeps polling while audioStart is true; it reads the head without removing it, so
     * the trim in audioWriteByteBuffer cannot discard the packet being written.
     */
    private void startDecode() {
        DecoderPoolRegistry.getPool(ip).execute(new Runnable() {
            @Override
            public void run() {
                while (audioStart) {
                    if (dataList == null || dataList.size() == 0) {
                        continue;
                    }

                    byte[] data = dataList.get(0);
                    try {

                        // When the track is stopped nothing is written, but the packet is still
                        // removed below, so the backlog keeps draining.
                        if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                            int i = 0;
                            while (i < data.length) {
                                // write may accept fewer bytes than asked, so the offset advances
                                // by each result until the packet is done; 0 retries, a negative
                                // result abandons the rest of the packet.
                                result = audioTrack.write(data, i, data.length - i);
                                if (result > 0) {
                                    i += result;
                                } else if (result < 0) {
                                    DecoderLog.warn(TAG, "SDL audio: error return from write(byte)");
                                    break;
                                }
                            }
                        }
                        // The size check covers removeAllAudio clearing the list while a packet
                        // was being written.
                        if (dataList.size() > 0) {
                            dataList.remove(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Only affects packets enqueued afterwards; packets already in the backlog still play.
     */
    public void setMute(boolean mute) {
        this.mute = mute;
    }
}
