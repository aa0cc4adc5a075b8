package com.pelnemex.decoder.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.AudioFormat;
import android.media.AudioTrack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** PCM and AAC streams reaching AudioTrack through the three audio paths. */
@RunWith(RobolectricTestRunner.class)
public class AudioDecodeTest {
    private final List<byte[]> written = new CopyOnWriteArrayList<>();
    private final List<AudioTrack> tracks = new CopyOnWriteArrayList<>();
    private final ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> {
        written.add(data);
        tracks.add(track);
    };

    @Before
    public void listen() {
        ShadowAudioTrack.addAudioDataListener(listener);
    }

    @After
    public void stopListening() {
        ShadowAudioTrack.removeAudioDataListener(listener);
    }

    private int bytesWritten() {
        int n = 0;
        for (byte[] data : written) n += data.length;
        return n;
    }

    private void awaitBytes(int n) throws InterruptedException {
        for (int i = 0; i < 500 && bytesWritten() < n; i++) Thread.sleep(10);
    }

    @Test
    public void tcpPcmPlaysUntilRemovedAndAgainOnTheRestartedPool() throws Exception {
        AudioBufferDecode audio = new AudioBufferDecode();
        assertEquals(0, audio.addAudio(48000, true, false, 4096, ""));
        audio.audioWriteByteBuffer(new byte[960], "");
        awaitBytes(960);
        assertEquals(960, bytesWritten());
        assertEquals(48000, tracks.get(0).getSampleRate());
        assertEquals(1, tracks.get(0).getChannelCount());

        audio.removeAllAudio();
        audio.audioWriteByteBuffer(new byte[960], "");
        Thread.sleep(200);
        assertEquals(960, bytesWritten());

        assertEquals(0, audio.addAudio(48000, true, false, 4096, ""));
        audio.audioWriteByteBuffer(new byte[480], "");
        awaitBytes(960 + 480);
        assertEquals(960 + 480, bytesWritten());
        audio.removeAllAudio();
    }

    @Test
    public void aacStreamPlaysAtTheRateItsSetUpPacketGives() throws Exception {
        WxAACDecoder aac = new WxAACDecoder("10.0.0.5");
        Field running = WxAACDecoder.class.getDeclaredField("isRunning");
        running.setAccessible(true);
        for (int i = 0; i < 500 && !running.getBoolean(aac); i++) Thread.sleep(10);
        // AudioSpecificConfig: AAC LC, 48 kHz, stereo; then two AAC frames.
        aac.putData(new byte[]{0x11, (byte) 0x90}, 2);
        aac.putData(new byte[]{0x21, 0x10, 0x05}, 3);
        aac.putData(new byte[]{0x21, 0x10, 0x06}, 3);
        awaitBytes(2 * 4096);

        assertEquals(2 * 4096, bytesWritten());
        assertEquals(48000, tracks.get(0).getSampleRate());
        assertEquals(2, tracks.get(0).getChannelCount());
        assertEquals(AudioFormat.ENCODING_PCM_16BIT, tracks.get(0).getAudioFormat());

        aac.stop();
        aac.putData(new byte[]{0x21, 0x10, 0x07}, 3);
        Thread.sleep(200);
        assertEquals(2 * 4096, bytesWritten());
    }

    @Test
    public void airplayPcmPlaysPerSenderUntilItsTrackIsRemoved() {
        AudioMirrorManager manager = AudioMirrorManager.getInstance();
        assertEquals(0, manager.addAudio(44100, true, true, 1024, "7"));
        manager.audioWriteByteBuffer(new byte[400], "7");
        manager.audioWriteByteBuffer(new byte[400], "8");
        assertEquals(400, bytesWritten());
        assertEquals(44100, tracks.get(0).getSampleRate());
        assertTrue(manager.getDeviceMap().containsKey("7"));

        manager.removeAudio("7");
        manager.audioWriteByteBuffer(new byte[400], "7");
        assertEquals(400, bytesWritten());
    }
}
