/*
 * Plays a mirrored screen and its audio received over TCP. It reads the frame size from the
 * launching intent, adds a mirror layout to the grid, starts its video decoder and an audio
 * decoder, then registers a listener on the shared TcpServer that feeds video frames to the layout
 * and audio bytes to the decoder. A one-second watchdog on the main-thread handler closes the
 * screen when no non-empty video frame came in since the previous tick. A disconnect or an empty
 * frame also closes it. onStop cancels the watchdog and onRestart rearms it, while onDestroy
 * unregisters the listener and releases both decoders.
 */
package com.belvetro.main.tv.page.tcp;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;

import com.pelnemex.WXMedia.TcpDataListener;
import com.pelnemex.WXMedia.TcpServer;
import com.pelnemex.amcast.advanced.receiver.AndroidMirrorLayout;
import com.pelnemex.baselib.tv.BaseLandActivity;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.decoder.audio.AudioBufferDecode;
import com.pelnemex.decoder.callback.AirplayDecoderCallback;
import com.belvetro.main.tv.LayoutRes;
import com.belvetro.main.tv.databinding.MirrorGridBinding;

import me.goldze.mvvmhabit.base.BaseViewModel;

public class TcpReceiverActivity extends BaseLandActivity<MirrorGridBinding, BaseViewModel> {

    private AudioBufferDecode audioDecoder;
    /**
     * Passed to addAudio in initData; it is static, so every instance uses the same rate.
     */
    private static int sampleRate = 48000;

    AndroidMirrorLayout mirrorLayout;
    /**
     * Frame size from the launching intent, 0 when the extra is absent, handed as is to
     * startVideo.
     */
    private int videoHeight = 0;
    private int videoWidth = 0;

    /**
     * Static so isReceiving() works without an instance. initData and onRestart set it true and
     * onStop sets it false.
     */
    private static boolean receiving = false; // 是否在接收数据状态
    /**
     * Set by each non-empty video frame and cleared by each watchdog tick that finds it set, so it
     * records whether video arrived during the last interval.
     */
    private boolean hasData = false ;
    /**
     * Kept so onDestroy can remove this exact listener from the shared server.
     */
    private TcpDataListener tcpListener;
    /**
     * Bound to the main looper, so the watchdog ticks and the finish calls they make run on the UI
     * thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void initParam() {
        super.initParam();
        Intent intent = getIntent();
        // Without an intent both sizes stay 0.
        if (intent != null) {
            videoHeight = intent.getIntExtra("videoHeight", 0);
            videoWidth = intent.getIntExtra("videoWidth", 0);
        }
    }

    @Override
    public void initData() {
        super.initData();
        receiving = true;
        mirrorLayout = new AndroidMirrorLayout(this, "");
        mirrorLayout.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
        binding.mirrorGrid.addView(mirrorLayout);
        // The layout sets the decoder up once the TextureView surface exists. putVideoData
        // drops frames that arrive earlier.
        mirrorLayout.startVideo(videoWidth, videoHeight, new AirplayDecoderCallback() {
            @Override
            public void resetFormat(int width, int height) {

            }

            @Override
            public void onRenderError() {

            }
        });
        // Created before the TCP listener is added, so onAudioData finds it set from the first
        // packet.
        audioDecoder = new AudioBufferDecode(); // 音频解码器
        audioDecoder.addAudio(sampleRate, true, false, 4096, "");
        // The listener is stored in the field as it is registered, which lets onDestroy remove it
        // later.
        TcpServer.getInstance().addListener(tcpListener = new TcpDataListener() {
            @Override
            public void onConnect(int id) {

            }

            @Override
            public void onDisconnect(int id) {
                // A disconnect of any connection id closes this screen.
                finish();
            }

            @Override
            public void onVideoData(byte[] bytes) {
                Logger.errorTagged( "TcpReceiverActivity","onVideoData:" + bytes.length);
                // A zero-length frame is taken as the end of the stream and closes the screen
                // instead of reaching the decoder.
                if(bytes.length>0){
                    hasData = true;
                    mirrorLayout.putVideoData(bytes, bytes.length);
                }else{
                    finish();
                }
            }

            @Override
            public void onAudioData(byte[] bytes) {
                Logger.errorTagged( "TcpReceiverActivity","onVideoData:" + bytes.length);
                // Audio packets that come before the decoder exists are dropped.
                if (audioDecoder != null) {
                    audioDecoder.audioWriteByteBuffer(bytes, "");
                }
            }
        });
        // The first tick comes one second after setup, so a frame must arrive in that first
        // second. For example, a frame at 0.4 s lets the 1 s tick pass. With no frame before 2 s,
        // the 2 s tick finishes the activity.
        handler.postDelayed(dataTimeoutTask, 1000);
    }

    @Override
    public int initVariableId() {
        return 0;
    }

    @Override
    public int initContentView(Bundle bundle) {
        return LayoutRes.tv_main_activity_tcp_receiver;
    }


    // Closes the receiver when no video data arrived during the last second.
    Runnable dataTimeoutTask = new Runnable() {
        @Override
        public void run() {
            Logger.debugTagged("TcpReceiverActivity", "hasDate:" + hasData);
            // The next tick is scheduled and the flag is cleared, so the following tick passes
            // only if a new frame sets it again.
            if (hasData) {
                handler.postDelayed(dataTimeoutTask, 1000);
                hasData = false;
            }else{
                finish();
            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        receiving = false;
        // Removing the pending tick keeps a stopped screen from finishing itself while in the
        // background.
        handler.removeCallbacks(dataTimeoutTask);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        receiving = true;
        // Rearms the watchdog that onStop cancelled; the first tick after a restart still needs a
        // frame within one second.
        handler.postDelayed(dataTimeoutTask, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed before the decoders are released, so no further packets reach
        // them.
        TcpServer.getInstance().removeListener(tcpListener);
        audioDecoder.removeAllAudio();
        mirrorLayout.releaseVideo();
    }

    public static boolean isReceiving(){
        return receiving;
    }
}
