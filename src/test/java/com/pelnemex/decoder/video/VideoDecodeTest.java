package com.pelnemex.decoder.video;

import static com.pelnemex.decoder.video.FakeAvcCodec.SPS_PPS;
import static com.pelnemex.decoder.video.FakeAvcCodec.SPS_720;
import static com.pelnemex.decoder.video.FakeAvcCodec.bytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaFormat;
import android.os.Looper;

import com.pelnemex.WXMedia.H264Decoder;
import com.pelnemex.decoder.callback.AirplayDecoderCallback;
import com.pelnemex.decoder.callback.SourceDataCallback;
import com.pelnemex.decoder.opengles.MyGlSurfaceView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** H.264 streams through the hardware (MediaCodec), soft (h264decoder) and raw-frame decoders. */
@RunWith(RobolectricTestRunner.class)
public class VideoDecodeTest {
    private final List<MediaFormat> configured = new CopyOnWriteArrayList<>();
    private final List<byte[]> decoded = new CopyOnWriteArrayList<>();

    static byte[] idr(int tag) {
        return bytes(0, 0, 0, 1, 0x65, 0x88, tag);
    }

    static byte[] p(int tag) {
        return bytes(0, 0, 0, 1, 0x41, 0x9a, tag);
    }

    /** The fake codec passes each frame through and records its set-up; a frame of 0xFF fails it. */
    @Before
    public void fakeCodec() {
        FakeAvcCodec.install(decoded, configured);
    }

    /** Runs the codec's callbacks (posted to the main looper) until done holds. */
    private void runCodecUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 2000 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    @Test
    public void framesReachMediaCodecAtTheSizeTheSpsGives() throws Exception {
        int width = H264Decoder.GetWidth(SPS_PPS, SPS_PPS.length);
        int height = H264Decoder.GetHeight(SPS_PPS, SPS_PPS.length);
        final List<int[]> formats = new ArrayList<>();
        AirplayDecoder decoder = new AirplayDecoder(null);
        decoder.setCallback(new AirplayDecoderCallback() {
            @Override
            public void onRenderError() {
            }

            @Override
            public void resetFormat(int w, int h) {
                formats.add(new int[]{w, h});
            }
        });
        assertTrue(decoder.prepare(width, height));
        decoder.putDataToList(SPS_PPS);
        decoder.putDataToList(idr(1));
        decoder.putDataToList(p(2));
        runCodecUntil(() -> decoded.size() >= 3);

        assertEquals(1920, configured.get(0).getInteger(MediaFormat.KEY_WIDTH));
        assertEquals(1080, configured.get(0).getInteger(MediaFormat.KEY_HEIGHT));
        assertArrayEquals(new int[]{1920, 1080}, formats.get(0));
        assertArrayEquals(SPS_PPS, decoded.get(0));
        assertArrayEquals(idr(1), decoded.get(1));
        assertArrayEquals(p(2), decoded.get(2));

        decoder.release();
        assertFalse(decoder.putDataToList(p(3)));
    }

    @Test
    public void aBacklogOfAHundredFramesDropsTheOldestGroupOfPictures() throws Exception {
        AirplayDecoder decoder = new AirplayDecoder(null);
        decoder.prepare(1920, 1080);
        decoder.putDataToList(p(0));
        decoder.putDataToList(idr(1));
        for (int tag = 2; tag < 99; tag++) decoder.putDataToList(p(tag));
        decoder.putDataToList(idr(99));
        decoder.putDataToList(p(100));
        runCodecUntil(() -> decoded.size() >= 3);

        assertArrayEquals(p(0), decoded.get(0));
        assertArrayEquals(idr(99), decoded.get(1));
        assertArrayEquals(p(100), decoded.get(2));
        decoder.release();
    }

    @Test
    public void noPictureWithinThreeSecondsIsARenderErrorAndReleases() throws Exception {
        final CountDownLatch renderError = new CountDownLatch(1);
        AirplayDecoder decoder = new AirplayDecoder(null);
        decoder.setCallback(new AirplayDecoderCallback() {
            @Override
            public void onRenderError() {
                renderError.countDown();
            }

            @Override
            public void resetFormat(int w, int h) {
            }
        });
        decoder.prepare(1280, 720);
        decoder.putDataToList(SPS_720);

        assertTrue(renderError.await(6, TimeUnit.SECONDS));
        boolean accepted = true;
        for (int i = 0; i < 100 && accepted; i++) {
            Thread.sleep(10);
            accepted = decoder.putDataToList(p(1));
        }
        assertFalse(accepted);
    }

    @Test
    public void softDecodeDrawsOnTheGlViewSizedBySpsUntilReleased() throws Exception {
        int width = H264Decoder.GetWidth(SPS_720, SPS_720.length);
        int height = H264Decoder.GetHeight(SPS_720, SPS_720.length);
        final int[] size = new int[2];
        final List<ByteBuffer> drawn = new CopyOnWriteArrayList<>();
        MyGlSurfaceView view = new MyGlSurfaceView(RuntimeEnvironment.getApplication(), false) {
            @Override
            public void setSize(int w, int h) {
                size[0] = w;
                size[1] = h;
            }

            @Override
            public void drawFrame(ByteBuffer y, ByteBuffer u, ByteBuffer v) {
                drawn.add(y);
            }
        };
        VideoBufferSoftDecode soft = new VideoBufferSoftDecode();
        soft.initGlVideo(null, view, width, height);
        soft.videoWriteByteBuffer(SPS_720);
        soft.videoWriteByteBuffer(idr(1));
        long handle = awaitKey(H264Decoder.surfaceviews, view);

        assertArrayEquals(new int[]{1280, 720}, size);
        // The native decoder hands each decoded picture back through Draw.
        ByteBuffer y = ByteBuffer.allocate(1280 * 720);
        H264Decoder.Draw(handle, y, ByteBuffer.allocate(1), ByteBuffer.allocate(1));
        assertEquals(y, drawn.get(0));

        soft.releaseVideo();
        for (int i = 0; i < 200 && H264Decoder.surfaceviews.containsValue(view); i++) Thread.sleep(10);
        assertFalse(H264Decoder.surfaceviews.containsValue(view));
    }

    @Test
    public void softDecodeWithoutAGlViewHandsThePlanesToItsCallback() throws Exception {
        final List<ByteBuffer> planes = new CopyOnWriteArrayList<>();
        H264Decoder.H264DecoderCallback callback = (handle, y, u, v) -> planes.add(y);
        VideoBufferSoftDecode soft = new VideoBufferSoftDecode();
        soft.initSoftDecode(1280, 720, 0, callback);
        long handle = awaitKey(H264Decoder.dataCallbacks, callback);

        ByteBuffer y = ByteBuffer.allocate(16);
        H264Decoder.Draw(handle, y, y, y);
        assertEquals(y, planes.get(0));
        soft.releaseVideo();
        assertFalse(H264Decoder.dataCallbacks.containsValue(callback));
    }

    private static <V> long awaitKey(Map<Long, V> map, V value) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            for (Map.Entry<Long, V> entry : new ArrayList<>(map.entrySet())) {
                if (entry.getValue() == value) return entry.getKey();
            }
            Thread.sleep(10);
        }
        throw new AssertionError("not registered");
    }

    @Test
    public void rawFrameDecoderHandsFramesOnAndRestartsForANewSize() throws Exception {
        final BlockingQueue<byte[]> frames = new LinkedBlockingQueue<>();
        H264SourceDecoder decoder = new H264SourceDecoder();
        decoder.setSourceDataCallback(new SourceDataCallback() {
            @Override
            public void onSourceData(byte[] data) {
                frames.add(data);
            }

            @Override
            public void onError() {
            }
        });
        assertTrue(decoder.prepare(1920, 1080, 2));
        decoder.putDataToList(SPS_PPS);
        decoder.putDataToList(idr(1));
        assertArrayEquals(SPS_PPS, frames.poll(5, TimeUnit.SECONDS));
        assertArrayEquals(idr(1), frames.poll(5, TimeUnit.SECONDS));

        decoder.outputFormatChanged(1280, 720);
        assertEquals(2, configured.size());
        assertEquals(1280, configured.get(1).getInteger(MediaFormat.KEY_WIDTH));
        decoder.putDataToList(SPS_720);
        assertArrayEquals(SPS_720, frames.poll(5, TimeUnit.SECONDS));

        decoder.release();
        decoder.putDataToList(p(2));
        assertNull(frames.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void aFailingCodecIsReportedToTheRawFrameCaller() throws Exception {
        final CountDownLatch error = new CountDownLatch(1);
        H264SourceDecoder decoder = new H264SourceDecoder();
        decoder.setSourceDataCallback(new SourceDataCallback() {
            @Override
            public void onSourceData(byte[] data) {
            }

            @Override
            public void onError() {
                error.countDown();
            }
        });
        decoder.prepare(1280, 720, 2);
        decoder.putDataToList(bytes(0xFF, 0, 0, 1));
        assertTrue(error.await(5, TimeUnit.SECONDS));
        decoder.release();
    }
}
