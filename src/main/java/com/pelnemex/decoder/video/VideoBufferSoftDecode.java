/*
 * Queues incoming H.264 frames and decodes them on a background worker through H264Decoder,
 * rendering each frame the decoder reports ready. initGlVideo, or initSoftDecode (which calls it
 * without a view), must run first. It creates the native decoder, the synchronized frame list and
 * the worker, and the worker then takes frames oldest first while videoStart holds.
 * videoWriteByteBuffer appends frames and trims the list at 70 entries. About once a second it
 * hands received-frame, rendered-frame and received-byte counts to the RenderInfoCallback. pause
 * and resume only gate rendering, while releaseVideo destroys the decoder, shuts the worker's pool
 * and empties the list.
 */
package com.pelnemex.decoder.video;

import android.view.Surface;
import android.view.View;

import com.pelnemex.WXMedia.H264Decoder;
import com.pelnemex.decoder.DecoderPoolRegistry;
import com.pelnemex.decoder.callback.RenderInfoCallback;
import com.pelnemex.decoder.log.DecoderLog;
import com.pelnemex.decoder.opengles.MyGlSurfaceView;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 视频buffer播放
 */
public class VideoBufferSoftDecode {
    private static final String TAG = "VideoBufferSoftDecode";
    /**
     * Handle returned by H264Decoder.Create. It is also the key for the worker's pool and for the
     * GL view map, and it is 0 once releaseVideo has run.
     */
    private long softDecodeId;
    /**
     * The worker checks this before each Render call; pause and resume flip it, and decoding goes
     * on either way.
     */
    private boolean render = true;

    private Surface surface;
    private int displayW;
    private int displayH;
    private byte[] outY;
    private byte[] outU;
    private byte[] outV;
    private View displayView;
    private MyGlSurfaceView glSurfaceView;
    /**
     * Loop condition of the worker: set in initGlVideo and cleared in releaseVideo.
     */
    private boolean videoStart;

    /**
     * Frames waiting to decode, with the oldest at index 0. It is also the lock shared by the
     * worker, the writer and releaseVideo, so it must exist before any of them runs.
     */
    private List<byte[]> dataList;
    private int iFrameCount;


    /**
     * Frames written in the current report window; reset after each report.
     */
    private int receiveFrameRate;
    /**
     * Frames rendered by the worker in the same window. It is written on the worker thread and
     * read on the writer thread, both under the dataList lock.
     */
    private int renderFrameCount;

    /**
     * Bytes written in the current report window.
     */
    private long receiveBiteRate;
    /**
     * Start of the current report window in milliseconds; 0 until the first write made while a
     * callback is set.
     */
    private long time;

    private RenderInfoCallback renderInfoCallback;

    // Drops frames from the first I-frame up to (not including) the second one
    private void removeFrame() {
        // With no I-frame queued nothing is removed, and with only one, everything from it to the
        // end goes. Example: [P, I, P, P, I, P] leaves [P, I, P]. The caller holds the dataList
        // lock, which iterating a synchronized list requires.
        iFrameCount = 0;
        Iterator<byte[]> iter = dataList.iterator();
        while (iter.hasNext()) {
            byte[] s = iter.next();
            if (CheckIFrame.isIFrame(s)) {
                iFrameCount++;
            }
            if (iFrameCount == 1) {
                iter.remove();
            }
            if (iFrameCount == 2) {
                break;
            }
        }
    }

    private void startGlDecode() {
        // Restarts the limit of ten debug logs for written frames.
        count = 0;
        // The pool is looked up by the decoder id as a string, and releaseVideo shuts down the
        // pool under the same key.
        DecoderPoolRegistry.getPool(String.valueOf(softDecodeId)).execute(new Runnable() {
            @Override
            public void run() {
                // releaseVideo zeroes softDecodeId before this loop ends, so the id is kept here.
                final long id = softDecodeId;
                // initSoftDecode has no GL view: its frames go to the data callback instead.
                if (glSurfaceView != null) {
                    glSurfaceView.setSize(displayW, displayH);
                    H264Decoder.surfaceviews.put(id, glSurfaceView);
                }
                while (videoStart) {
                    // The lock is held for the whole decode of one frame, so writers and
                    // releaseVideo wait until it ends.
                    synchronized (dataList) {
                        if (dataList == null || dataList.size() == 0) {
                            continue;
                        }
                        byte[] datas = dataList.get(0);
                        int ret = H264Decoder.Decode(softDecodeId, datas, datas.length);
                        // Only a return of 1 leads to a Render call; any other result just drops
                        // the frame.
                        if (ret == 1) {
                            // Render is skipped while paused or once the id has been cleared.
                            if (softDecodeId != 0 && render) {
                                H264Decoder.Render(softDecodeId);
                                renderFrameCount++;
                            }
                        }
                        // The head is removed whatever Decode returned, so a frame that fails to
                        // decode is not retried.
                        if (dataList != null && dataList.size() > 0) {
                            dataList.remove(0);
                        }
                    }
                }
                // Runs once videoStart is false and removes the view under the id saved at start.
                H264Decoder.surfaceviews.remove(id);
            }
        });
    }


    int count = 0;

    /**
     * Returns 0 in every case; the decoder is created with the given width and height.
     */
    public synchronized int initGlVideo(View view, MyGlSurfaceView myGlSurfaceView, int width, int height) {
        softDecodeId = H264Decoder.Create(width, height);

        // The list must be assigned before the worker starts, since the worker synchronizes on it.
        dataList = java.util.Collections.synchronizedList(new ArrayList<byte[]>());
        videoStart = true;

        displayW = width;
        displayH = height;
        glSurfaceView = myGlSurfaceView;
        displayView = view;
        startGlDecode();

        return 0;
    }


    /**
     * Like initGlVideo with no GL view: the decoder is set to pixFormat, and each decoded frame's
     * Y, U and V planes go to callback, registered under the decoder id until releaseVideo.
     */
    public synchronized int initSoftDecode(int width, int height, int pixFormat, H264Decoder.H264DecoderCallback callback) {
        // initGlVideo runs first because it assigns the softDecodeId used by the two calls after
        // it.
        initGlVideo(null, null, width, height);
        H264Decoder.SetPixFormat(softDecodeId, pixFormat);
        H264Decoder.addDataCallback(softDecodeId, callback);
        return 0;
    }


    public void pause() {
        // Before init or after release the id is 0, so the call does nothing.
        if (softDecodeId == 0) {
            return;
        }
        render = false;
    }


    public void releaseVideo() {
        // Taking the list lock makes release wait for any decode in progress. Afterwards the
        // worker sees videoStart false and leaves its loop.
        synchronized (dataList) {
            H264Decoder.removeDataCallback(softDecodeId);
            H264Decoder.Destroy(softDecodeId);
            // The pool is shut down before the id is zeroed, since its key is built from the id.
            DecoderPoolRegistry.getPool(String.valueOf(softDecodeId)).shutdown();

            videoStart = false;
            softDecodeId = 0;
            if (surface != null) {
                surface.release();
                surface = null;
            }
            if (displayView != null) {
                displayView = null;
            }
            if (dataList != null) {
                dataList.clear();
            }
            softDecodeId = 0;

            displayW = 0;
            displayH = 0;
        }
    }

    public void resume() {
        if (softDecodeId == 0) {
            return;
        }
        render = true;
    }


    public void videoWriteByteBuffer(byte[] data) {
        synchronized (dataList) {
            if (dataList == null) {
                return;
            }
            if (count < 10) {
                DecoderLog.debug(TAG, "put video Data length:" + data.length);
                count++;
            }
            // At 70 queued frames removeFrame drops a run starting at the first I-frame. If no
            // I-frame is queued, nothing is dropped and the list keeps growing.
            if (dataList.size() >= 70) {
                WXCastLog.d("VideoBufferSoftDecode", "dataList size " + dataList.size() + "removeFrame ");
                removeFrame();
            }

            // These counters grow whether or not a callback is set, so the first report also
            // counts frames written before setRenderInfoCallback.
            receiveFrameRate++;
            receiveBiteRate += data.length;


            dataList.add(data);

            if (renderInfoCallback != null) {
                if (time == 0) {
                    time = System.currentTimeMillis();
                }
                // Example: a window started at 1000 ms and a write at 2005 ms sends a report and
                // starts a new window at 2005. Reports happen only on writes, so a stalled stream
                // sends none.
                if (System.currentTimeMillis() - time >= 1000) {
                    time = System.currentTimeMillis();
                    if (renderInfoCallback != null) {
                        renderInfoCallback.onRenderStatus(new RenderStatus(receiveFrameRate, renderFrameCount, receiveBiteRate));
                        receiveFrameRate = 0;
                        renderFrameCount = 0;
                        receiveBiteRate = 0;
                    }

                }
            }
        }

    }

    /**
     * The new callback is first used on the next write.
     */
    public void setRenderInfoCallback(RenderInfoCallback renderInfoCallback) {
        this.renderInfoCallback = renderInfoCallback;
    }
}
