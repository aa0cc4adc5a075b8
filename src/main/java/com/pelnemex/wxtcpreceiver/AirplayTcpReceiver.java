/*
 * Singleton that receives H.264 video and audio frames from a TCP server and renders them into a
 * caller-supplied TextureView. activate must run first: it sets the static active flag from an
 * activation check, and attachView and startServer do nothing while that flag is false.
 * setServiceArgs and setWebPort should precede attachView, which installs the surface listener,
 * builds the audio decoder and starts the display and web services with those ports. startServer
 * forwards connection events to the caller and feeds frames in: the first video frame after a
 * surface becomes available sizes the view and prepares the decoder the surface callback created,
 * and later frames are queued to it.
 */
package com.pelnemex.wxtcpreceiver;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.pelnemex.WXMedia.H264Decoder;
import com.pelnemex.WXMedia.TcpDataListener;
import com.pelnemex.WXMedia.TcpServer;
import com.pelnemex.amcastreceiver.MirrorCastApplication2;
import com.pelnemex.amcastreceiver.service.AndroidDisplayService;
import com.pelnemex.decoder.audio.AudioBufferDecode;
import com.pelnemex.decoder.callback.AirplayDecoderCallback;
import com.pelnemex.decoder.video.AirplayDecoder;
import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.mirrorcast.screencast.jetty.MirrorWebService;
import com.pelnemex.sdk.manager.WxActiveManager;
import com.pelnemex.wxtcpreceiver.api.TcpListener;

public class AirplayTcpReceiver {
    private static final String TAG = "b";

    private static int sampleRate = 48000;
    /**
     * Created eagerly at class load; the constructor is private, so getInstance always returns
     * this object.
     */
    private static AirplayTcpReceiver instance = new AirplayTcpReceiver();
    /**
     * Static and volatile because activate writes it while the surface and TCP listener callbacks
     * read it.
     */
    private static volatile boolean active = false;
    private static String appName = "android-agoratcp-receiver";


    AirplayDecoder decoder;
    private Surface surface;
    private TextureView textureView;
    /**
     * Size of the TextureView's surface from the last available callback; resetTextureView fits
     * the video into it.
     */
    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * Frame size parsed from the first video frame, used for the texture buffer size and for the
     * fit.
     */
    private int videoWidth;
    private int videoHeight;
    private AudioBufferDecode audioDecoder;
    /**
     * Set again for each new decoder, so that the next video frame is used to size the view and
     * prepare that decoder.
     */
    private boolean firstFrame = true;
    /**
     * Ports for the display service; they stay 0 unless setServiceArgs runs before attachView.
     */
    int serviceArg1,serviceArg2;
    Context context;
    /**
     * Port for the web service; 0 unless setWebPort runs before attachView.
     */
    int webPort;

    private AirplayTcpReceiver() {

    }

    // creates the decoder once the surface texture becomes available
    private void initSurfaceListener() {
        if (!active) {
            return;
        }
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
                TcpReceiverLog.logDebug(TAG, "onSurfaceTextureAvailable width:" + width + " height:" + height);

                surfaceWidth = width;
                surfaceHeight = height;

                AirplayTcpReceiver.this.surface = new Surface(surface);

                // decoder stays null until this callback fires; frames that arrive before then are
                // dropped, and each new decoder is prepared from the next frame.
                decoder = new AirplayDecoder(AirplayTcpReceiver.this.surface);
                firstFrame = true;
                decoder.setUseH265(false);    // use h264
                decoder.setCallback(new AirplayDecoderCallback() {
                    @Override
                    public void onRenderError() {
                    }

                    @Override
                    public void resetFormat(int width, int height) {

                    }
                });


            }

            @Override
            public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
                // Returning true lets the TextureView release the SurfaceTexture itself after the
                // Surface wrapping it is released.
                AirplayTcpReceiver.this.surface.release();
                return true;
            }

            @Override
            public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
                TcpReceiverLog.logDebug(TAG, "onSurfaceTextureSizeChanged width:" + width + " height:" + height);
            }

            @Override
            public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {

            }
        });
    }

    private void resetTextureView() {
        if (!active) {
            return;
        }
        // Posted so that the buffer and layout changes run on the view's UI thread rather than on
        // the thread delivering the frame.
        textureView.post(new Runnable() {
            @Override
            public void run() {
                // Makes the texture buffer match the video frame size instead of the view's
                // default buffer size.
                textureView.getSurfaceTexture().setDefaultBufferSize(videoWidth, videoHeight);
                TcpReceiverLog.logDebug(TAG, "resetTextureView");
                TcpReceiverLog.logDebug(TAG, "surfaceWidth:" + surfaceWidth + " surfaceHeight:" + surfaceHeight);

                ViewGroup.LayoutParams params = textureView.getLayoutParams();
                // Fits to width when both are landscape and the surface's aspect ratio is narrower
                // than the video's, or when a portrait surface shows landscape video; otherwise
                // fits to height. E.g. surface 1080x1920 with video 1920x1080 fits to width:
                // height = 1080/1920*1080 = 607, top = (1920-607)/2 = 656. Surface 1920x1080 with
                // video 1440x1080 fits to height: width 1440, left 240.
                if ((surfaceWidth > surfaceHeight && videoWidth > videoHeight && surfaceWidth * 1.0f / surfaceHeight < videoWidth * 1.0f / videoHeight) ||
                        (surfaceWidth < surfaceHeight && videoWidth > videoHeight)
                ) {
                    TcpReceiverLog.logDebug(TAG, "以宽为基准缩放");
                    params.height = (int) (surfaceWidth * 1.0f / videoWidth * videoHeight);
                    params.width = surfaceWidth;
                    textureView.setTop((surfaceHeight - params.height) / 2);
                    textureView.setBottom(textureView.getTop() + params.height);
                } else {
                    TcpReceiverLog.logDebug(TAG, "以高为基准缩放");
                    params.width = (int) (surfaceHeight * 1.0f / videoHeight * videoWidth);
                    params.height = surfaceHeight;
                    textureView.setLeft((surfaceWidth - params.width) / 2);
                    textureView.setRight(textureView.getLeft() + params.width);
                }
                TcpReceiverLog.logDebug(TAG, "resetTextureView width:" + params.width + " height:" + params.height);
                textureView.setLayoutParams(params);
            }
        });
    }

    /**
     * Activates with key and secret under appName and version 1.0.1, and only a successful
     * isActive result enables the receiver. Both app components are initialized either way, the
     * second with the device model appended to the title in brackets.
     */
    public void activate(Application application,Intent data,String title,int icon,String key,String secret){
        WxActiveManager.getInstance(application).active(application,key,secret,appName,"1.0.1");
        active = WxActiveManager.getInstance(application).isActive(secret,appName).isSuccess();
        // Kept for starting the web service in attachView.
        context = application.getApplicationContext();

        MirrorCastApplication.getInstance().init(application,data,title);
        MirrorCastApplication.getInstance().setNotificationIcon(icon);
        MirrorCastApplication2.getInstance().init3(application,title+"["+ Build.MODEL+"]");

    }

    public void attachView(TextureView textureView) {
        TcpReceiverLog.logDebug(TAG, "init");

        if (!active) {
            return;
        }
        if (textureView == null) {
            return;
        }

        this.textureView = textureView;

        // init view
        initSurfaceListener();

        audioDecoder = new AudioBufferDecode();
        // Audio decoding is set up at the 48000 sample rate here; onAudioData ignores data until
        // this decoder exists.
        audioDecoder.addAudio(sampleRate, true, false, 4096, "");
        AndroidDisplayService.getInstance().startWithTwoPorts(serviceArg1, serviceArg2);
        // The check keeps a second attachView from starting the web service again, while the
        // display service is started on every call.
        if (!MirrorWebService.isStarted()){
            MirrorWebService.startWebService(context,webPort);
        }
    }
    public void setServiceArgs(int port1,int port2){
        serviceArg1 = port1;
        serviceArg2 = port2;
    }

    /**
     * port is the TcpServer listening port; tcpListener may be null, in which case connect and
     * disconnect events are simply not forwarded.
     */
    public void startServer(TcpListener tcpListener, int port) {
        TcpReceiverLog.logDebug(TAG, "startServer");
        if (!active) return;
        TcpServer.getInstance().addListener(new TcpDataListener() {
            @Override
            public void onConnect(int socket_index) {
                if (tcpListener != null) {
                    tcpListener.onConnect(socket_index);
                }

            }

            @Override
            public void onDisconnect(int socket_index) {
                if (tcpListener != null) {
                    tcpListener.onDisconnect(socket_index);
                }

            }


            @Override
            public void onVideoData(byte[] data) {
                // Works on a private copy of the payload, which is what gets parsed and queued to
                // the decoder.
                byte[] videoData = new byte[data.length];
                System.arraycopy(data, 0, videoData, 0, data.length);
                if (firstFrame) {
                    videoWidth = H264Decoder.GetWidth(videoData, videoData.length);
                    videoHeight = H264Decoder.GetHeight(videoData, videoData.length);

                    TcpReceiverLog.logDebug(TAG, "get width:" + videoWidth + " height:" + videoHeight);

                    resetTextureView();
                    // If no decoder exists yet or prepare fails, this frame is dropped. firstFrame
                    // is still cleared, so following frames are queued without a new prepare until
                    // another surface-available callback resets it.
                    if (decoder == null || !decoder.prepare(videoWidth, videoHeight)) {
                        TcpReceiverLog.logError(TAG, "mAirplayDecoder prepare error");
                    } else {
                        if (decoder != null) {
                            decoder.putDataToList(videoData);
                        }
                    }
                    firstFrame = false;
                } else {
                    if (decoder != null) {
                        decoder.putDataToList(videoData);
                    }
                }
            }

            @Override
            public void onAudioData(byte[] data) {
                TcpReceiverLog.logDebug(TAG, "onAudioData:" + data.length);
                // Empty payloads are skipped.
                if (data.length > 0) {
                    if (audioDecoder != null) {
                        audioDecoder.audioWriteByteBuffer(data, "");
                    }
                }
            }
        });

        TcpServer.getInstance().Start(port);

    }

    public static AirplayTcpReceiver getInstance() {
        return instance;
    }

    public void setWebPort(int port){
        this.webPort = port;
    }
}
