/*
 * A RelativeLayout that shows one sender's mirrored video stream and turns gestures on it into
 * control input for that sender. Construction reads the soft/hard decode setting and builds a
 * render view, plus a hidden placeholder image and a hidden black cover. Once the render surface
 * exists and a stream size is known, startVideo creates either a software decoder that draws YUV
 * planes into the view or an AirplayDecoder that writes to a Surface wrapping the view's texture;
 * putVideoData then feeds frames to whichever decoder exists. resetSurface fits the view to the
 * stream's aspect ratio. Gestures go to InputEventDispatcher as mouse events when deviceType is 0,
 * or are recorded and sent as an AccessibilityControl JSON command when deviceType is 3.
 */
package com.pelnemex.amcast.advanced.receiver;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelnemex.WXMedia.H264Decoder;
import com.pelnemex.amcast.advanced.api.callback.StateCallback;
import com.pelnemex.amcast.advanced.receiver.bean.TimedIndexPair;
import com.pelnemex.amcast.advanced.receiver.bean.ActionBean;
import com.pelnemex.amcastreceiver.MirrorCastApplication2;
import com.pelnemex.amcastreceiver.api.ReceiverApi;
import com.pelnemex.amcastreceiver.api.log.ApiLogger;
import com.pelnemex.amcastreceiver.client.ChannelSocketClient;
import com.pelnemex.amcastreceiver.logic.PullReceiverServerLogic;
import com.pelnemex.amcastreceiver.manager.AMCastDeviceManager;
import com.pelnemex.amcastreceiver.manager.MirrorSettingManager;
import com.pelnemex.amcastreceiver.manager.SignalChannelManager;
import com.pelnemex.amcastreceiver.servlet.DeviceConnection;
import com.pelnemex.decoder.callback.AirplayDecoderCallback;
import com.pelnemex.decoder.callback.RenderInfoCallback;
import com.pelnemex.decoder.video.AirplayDecoder;
import com.pelnemex.decoder.video.RenderStatus;
import com.pelnemex.decoder.video.VideoBufferSoftDecode;
import com.pelnemex.decoder.view.WxCastRender;
import com.pelnemex.decoder.view.WxCastRenderView;
import com.pelnemex.wincastreceiver.mgr.InputEventDispatcher;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;
import com.melvovan.wxcastprotocol.WxCastAction;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives gesture callbacks from its own render view. Every handler first checks canControl, and
 * with control off only a single tap does anything: it is passed to clickListener as a plain
 * click.
 */
public class AndroidMirrorLayout extends RelativeLayout implements WxCastRenderView.OnGestureListener {
    /**
     * showMode is only stored here; the transform applied depends on mirrorMode alone.
     * resetSurface calls this again after initRenderSize so the transform is reapplied to the
     * resized view.
     */
    public void setShowMode(int showMode) {
        this.showMode = showMode;
        if (renderView != null) {
            renderView.defaultTransform();
            if (mirrorMode) {
                // Scaling X by -1 flips the picture left to right.
                renderView.postScale(-1,1);
            }
        }
    }

    /**
     * Only gets clicks while control is off; with control on, taps become remote input instead.
     */
    public interface GestureListener {
        void onClick(View v);
    }

    /**
     * Added hidden behind the black cover; in hard-decode mode releaseVideo drops this reference.
     */
    private ImageView placeholderView;
    private AirplayDecoder airplayDecoder;
    /**
     * Added last, so when made visible it sits above both the render view and the placeholder.
     */
    private ImageView blackCover;
    private String deviceName;
    public String getDeviceName() {
        return deviceName;
    }
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
    private String deviceId;

    private int deviceType;
    public int getDeviceType() {
        return deviceType;
    }
    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Wraps the hard-decode texture when it becomes available and is released when that texture is
     * destroyed.
     */
    private Surface previewSurface;
    /**
     * The Surface the AirplayDecoder renders into; each hard-decode initVideo releases the
     * previous one before making a new one.
     */
    private Surface decoderSurface;
    /**
     * resetSurface work posted from initVideo and decoder callbacks runs on this handler's thread.
     */
    private Handler handler;

    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Only created in soft-decode mode, by initVideo; releaseVideo releases it and sets it back to
     * null.
     */
    private VideoBufferSoftDecode softDecoder;
    private Context context;
    /**
     * Outside listener that texture events are forwarded to. In soft-decode mode it only gets
     * onSurfaceTextureAvailable, with a null texture and the stream size.
     */
    private TextureView.SurfaceTextureListener surfaceTextureListener;

    private WxCastRenderView renderView;
    public WxCastRenderView getMirrorSurfaceView() {
        return renderView;
    }
    /**
     * Copied from MirrorSettingManager in initialize; decides which render view and which decoder
     * are built.
     */
    private boolean softDecodeEnabled;
    private boolean canControl;
    /**
     * Read when a decoder is created, so a new decoder starts paused or running to match.
     */
    private boolean paused;
    private boolean running;

    // 控制模式宽高度
    int controlWidth;
    /**
     * When either is zero, recordTouchDown and recordTouchMove fill both from ReceiverApi before
     * mapping a point.
     */
    int controlHeight;
    // 显示模式
    private int showMode;
    private boolean mirrorMode;
    /**
     * Stream size from startVideo. Zero means no stream yet: surface-ready callbacks then skip
     * starting video and resetSurface skips resizing.
     */
    int mediaFormatWidth;
    int mediaFormatHeight;

    /**
     * Gets a TimedIndexPair of receive frame rate, render frame rate and receive bitrate each time
     * a decoder reports render status.
     */
    private StateCallback renderStatusCallback;
    /**
     * Kept by startVideo so a surface that becomes ready later can start the decoder with the same
     * callback.
     */
    private AirplayDecoderCallback decoderCallback;
    public void setRenderStatusCallback(StateCallback renderStatusCallback) {
        this.renderStatusCallback = renderStatusCallback;
    }
    /**
     * Measured in onLayout; once both are non-zero, resetSurface uses them in place of the current
     * measured size.
     */
    private int layoutWidth;
    private int layoutHeight;
    boolean decodeModeChanged;


    //手势发送延迟时间
    long lastScrollTime, delayTime;
    /**
     * Gesture being recorded for deviceType 3. Null means none is in progress; the next recorded
     * move then starts a new one.
     */
    ActionBean touchRecord;
    /**
     * Render surface bounds in view pixels, rebuilt on every recorded touch and cleared by
     * resetSurface.
     */
    Rect surfaceRect;
    GestureListener clickListener;

    public SendActionListener getSendActionListener() {
        return sendActionListener;
    }

    public void setSendActionListener(SendActionListener sendActionListener) {
        this.sendActionListener = sendActionListener;
    }

    private SendActionListener sendActionListener;

    /**
     * Builds {"Action":"AccessibilityControl","Operation":...}, where Operation holds startTime,
     * endTime and a points array of x, y and delayTime. The command goes to sendActionListener
     * when set and also through sendControlAction. The record is then cleared so the next move
     * starts a fresh gesture.
     */
    private void sendAccessibilityControl(ActionBean touchRecord) {
        try {
            JSONObject commandObj = new JSONObject();
            commandObj.put("Action", "AccessibilityControl");
            JSONObject dataObj = new JSONObject();
            dataObj.put("startTime", touchRecord.getStartTime());
            dataObj.put("endTime", touchRecord.getEndTime());
            JSONArray pointsArray = new JSONArray();
            // A record with no point list still sends an empty points array.
            if (touchRecord.getPoints() != null) {
                for (ActionBean.Point point : touchRecord.getPoints()) {
                    JSONObject pointObj = new JSONObject();
                    pointObj.put("x", point.getX());
                    pointObj.put("y", point.getY());
                    pointObj.put("delayTime", point.getDelayTime());
                    pointsArray.put(pointObj);
                }
            }
            dataObj.put("points", pointsArray);
            // Operation is the inner object serialised to a string, so the whole command carries
            // it as a JSON string rather than as a nested object.
            commandObj.put("Operation", dataObj.toString());
            if (sendActionListener != null) {
                sendActionListener.send(commandObj.toString(), deviceId);
            }
            sendControlAction(commandObj.toString());
            // Skipped if building the JSON throws, in which case the same record keeps collecting
            // points.
            this.touchRecord = null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false and does nothing until the render view and its texture exist; startVideo has
     * already stored the stream size, so the surface-ready callback retries later. In soft mode
     * frames are decoded to Y, U and V buffers that the view draws. In hard mode a fresh
     * AirplayDecoder writes to a new Surface on the view's texture. In both modes resetSurface is
     * posted afterwards.
     */
    private boolean initVideo(int w, int h, final AirplayDecoderCallback callback) {
        if (renderView == null || renderView.getSurfaceTexture() == null) {
            ApiLogger.logDebug("AndroidMirrorLayout", "videoInit error");
            return false;
        }
 
        if (softDecodeEnabled) {

            softDecoder = new VideoBufferSoftDecode();
            // 软解码调整surface大小
            renderView.setRenderSize(mediaFormatWidth, mediaFormatHeight);
            softDecoder.initSoftDecode(mediaFormatWidth, mediaFormatHeight, 0, new H264Decoder.H264DecoderCallback() {
                @Override
                public void onDataCallback(long data, ByteBuffer yBuffer, ByteBuffer uBuffer, ByteBuffer vBuffer) {
                    renderView.drawFrame(yBuffer, uBuffer, vBuffer);
                }
            });

            if (paused) {
                softDecoder.pause();
            } else {
                softDecoder.resume();
            }
            softDecoder.setRenderInfoCallback(new RenderInfoCallback() {
                @Override
                public void onRenderStatus(RenderStatus renderInfo) {
                    if (renderStatusCallback != null) {
                        renderStatusCallback.onStateChanged(new TimedIndexPair(renderInfo.receiveFrameRate, renderInfo.renderFrameRate, renderInfo.receiveBiteRate));
                    }
                }
            });
        } else {
            // Any previous decoder and its Surface are released first, so only one decoder ever
            // writes to the texture.
            if (airplayDecoder != null) {
                airplayDecoder.release();
                airplayDecoder = null;
            }
            if (decoderSurface != null) {
                decoderSurface.release();
            }
            Surface surface = new Surface(renderView.getSurfaceTexture());
            decoderSurface = surface;
            airplayDecoder = new AirplayDecoder(surface);
            // The decoder is given the device id as its IP.
            airplayDecoder.setIp(deviceId);
            if (paused) {
                airplayDecoder.pause();
            } else {
                airplayDecoder.resume();
            }
            airplayDecoder.setRenderInfoCallback(new RenderInfoCallback() {
                @Override
                public void onRenderStatus(RenderStatus renderInfo) {
                    if (renderStatusCallback != null) {
                        renderStatusCallback.onStateChanged(new TimedIndexPair(renderInfo.receiveFrameRate, renderInfo.renderFrameRate, renderInfo.receiveBiteRate));
                    }
                }
            });
            airplayDecoder.setCallback(new AirplayDecoderCallback() {
                @Override
                public void onRenderError() {
                    Log.e("AndroidMirrorLayout", "onRenderError");
                    if (callback != null) {
                        callback.onRenderError();
                    }
                }

                @Override
                public void resetFormat(final int width, final int height) {
                    ApiLogger.logDebug("AndroidMirrorLayout", "resetFormat width:" + width + "height:" + height);

                    // Moves resetSurface onto the handler thread. The reported width and height
                    // are only logged: mediaFormatWidth and mediaFormatHeight keep the values from
                    // startVideo.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resetSurface();
                        }
                    }, 1);

                }
            });
            // A failed prepare is reported through the caller's callback, but initVideo still
            // returns true and still posts resetSurface.
            if (!airplayDecoder.prepare(w, h)) {
                if (callback != null) {
                    callback.onRenderError();
                }
            }
        }
        // Runs after initVideo returns, so the view is resized on the handler's thread rather than
        // inside the caller.
        handler.post(new Runnable() {
            @Override
            public void run() {
                resetSurface();
            }
        });

        return true;
    }

    /**
     * Rewrites the event's position in place from view pixels to sender pixels. For example, with
     * a 1920x1080 control size and a 960x540 surface, (100, 50) becomes (200, 100). Callers then
     * mutate the same event's action between sends.
     */
    private void scaleEvent(MotionEvent event) {
        float x = event.getX() ;
        float y = event.getY();
        float scaleX = controlWidth * 1.0f / renderView.getSurfaceWidth();
        float scaleY = controlHeight * 1.0f / renderView.getSurfaceHeight();
        event.setLocation(x * scaleX, y * scaleY);
    }

    /**
     * Called from the constructor and from setDecodeMode; the setting must be read before
     * rebuildViews so the matching render view type is built.
     */
    public void initialize() {

        WXCastLog.d("AndroidMirrorLayout", "init deviceType:" + deviceType);
        softDecodeEnabled = MirrorSettingManager.getInstance().isSoftDecode();
        rebuildViews();
    }

    public void setCanControl(boolean canControl) {
        this.canControl = canControl;
    }


    public void setSurfaceTextureListener(TextureView.SurfaceTextureListener surfaceTextureListener) {
        this.surfaceTextureListener = surfaceTextureListener;
    }

    /**
     * For deviceType 0 with PC control on, sends four events from the one event object, with the
     * down flag alternating true, false, true, false and the action set to UP, DOWN, UP after the
     * first send. This forms two clicks, and the result comes from the last send.
     */
    @Override
    public boolean onDoubleTap(MotionEvent event) {
        if (!canControl) {
            return false;
        }
        scaleEvent(event);
        if (deviceType == 0) {
            //模拟鼠标活动事件
            if (MirrorCastApplication2.getInstance().isPcControlEnabled()) {
                InputEventDispatcher.getInstance().sendMotionEvent(deviceId, event, true);
                event.setAction(MotionEvent.ACTION_UP);
                InputEventDispatcher.getInstance().sendMotionEvent(deviceId, event, false);
                event.setAction(MotionEvent.ACTION_DOWN);
                InputEventDispatcher.getInstance().sendMotionEvent(deviceId, event, true);
                event.setAction(MotionEvent.ACTION_UP);
                return InputEventDispatcher.getInstance().sendMotionEvent(deviceId, event, false);
            }
        }
        return false;
    }

    /**
     * Records the measured size before the children are laid out, for resetSurface to use.
     */
    @Override
    protected void onLayout(boolean b, int i, int i1, int i2, int i3) {
        layoutWidth = getMeasuredWidth();
        layoutHeight = getMeasuredHeight();

        super.onLayout(b, i, i1, i2, i3);
    }

    /**
     * For deviceType 0, sends a down/up pair with the meta flag set to true.
     */
    @Override
    public void onLongPress(MotionEvent event) {
        if (!canControl) {
            return;
        }
        scaleEvent(event);
        if (deviceType == 0) {
            //模拟鼠标活动事件
            if (MirrorCastApplication2.getInstance().isPcControlEnabled()) {
                InputEventDispatcher.getInstance().sendMotionEventWithMeta(deviceId, event, true, true);
                event.setAction(MotionEvent.ACTION_UP);
                InputEventDispatcher.getInstance().sendMotionEventWithMeta(deviceId, event, false, true);
            }
        }
    }

    /**
     * Type 0 forwards the scaled event as a mouse drag. Type 3 leaves the event unscaled, because
     * mapPoint does its own scaling from the raw view coordinates.
     */
    @Override
    public boolean onScroll(MotionEvent event, boolean downEvent) {
        if (!canControl) {
            return false;
        }
        if (!canControl) {
            return false;
        }
        if (deviceType == 0) {
            scaleEvent(event);
            if (MirrorCastApplication2.getInstance().isPcControlEnabled()) {
                //模拟鼠标活动事件
                return InputEventDispatcher.getInstance().sendMotionEvent(deviceId, event, true);
            }
        } else if (deviceType == 3) {
            // For example, scrolls at 1000 ms and 1016 ms give the second point a delayTime of 16.
            delayTime = System.currentTimeMillis() - lastScrollTime;
            lastScrollTime = System.currentTimeMillis();
            recordTouchMove(event);
            return true;
        }
        return false;
    }

    /**
     * Ends a drag. For type 3 the scaling done first has no effect, because recordTouchUp uses
     * only the time.
     */
    @Override
    public boolean onScrollUp(MotionEvent event, boolean up) {
        if (!canControl) {
            return false;
        }
        scaleEvent(event);
        if (deviceType == 0) {
            if (!canControl) {
                return false;
            }
            if (MirrorCastApplication2.getInstance().isPcControlEnabled()) {
                return InputEventDispatcher.getInstance().sendMotionEvent(deviceId, event, false);
            }
        } else if (deviceType == 3) {
            recordTouchUp(event, System.currentTimeMillis());
            return true;
        }
        return false;
    }

    /**
     * For type 3, synthesises a whole tap: a down point with delay 0, a second point at the same
     * spot with delay 100, and an end time 100 ms after now. If the tap falls outside the surface,
     * the record still goes out with startTime 0 and no points.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent event, boolean confirmed) {
        Log.d("AndroidMirrorLayout", "onSingleTapConfirmed: " + event.getAction() + "  " + event.getX() + "  " + event.getY() + "  " + confirmed);
        if (!canControl) {
            if (clickListener != null) {
                clickListener.onClick(this);
            }
            return false;
        }

        if (deviceType == 0) {
            scaleEvent(event);
            if (MirrorCastApplication2.getInstance().isPcControlEnabled()) {
                //模拟鼠标活动事件
                InputEventDispatcher.getInstance().sendMotionEventWithMeta(deviceId, event, true, confirmed);
                event.setAction(MotionEvent.ACTION_UP);
                return InputEventDispatcher.getInstance().sendMotionEventWithMeta(deviceId, event, false, confirmed);
            }
        } else if (deviceType == 3) {
            recordTouchDown(event, System.currentTimeMillis());
            delayTime = 100;
            recordTouchMove(event);
            recordTouchUp(event, System.currentTimeMillis() + 100);
        }
        return false;
    }

    /**
     * resetSurface runs 100 ms later on this thread's looper, after the current size change has
     * been handled.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                resetSurface();
            }
        }, 100);
    }

    /**
     * For deviceType 0, forwards the wheel event with its direction flag.
     */
    @Override
    public boolean onWheel(MotionEvent event, boolean up) {
        if (!canControl) {
            return false;
        }
        scaleEvent(event);
        if (deviceType == 0) {
            if (!canControl) {
                return false;
            }
            if (MirrorCastApplication2.getInstance().isPcControlEnabled()) {
                return InputEventDispatcher.getInstance().sendTouchEvent(deviceId, event, up);
            }
        }
        return false;
    }

    /**
     * Removes every child, including any earlier render view, before creating the new set.
     */
    private void rebuildViews() {
        removeAllViews();
        createRenderView();
    }

    public AndroidMirrorLayout(Context context, String deviceId, Handler handler, int deviceType, String deviceName) {
        super(context);
        this.context = context;
        this.deviceId = deviceId;
        // Decoder events are moved onto this handler's thread; without one, the main thread.
        this.handler = handler != null ? handler : new Handler(Looper.getMainLooper());
        this.deviceType = deviceType;
        this.deviceName = deviceName;
        // Runs after all fields are set, because initialize reads deviceType and builds views that
        // use context.
        initialize();
    }

    /**
     * Defaults to deviceType 3 (recorded accessibility gestures), an empty name and a main-thread
     * handler.
     */
    public AndroidMirrorLayout(Context context, String deviceId) {
        this(context, deviceId, null, 3, "");
    }

    // The size of the sender's screen that control gestures are scaled to.
    public void setDeviceSize(int width, int height) {
        controlWidth = width;
        controlHeight = height;
    }

    /**
     * One frame of the stream for this device's decoder; dropped while no decoder runs.
     */
    public void putVideoData(byte[] data, int len) {
        // The soft path copies the first len bytes into a new array. The hard path does not
        // receive len, so the decoder gets the whole array.
        if (softDecodeEnabled) {
            if (softDecoder != null) {
                byte[] frame = new byte[len];
                System.arraycopy(data, 0, frame, 0, len);
                softDecoder.videoWriteByteBuffer(frame);
            }
        } else if (airplayDecoder != null) {
            airplayDecoder.putDataToList(data);
        }
    }


    /**
     * Uses layoutWidth and layoutHeight when both are non-zero, otherwise the measured size.
     * Resizing is skipped until a stream size is known. The view is aspect-fitted, told both the
     * stream and area sizes, and has its transform reapplied.
     */
    public void resetSurface() {
        if (renderView == null) {
            return;
        }
        WXCastLog.d("AndroidMirrorLayout", "resetSurface height:" + getMeasuredHeight() + "width:" + getMeasuredWidth());
        surfaceRect = null;
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (layoutHeight != 0 && layoutWidth != 0) {
            height = layoutHeight;
            width = layoutWidth;
        }
        if (mediaFormatWidth > 0 && mediaFormatHeight > 0) {
            resizeSurfaceLandscape(width, height);
            renderView.initRenderSize(mediaFormatWidth, mediaFormatHeight, width, height);
            setShowMode(showMode);
        }
    }

    /**
     * Does nothing when the setting already matches. Otherwise it saves the setting, releases the
     * decoder and rebuilds the views. The stream size and decoderCallback survive releaseVideo, so
     * the new view restarts video as soon as its surface is ready.
     */
    public void setDecodeMode(boolean softDecode) {
        if(softDecode == MirrorSettingManager.getInstance().isSoftDecode()){
            return;
        }
        MirrorSettingManager.getInstance().setSoftDecode(softDecode);
        releaseVideo();
        decodeModeChanged = true;
        initialize();
    }


    /**
     * Soft mode builds a GL render view whose surface-created callback stands in for texture
     * availability. Hard mode builds a TextureView-style view and forwards all four texture
     * events. Children are added in the order render view, placeholder, cover, so the cover ends
     * up on top.
     */
    private void createRenderView() {
        renderView = null;
        if (softDecodeEnabled) {
            WxCastRenderView localRenderView = new WxCastRenderView(context, true, new WxCastRender.OnSurfaceListener() {
                @Override
                public void onSurfaceCreate(GL10 gl, EGLConfig config) {
                    if (surfaceTextureListener != null) {
                        surfaceTextureListener.onSurfaceTextureAvailable(null, mediaFormatWidth, mediaFormatHeight);
                    }
                    // Starts video immediately if startVideo already set a stream size, for
                    // example after a decode-mode switch or an earlier call that found no surface.
                    if (mediaFormatWidth != 0 && mediaFormatHeight != 0) {
                        startVideo(mediaFormatWidth, mediaFormatHeight, decoderCallback);
                    }
                }

                @Override
                public void onSurfaceChanged(GL10 gl, int width, int height) {
                    WXCastLog.d("AndroidMirrorLayout", "onSurfaceChanged width:" + width + "height:" + height);
                }
            });
            renderView = localRenderView;
        } else {
            renderView  = new WxCastRenderView(context);
            renderView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture arg0, int w, int h) {
                    previewSurface = new Surface(arg0);
                    if (surfaceTextureListener != null) {
                        surfaceTextureListener.onSurfaceTextureAvailable(arg0, w, h);
                    }
                    if (mediaFormatWidth != 0 && mediaFormatHeight != 0) {
                        startVideo(mediaFormatWidth, mediaFormatHeight, decoderCallback);

                    }
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture arg0) {
                    Log.d("AndroidMirrorLayout", "onSurfaceTextureDestroyed" );
                    if (surfaceTextureListener != null) {
                        surfaceTextureListener.onSurfaceTextureDestroyed(arg0);
                    }
                    // Returning true tells the TextureView it may release the SurfaceTexture
                    // itself.
                    previewSurface.release();
                    return true;
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture arg0, int arg1, int arg2) {
                    Log.d("AndroidMirrorLayout", "onSurfaceTextureAvailable" );
                    if (surfaceTextureListener != null) {
                        surfaceTextureListener.onSurfaceTextureSizeChanged(arg0, arg1, arg2);
                    }
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture arg0) {
                    if (surfaceTextureListener != null) {
                        surfaceTextureListener.onSurfaceTextureUpdated(arg0);
                    }
                }

            });
        }
        // Gestures on the render view are routed to this layout's handlers.
        renderView.setOnGestureListener(this);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(renderView, layoutParams);

        // 占位图
        LayoutParams localLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        placeholderView = new ImageView(context);
        addView(placeholderView, localLayoutParams);
        placeholderView.setVisibility(View.GONE);

        // 黑色遮罩
        LayoutParams coverLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        blackCover = new ImageView(context);
        addView(blackCover, coverLayoutParams);
        blackCover.setBackgroundColor(Color.BLACK);
        blackCover.setVisibility(View.GONE);
    }

    /**
     * 控制模式屏幕比例
     * @param screenWidth
     * @param screenHeight
     */
    private void resizeSurfaceLandscape(int screenWidth, int screenHeight) {
        Log.d("AndroidMirrorLayout", "resetSurfaceLand " + "screenWidth:" + screenWidth + "，screenHeight:" + screenHeight);
        Log.d("AndroidMirrorLayout", "resetSurfaceLand " + "mMediaFormatWidth:" + mediaFormatWidth + "，mMediaFormatHeight:" + mediaFormatHeight);

        int width = screenWidth;
        int height = screenHeight;

        float localScreenRatio = height * 1.0f / width;
        float localVideoRatio = mediaFormatHeight * 1.0f / mediaFormatWidth;

        if (localVideoRatio > localScreenRatio) {
            width = (int) (height * 1.0f / localVideoRatio);
        } else {
            height = (int) (localVideoRatio * width);
        }

        LayoutParams layoutParams = (LayoutParams) renderView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        // Without centring, the letterboxed view would sit at the layout's top-left corner.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        renderView.setLayoutParams(layoutParams);
    }

    public void setOnGestureListener(GestureListener listener) {
        clickListener = listener;
    }

    /**
     * Always starts a new record and resets delayTime to 0. The first point is stored only if the
     * touch lands inside the surface; otherwise the record keeps startTime 0 and no points.
     */
    private void recordTouchDown(MotionEvent event, long touchDownTime) {
        surfaceRect = new Rect(0, 0, (int) renderView.getSurfaceWidth(), (int) renderView.getSurfaceHeight());
        float touchDownX = event.getX();
        float touchDownY = event.getY();
        touchRecord = new ActionBean();
        delayTime = 0;
        if (surfaceRect.contains((int) touchDownX, (int) touchDownY)) {
            Log.e("AndroidMirrorLayout", surfaceRect.left + "  " + surfaceRect.top + "  " + surfaceRect.right + "  " + surfaceRect.bottom);

            touchRecord.setStartTime(touchDownTime);
            if (touchRecord.getPoints() == null) {
                touchRecord.setPoints(new ArrayList<ActionBean.Point>());
            }
            List<ActionBean.Point> touchPoints = touchRecord.getPoints();
            // The sender size is fetched only when it has not been set, so a value given through
            // setDeviceSize is kept.
            if (controlWidth == 0 || controlHeight == 0) {
                controlWidth = ReceiverApi.getInstance().getControlWidth(deviceId);
                controlHeight = ReceiverApi.getInstance().getControlHeight(deviceId);
            }
            float[] scaleXY = mapPoint(touchDownX, touchDownY, surfaceRect, controlWidth, controlHeight);
            touchPoints.add(new ActionBean.Point(scaleXY[0], scaleXY[1], delayTime));
        }
    }

    /**
     * Uses one ratio for both axes, based on the surface width. When sender and stream share an
     * orientation, the ratio is controlWidth/surfaceWidth; otherwise it is
     * controlHeight/surfaceWidth. For example, a 1080x2400 sender showing a same-orientation
     * stream on a 540-wide surface gives a ratio of 2, so (100, 300) maps to (200, 600).
     */
    private float[] mapPoint(float touchDownX, float touchDownY, Rect surfaceRect, int controlWidth, int controlHeight) {
        float[] scaleXY = new float[2];
        float scaleRatio;
        // && binds tighter than ||, so this reads as "both portrait-or-square, or both
        // landscape-or-square".
        if (controlWidth <= controlHeight && mediaFormatWidth <= mediaFormatHeight || controlWidth >= controlHeight && mediaFormatWidth >= mediaFormatHeight) {
            scaleRatio = controlWidth * 1.0f / surfaceRect.width();
        } else {
            scaleRatio = controlHeight * 1.0f / surfaceRect.width();
        }
        // Callers build surfaceRect at (0, 0), so subtracting left and top leaves the coordinates
        // unchanged.
        float pointX = (touchDownX - surfaceRect.left) * scaleRatio;
        float pointY = (touchDownY - surfaceRect.top) * scaleRatio;
        scaleXY[0] = pointX;
        scaleXY[1] = pointY;
        return scaleXY;
    }

    /**
     * With no record in progress, the move starts one through recordTouchDown. Inside the surface,
     * a point is appended, and the start time is filled in if the down landed outside. Leaving the
     * surface after the gesture has started ends it and sends it, which clears the record.
     */
    private void recordTouchMove(MotionEvent event) {
        surfaceRect = new Rect(0, 0, (int) renderView.getSurfaceWidth(), (int) renderView.getSurfaceHeight());
        if (touchRecord != null) {
            float touchDownX = event.getX();
            float touchDownY = event.getY();
            if (surfaceRect.contains((int) touchDownX, (int) touchDownY)) {
                if (touchRecord.getStartTime() == 0) {
                    touchRecord.setStartTime(System.currentTimeMillis());
                }
                if (touchRecord.getPoints() == null) {
                    touchRecord.setPoints(new ArrayList<ActionBean.Point>());
                }
                List<ActionBean.Point> points = touchRecord.getPoints();
                if (controlWidth == 0 || controlHeight == 0) {
                    controlWidth = ReceiverApi.getInstance().getControlWidth(deviceId);
                    controlHeight = ReceiverApi.getInstance().getControlHeight(deviceId);
                }
                float[] scaleXY = mapPoint(touchDownX, touchDownY, surfaceRect, controlWidth, controlHeight);
                points.add(new ActionBean.Point(scaleXY[0], scaleXY[1], delayTime));
            } else if (touchRecord.getStartTime() != 0) {
                touchRecord.setEndTime(System.currentTimeMillis());
                sendAccessibilityControl(touchRecord);
            }
        } else {
            recordTouchDown(event, System.currentTimeMillis());
        }
    }

    /**
     * Stamps the end time and sends. Nothing happens when no record is in progress, for example
     * after the gesture was already sent on leaving the surface.
     */
    private void recordTouchUp(MotionEvent event, long touchUpTime) {
        if (touchRecord != null) {
            float touchDownX = event.getX();
            float touchDownY = event.getY();
            touchRecord.setEndTime(touchUpTime);
            sendAccessibilityControl(touchRecord);
        }
    }

    /**
     * Receives the same command string that sendControlAction sends, along with the device id.
     */
    public interface SendActionListener {
        void send(String action, String deviceId);
    }

    /**
     * Sends on a pooled thread through the first channel that holds deviceId. A socket client gets
     * the raw string, a signal-channel connection gets it wrapped by getControlMsg, and a pull
     * connection is tried last. If none has the device, the action is dropped.
     */
    public void sendControlAction(final String action) {
        ReceiverThreadPools.getPool("AccessibilityControl").execute(new Runnable() {
            @Override
            public void run() {
                if (AMCastDeviceManager.getInstance().getClients().get(deviceId) != null) {
                    ((ChannelSocketClient) AMCastDeviceManager.getInstance().getClients().get(deviceId)).send(action);
                } else if (SignalChannelManager.getInstance().getClients().get(deviceId) != null) {
                    ((DeviceConnection) SignalChannelManager.getInstance().getClients().get(deviceId)).sendMessage(WxCastAction.getControlMsg(action));
                } else if (PullReceiverServerLogic.getInstance().isConnected(deviceId)) {
                    PullReceiverServerLogic.getInstance().sendMessage(deviceId, action);
                }
            }
        });
    }

    /**
     * 释放解码器
     */
    public void releaseVideo() {
        // Synchronised on this layout. renderView is nulled in both modes but stays a child view
        // until rebuildViews removes it.
        synchronized (this) {
            running = false;
            ReceiverThreadPools.getPool("AccessibilityControl").shutdown();
            ApiLogger.logDebug("AndroidMirrorLayout", "videoQuit");
            if (softDecodeEnabled) {
                if (softDecoder != null) {
                    softDecoder.releaseVideo();
                    softDecoder = null;
                }
                if (renderView != null) {
                    // In soft mode, rendering is stopped before its texture is released.
                    renderView.renderStop();
                    SurfaceTexture localSurfaceTexture = renderView.getSurfaceTexture();
                    if (localSurfaceTexture != null) {
                        localSurfaceTexture.release();
                    }
                    renderView = null;
                }
            } else {
                if (airplayDecoder != null) {
                    airplayDecoder.release();
                    airplayDecoder = null;
                }
                if (renderView != null) {
                    SurfaceTexture st = renderView.getSurfaceTexture();
                    if (st != null) {
                        st.release();
                    }
                }
                renderView = null;
                placeholderView = null;
            }
        }

    }

    /**
     * Stores the callback and stream size before calling initVideo and returns true either way. If
     * no surface exists yet, the stored values let the surface-ready callback start the decoder
     * later.
     */
    public boolean startVideo(int w, int h, AirplayDecoderCallback callback) {

        decoderCallback = callback;
        WXCastLog.d("AndroidMirrorLayout", "videoInit width:" + w + "height:" + h + "bSoftDecode" + softDecodeEnabled);
        mediaFormatWidth = w;
        mediaFormatHeight = h;
        initVideo(w, h, callback);
        return true;
    }

    public int getMediaFormatWidth() {
        return mediaFormatWidth;
    }

    public int getMediaFormatHeight() {
        return mediaFormatHeight;
    }
}
