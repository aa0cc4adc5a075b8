/*
 * Shows incoming AirPlay video, either a mirrored H.264 stream or an online URL, inside a
 * RelativeLayout and keeps it sized to the screen. The decode mode is read once at construction:
 * soft decode builds a MyGlSurfaceView fed through VideoBufferSoftDecode, and hard decode builds a
 * TextureView whose texture feeds an AirplayDecoder. Mirror data must arrive in order: one of the
 * videoInit overloads sets the video size and creates the decoder, then videoWriteByteBuffer
 * passes each buffer on. Online playback uses a video IjkMediaPlayer and an optional audio one,
 * and whichever finishes preparing second starts both. resetSurface recomputes layout params and
 * scale from the video size, the layout size, showMode, the portrait flag and the flip flag, and
 * most view changes are posted to the caller's Handler.
 */
package com.pelnemex.airplay.advanced.receiver;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelnemex.WXMedia.H264Decoder;
import com.pelnemex.airplay.advanced.log.AirplayAdvanceLog;
import com.pelnemex.decoder.callback.AirplayDecoderCallback;
import com.pelnemex.decoder.callback.RenderInfoCallback;
import com.pelnemex.decoder.opengles.MyGlSurfaceView;
import com.pelnemex.decoder.video.AirplayDecoder;
import com.pelnemex.decoder.video.VideoBufferSoftDecode;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;
import com.pelnemex.wxcastcommonlib.utils.WxCastStorageUtil;

import java.util.Arrays;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class AirplayMirrorLayout extends RelativeLayout {
    /**
     * Values for showMode: SHOW_MODE_FILL goes straight to changeSurfaceLayoutToFill, while
     * SHOW_MODE_SUIT and SHOW_MODE_EQUAL_FILL go through the aspect-ratio code, where EQUAL_FILL
     * adds scale factors so the picture covers the other axis.
     */
    public static final int SHOW_MODE_EQUAL_FILL = 2; //拉伸填充
    public static final int SHOW_MODE_FILL = 1; //全屏填充
    public static final int SHOW_MODE_SUIT = 0; //原始比例
    private final String TAG = "AirplayMirrorLayout";
    /**
     * Handler supplied by the owner; view changes, player setup and release are posted to it
     * instead of running on the calling thread.
     */
    private Handler mHandler;
    private IjkMediaPlayer mMediaPlayer;
    private IjkMediaPlayer mAudioMediaPlayer;
    private Activity mActivity;
    private RelativeLayout mMirrorLayout;
    private MyGlSurfaceView mGlSurfaceView;
    private ImageView mImageView;
    private ImageView mBlackScreenIv;//黑屏图标
    private TextureView mMirrorSurfaceView;
    /**
     * Surface set by whichever surface callback last fired; the online players render into it, and
     * the TextureView callback releases it when the texture is destroyed.
     */
    private Surface mSurface;
    /**
     * Layout size recorded by onLayout or setSurfaceLayoutSize; resetSurface uses these only when
     * both are nonzero and otherwise falls back to the measured size.
     */
    private int mLayoutHeight = 0;
    private int mLayoutWidth = 0;
    /**
     * Read once from AirPlayManager in init; picks the GL view with VideoBufferSoftDecode (true)
     * or the TextureView with AirplayDecoder (false).
     */
    private boolean bSoftDecode = false;
    /**
     * Selects the portrait layout math in resetSurface, where the hard-decode path rotates the
     * TextureView by -90 degrees.
     */
    private boolean portrait;
    /**
     * Held only for the body of the three-argument videoInit, so concurrent calls set up decoders
     * one at a time.
     */
    private Lock mPlayerLock = new ReentrantLock();
    /**
     * The RelativeLayout verb applied to the render views and mirror layout;
     * addRenderLayoutParamsRule clears the old verb before replacing it.
     */
    private int relativeLayoutRule = RelativeLayout.CENTER_IN_PARENT;
    /**
     * When true the layout code uses a negative X scale, mirroring the picture horizontally.
     */
    private boolean isMirrorFlip = false;
    private boolean muteAudio = false;
    private int showMode = SHOW_MODE_SUIT;

    /**
     * Hardware decoder; stays null when the texture was not ready or prepare failed, and
     * videoWriteByteBuffer then only logs.
     */
    AirplayDecoder mAirplayDecoder;
    /**
     * The two prepared flags pair up the online players: each onPrepared sets its own flag and
     * starts both players only if the other flag is already set.
     */
    boolean videoPrepared = false;
    boolean audioPrepared = false;
    /**
     * Video size in pixels, set by videoInit or by the online player's onPrepared; resetSurface
     * does nothing while either is zero or negative, except in SHOW_MODE_FILL.
     */
    int mMediaFormatWidth;
    int mMediaFormatHeight;
    private AirplaySizeCallback mListener;
    private RenderInfoCallback renderInfoCallback;
    private SurfaceCreateListener surfaceCreateListener;
    /**
     * onlineVideoSetPlayState treats 1 as play and any other value as pause.
     */
    private final int VIDEO_STATE_PLAY = 1;
    private final int VIDEO_STATE_PAUSE = 0;
    private final int MAX_LOW_VERSION = 22;
    /**
     * In soft decode the first buffer is kept in head and prepended to the second; reStart is only
     * ever cleared here, so this happens once per instance.
     */
    private boolean reStart = true;//byte数组合并标记位,是否重新开始
    private byte[] head;

    private String id;
    private VideoBufferSoftDecode bufferSoftDecode;
    private SurfaceChangListener surfaceChangListener;
    /**
     * Host listener told about TextureView size changes; the other texture events are handled here
     * only.
     */
    private TextureView.SurfaceTextureListener surfaceTextureListener;

    /**
     * init reads the decode mode and builds the whole view tree, so the child views exist when the
     * constructor returns.
     */
    public AirplayMirrorLayout(Activity activity, Handler handler, String id) {
        super(activity);
        mHandler = handler;
        this.id = id;
        init(activity);
    }

    /**
     * This builds the hardware decoder on a new Surface over the TextureView's texture. If that
     * texture does not exist yet, it logs and returns, leaving mAirplayDecoder as it was. If
     * prepare fails, the decoder and surface are released and dropped, so later writes are only logged.
     */
    private void airPlayVideoInit(final AirplayDecoderCallback decoderCallback) {
        if (mMirrorSurfaceView == null || mMirrorSurfaceView.getSurfaceTexture() == null) {
            AirplayAdvanceLog.d(TAG, "videoInit error");
            return;
        }
        // The Surface wraps the TextureView's texture, so decoded frames appear in that view.
        Surface surface = new Surface(mMirrorSurfaceView.getSurfaceTexture());
        mAirplayDecoder = new AirplayDecoder(surface);
        if (renderInfoCallback != null) {
            mAirplayDecoder.setRenderInfoCallback(renderInfoCallback);
        }
        // The wrapper forwards decoder events to the caller's callback, which may be null, as
        // videoInit(byte[]) passes.
        mAirplayDecoder.setCallback(new AirplayDecoderCallback() {
            @Override
            public void onRenderError() {
                if (decoderCallback != null) {
                    decoderCallback.onRenderError();
                }
            }

            @Override
            public void resetFormat(int width, int height) {
                if (decoderCallback != null) {
                    decoderCallback.resetFormat(width, height);
                }
                AirplayAdvanceLog.d(TAG, "resetFormat width:" + width + "height:" + height);
                // Re-layout is posted to mHandler because resetFormat can arrive on the decoder's
                // thread and resetSurface changes view params.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetSurface();
                    }
                }, 1);

            }
        });
        // prepare uses the current mMediaFormatWidth and mMediaFormatHeight, so both videoInit
        // overloads set them before calling this.
        if (!mAirplayDecoder.prepare(mMediaFormatWidth, mMediaFormatHeight)) {
            mAirplayDecoder.rightNowRelease();
            surface.release();
            mAirplayDecoder = null;
        }

    }

    /**
     * Returns a new array of bt1 followed by bt2, for example 3 bytes then 5 bytes give 8 bytes
     * with bt2 starting at index 3; a null argument throws NullPointerException.
     */
    public static byte[] byteMerger(byte[] bt1, byte[] bt2) {
        byte[] bt3 = new byte[bt1.length + bt2.length];
        System.arraycopy(bt1, 0, bt3, 0, bt1.length);
        System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
        return bt3;
    }

    /**
     * SHOW_MODE_FILL layout: render views are stretched to the parent with no aspect-ratio math,
     * and only the flip changes the scale.
     */
    private void changeSurfaceLayoutToFill() {
        if (bSoftDecode) {
            if (portrait) {
                float scaleX = 1;
                float scaleY = 1;
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mGlSurfaceView.getLayoutParams();
                lp.width = LayoutParams.MATCH_PARENT;
                lp.height = LayoutParams.MATCH_PARENT;
                // MATCH_PARENT is -1, the same value as RelativeLayout.TRUE, so this turns the
                // current rule on.
                lp.addRule(relativeLayoutRule, LayoutParams.MATCH_PARENT);
                mGlSurfaceView.setLayoutParams(lp);
                if (isMirrorFlip) {
                    mGlSurfaceView.setScale(-1, 1);
                } else {
                    mGlSurfaceView.setScale(scaleX, scaleY);
                }
                mGlSurfaceView.requestRender();
            } else {
                float scaleX = 1;
                float scaleY = 1;
                RelativeLayout mirrorLayout = mMirrorLayout;
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mGlSurfaceView.getLayoutParams();
                lp.width = LayoutParams.MATCH_PARENT;
                lp.height = LayoutParams.MATCH_PARENT;
                lp.addRule(relativeLayoutRule, LayoutParams.MATCH_PARENT);
                mGlSurfaceView.setLayoutParams(lp);

                Log.d(TAG, "changeSurfaceLayoutToFill: " + lp.width + "*" + lp.height);
                lp = (RelativeLayout.LayoutParams) mirrorLayout.getLayoutParams();
                lp.width = LayoutParams.MATCH_PARENT;
                lp.height = LayoutParams.MATCH_PARENT;
                mirrorLayout.setLayoutParams(lp);
                if (isMirrorFlip) {
                    mGlSurfaceView.setScale(-1, 1);
                } else {
                    mGlSurfaceView.setScale(scaleX, scaleY);
                }
                mGlSurfaceView.requestRender();
            }
        } else {
            if (portrait) {
                // Portrait hard decode leaves the TextureView rotated by resetSurfacePortrait, so
                // measured height is divided by the view's width and measured width by its height;
                // for a 1080x1920 layout and a 1600x900 view both scales are 1.2.
                float scaleX = getMeasuredHeight() * 1.0f / mMirrorSurfaceView.getWidth();
                float scaleY = getMeasuredWidth() * 1.0f / mMirrorSurfaceView.getHeight();
                mMirrorSurfaceView.setScaleX(scaleX);
                mMirrorSurfaceView.setScaleY(scaleY);
                // This branch returns before the flip handling and the layout-param changes below.
                return;
            }
            float scaleX = 1;
            float scaleY = 1;
            TextureView mirrorSurfaceView = mMirrorSurfaceView;
            RelativeLayout mirrorLayout = mMirrorLayout;
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mirrorSurfaceView.getLayoutParams();
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = LayoutParams.MATCH_PARENT;
            lp.addRule(relativeLayoutRule, LayoutParams.MATCH_PARENT);
            mirrorSurfaceView.setLayoutParams(lp);
            AirplayAdvanceLog.d(TAG, "changeSurfaceLayoutToFill: " + lp.width + "*" + lp.height);

            lp = (RelativeLayout.LayoutParams) mirrorLayout.getLayoutParams();
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = LayoutParams.MATCH_PARENT;
            mirrorLayout.setLayoutParams(lp);

            // A negative X scale mirrors the view around its centre; Y is left at 1.
            if (isMirrorFlip) {
                mMirrorSurfaceView.setScaleX(-1);
            } else {
                mMirrorSurfaceView.setScaleX(scaleX);
            }
            mMirrorSurfaceView.setScaleY(scaleY);
            mMirrorSurfaceView.invalidate();
        }

    }

    /**
     * Builds the soft-decode tree: the GL view inside mMirrorLayout, then the image view and the
     * black overlay added after it, so those two draw on top when visible.
     */
    private void glSurfaceInit() {
        mGlSurfaceView = new MyGlSurfaceView(mActivity, portrait);
        mGlSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The holder's surface is kept in mSurface and handed to the create listener once
                // it exists.
                mSurface = holder.getSurface();
                if (null != surfaceCreateListener)
                    surfaceCreateListener.onSurfaceCreateOver(mSurface);
                AirplayAdvanceLog.d(TAG, "onSurfaceTextureAvailable");
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                WXCastLog.d(TAG, "surfaceChanged: width:" + width + " height:" + height);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        mMirrorLayout = new RelativeLayout(mActivity);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mMirrorLayout.addView(mGlSurfaceView, params);
        addView(mMirrorLayout, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mImageView = new ImageView(mActivity);
        addView(mImageView, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mImageView.setVisibility(GONE);
        mBlackScreenIv = new ImageView(mActivity);
        addView(mBlackScreenIv, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mBlackScreenIv.setBackgroundColor(Color.BLACK);
        mBlackScreenIv.setVisibility(GONE);
    }

    /**
     * Sets up soft decoding: posts a re-layout and creates a VideoBufferSoftDecode bound to the
     * views and the current video size.
     */
    private void glSurfaceVideoInit() {

        if (mGlSurfaceView == null || mGlSurfaceView.getHolder() == null) {
            AirplayAdvanceLog.d(TAG, "videoInit error");
            return;
        }
        // Posted so the view change runs on the handler's thread, since videoInit may call this
        // from another thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                resetSurface();
            }
        });
        bufferSoftDecode = new VideoBufferSoftDecode();
        if (renderInfoCallback != null) {
            bufferSoftDecode.setRenderInfoCallback(renderInfoCallback);
        }
        bufferSoftDecode.initGlVideo(mMirrorSurfaceView, mGlSurfaceView, mMediaFormatWidth, mMediaFormatHeight);
    }

    /**
     * Both flags are read before initView because initView branches on bSoftDecode and the GL view
     * is built with the portrait flag.
     */
    private void init(Activity activity) {

        mActivity = activity;
        bSoftDecode = AirPlayManager.getInstance().isSoftDecode();

        portrait = AirPlayManager.getInstance().isPortrait();

        initView();
        AirplayAdvanceLog.d(TAG, "bSoftDecode:" + bSoftDecode);

        // Loads the ijkplayer native libraries and starts profiling, which finalize ends.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_DEBUG);
    }

    /**
     * Rebuilds the render views for the current decode mode after clearing the old mirror layout's
     * children.
     */
    private void initView() {
        if (mMirrorLayout != null) {
            mMirrorLayout.removeAllViews();
        }
        if (bSoftDecode) {

            glSurfaceInit();
        } else {

            surfaceInit();
        }
    }

    /**
     * Creates the audio player with the same options as the video player; its onPrepared starts
     * both players only once the video side is prepared.
     */
    private IjkMediaPlayer newAudioMediaPlayer() {
        IjkMediaPlayer mediaPlayer = new IjkMediaPlayer();
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);//开启精确定位
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);

        // The mediacodec option is 1 only in hard-decode mode, matching the mirror decoder's
        // choice.
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
                "mediacodec", bSoftDecode ? 0 : 1);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT,
                "safe", 0);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT,
                "protocol_whitelist ", "http,https,tls,rtp,tcp,udp,crypto,httpproxy");

        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
                "mediacodec-handle-resolution-change", 1);//横竖屏自动切换
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
                "mediacodec-auto-rotate", 0);
        // A player created while muteAudio is set starts silent.
        if (muteAudio) {
            mediaPlayer.setVolume(0, 0);
        }
        mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                WXCastLog.d(TAG, "Audio onPrepared");
                audioPrepared = true;
                if (videoPrepared) {
                    WXCastLog.d(TAG, "Audio onPrepared video audio start ");
                    if (mMediaPlayer != null) {
                        mMediaPlayer.start();
                    }
                    mp.start();
                }
            }
        });
        mediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
                return false;
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int i, int i1, int i2, int i3) {
            }
        });

        return mediaPlayer;
    }

    /**
     * Creates the video player; its onPrepared records the video size, lays out the TextureView
     * and starts playback, alone or paired with the audio player.
     */
    private IjkMediaPlayer newMediaPlayer() {
        IjkMediaPlayer mediaPlayer = new IjkMediaPlayer();
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);//开启精确定位
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);

        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
                "mediacodec", bSoftDecode ? 0 : 1);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT,
                "safe", 0);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT,
                "protocol_whitelist ", "http,https,tls,rtp,tcp,udp,crypto,httpproxy");

        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
                "mediacodec-handle-resolution-change", 1);//横竖屏自动切换
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
                "mediacodec-auto-rotate", 0);
        if (muteAudio) {
            mediaPlayer.setVolume(0, 0);
        }
        mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                mMediaFormatWidth = mp.getVideoWidth();
                mMediaFormatHeight = mp.getVideoHeight();

                WXCastLog.d(TAG, "video onPrepared " + mp.getDuration());
                if (mListener != null) {
                    mListener.onAirplaySizeCallback(mMediaFormatWidth, mMediaFormatHeight);
                }

                // false forces the TextureView layout, the view onlineVideoInit plays into.
                resetSurface(false);
                videoPrepared = true;
                // With an audio player that is not yet prepared, nothing starts here and the audio
                // player's onPrepared starts both.
                if (mAudioMediaPlayer != null) {
                    if (audioPrepared) {
                        WXCastLog.d(TAG, "video onPrepared video audio start ");
                        mp.start();
                        mAudioMediaPlayer.start();
                    }
                } else {
                    WXCastLog.d(TAG, "only play video");
                    mp.start();
                }
            }
        });
        mediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
                return false;
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int i, int i1, int i2, int i3) {
            }
        });

        return mediaPlayer;
    }

    /**
     * 布局横屏
     */
    private void resetSoftSurfaceLand(int displayWidth, int displayHeight) {
        if (mGlSurfaceView == null) {
            return;
        }
        Log.d(TAG, "resetSurfaceLand screenWidth:" + displayWidth + "，screenHeight:" + displayHeight);
        Log.d(TAG, "resetSurfaceLand mMediaFormatWidth:" + mMediaFormatWidth + "，mMediaFormatHeight:" + mMediaFormatHeight);
        float percentage = 1F;
        float f1 = 1.0f * displayHeight / displayWidth; //终端的宽高比例
        float f2 = 1.0f * mMediaFormatHeight / mMediaFormatWidth; //视频的宽高比例
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mMirrorLayout.getLayoutParams();
        if (null != lp) {
            lp.height = LayoutParams.MATCH_PARENT;
            lp.width = LayoutParams.MATCH_PARENT;
            lp.addRule(relativeLayoutRule, LayoutParams.MATCH_PARENT);
            mMirrorLayout.setLayoutParams(lp);
        }
        float width, height;
        LayoutParams lP = null;
        if (this.mGlSurfaceView != null) {
            lP = (RelativeLayout.LayoutParams) this.mGlSurfaceView.getLayoutParams();
            lP.addRule(relativeLayoutRule, LayoutParams.MATCH_PARENT);
        }
        // Display 1920x1080 (f1 0.5625) and video 1080x1920 (f2 1.78) take this branch: height
        // 1080 and width 607.5, set as 607 below.
        if (f2 > f1) {
            height = displayHeight;
            width = height / f2;
        } else {
            width = displayWidth;
            height = width * f2;
        }
        // Outside SHOW_MODE_EQUAL_FILL the GL view gets the fitted pixel size and a scale of 1, or
        // -1 on X when flipped.
        if (showMode != SHOW_MODE_EQUAL_FILL) {
            lP.width = (int) width;
            lP.height = (int) height;
            lP.addRule(relativeLayoutRule, LayoutParams.MATCH_PARENT);
            this.mGlSurfaceView.setLayoutParams(lP);

            if (isMirrorFlip) {
                mGlSurfaceView.setScale(-1, 1);
            } else {
                mGlSurfaceView.setScale(1, 1);
            }
        } else {

            lP.height = LayoutParams.MATCH_PARENT;
            lP.width = LayoutParams.MATCH_PARENT;
            lP.addRule(relativeLayoutRule, LayoutParams.MATCH_PARENT);
            this.mGlSurfaceView.setLayoutParams(lP);
            if (isMirrorFlip) {
                // EQUAL_FILL keeps the GL view full size and scales it instead; with the numbers
                // above the scale is displayHeight/height = 1 on X and displayWidth/width ≈ 3.16
                // on Y.
                mGlSurfaceView.setScale(-1 * (displayHeight * 1F / height), percentage * ((1.0f * displayWidth / width)));

            } else {

                mGlSurfaceView.setScale(displayHeight * 1F / height, percentage * ((1.0f * displayWidth / width)));
            }

        }

    }

    /**
     * Soft decode portrait layout; ratio is display width over height and videoRatio is video
     * height over width, and mMirrorLayout and mGlSurfaceView are used without a null check on the
     * views themselves.
     */
    private void resetSoftSurfacePortrait(int displayWidth, int displayHeight) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mMirrorLayout.getLayoutParams();
        if (null != lp) {
            lp.height = LayoutParams.MATCH_PARENT;
            lp.width = LayoutParams.MATCH_PARENT;
            lp.addRule(relativeLayoutRule, LayoutParams.MATCH_PARENT);
            mMirrorLayout.setLayoutParams(lp);
        }
        float ratio = 1.0f * displayWidth / displayHeight;
        float videoRatio = 1.0f * mMediaFormatHeight / mMediaFormatWidth;
        float scaleXY = 1F;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mGlSurfaceView.getLayoutParams();
        // When ratio exceeds videoRatio the view is full height with a computed width, else full
        // width with a computed height, and scaleXY is the factor that fills the remaining axis.
        if (ratio > videoRatio) { //竖的
            if (params != null) {
                params.height = LayoutParams.MATCH_PARENT;
                params.width = mMediaFormatHeight * displayHeight / mMediaFormatWidth;
                scaleXY = displayWidth * 1F / params.width;
                params.addRule(relativeLayoutRule, LayoutParams.MATCH_PARENT);
                mGlSurfaceView.setLayoutParams(params);
            }
        } else {
            if (params != null) {
                params.width = LayoutParams.MATCH_PARENT;
                // Integer math: display 1080x1920 and video 1920x1200 give height 1920*1080/1200 =
                // 1728 and scaleXY 1920/1728 ≈ 1.11.
                params.height = mMediaFormatWidth * displayWidth / mMediaFormatHeight;
                scaleXY = displayHeight * 1F / params.height;
                params.addRule(relativeLayoutRule, LayoutParams.MATCH_PARENT);
                mGlSurfaceView.setLayoutParams(params);
            }
        }
        if (showMode != SHOW_MODE_EQUAL_FILL) {
            if (isMirrorFlip) {
                mGlSurfaceView.setScale(-1, 1);
            } else {
                mGlSurfaceView.setScale(1, 1);
            }

        } else {
            // EQUAL_FILL drops the computed size and matches the parent, stretching by scaleXY on
            // a single axis.
            params.height = LayoutParams.MATCH_PARENT;
            params.width = LayoutParams.MATCH_PARENT;
            params.addRule(relativeLayoutRule, LayoutParams.MATCH_PARENT);
            mGlSurfaceView.setLayoutParams(params);
            float scaleX = 1;
            if (isMirrorFlip) {
                scaleX = -1;
            }
            if (ratio > videoRatio) { //竖的
                mGlSurfaceView.setScale(scaleX, scaleXY);
            } else {
                mGlSurfaceView.setScale(scaleXY * scaleX, 1);
            }
        }
    }


    /**
     * Hard decode landscape layout. percentage is the factor that would make the fitted picture
     * cover the other axis as well.
     */
    private void resetSurfaceLand(int displayWidth, int displayHeight) {
        Log.d(TAG, "resetSurfaceLand screenWidth:" + displayWidth + "，screenHeight:" + displayHeight);
        Log.d(TAG, "resetSurfaceLand mMediaFormatWidth:" + mMediaFormatWidth + "，mMediaFormatHeight:" + mMediaFormatHeight);
        float percentage = 1F, width, height;
        float f1 = 1.0f * displayHeight / displayWidth; //终端的宽高比例
        float f2 = 1.0f * mMediaFormatHeight / mMediaFormatWidth; //视频的宽高比例
        // Display 1920x1080 and video 1080x1920 give height 1080, width 607.5 and percentage
        // 1920/607.5 ≈ 3.16.
        if (f2 > f1) { //按高度等比例缩放
            height = 1.0f * displayHeight;
            width = height / f2;

            percentage *= ((1.0f * displayWidth / width));
        } else { //按宽度等比例缩放
            width = 1.0f * displayWidth;
            height = width * f2;

            percentage *= ((1.0f * displayHeight / height));
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mMirrorLayout.getLayoutParams();
        if (null != lp) {
            // EQUAL_FILL makes the mirror layout fill the parent while the TextureView keeps the
            // fitted size and is scaled up; otherwise the mirror layout takes the fitted size and
            // the TextureView fills it.
            if (showMode == SHOW_MODE_EQUAL_FILL) {
                lp.height = LayoutParams.MATCH_PARENT;
                lp.width = LayoutParams.MATCH_PARENT;
            } else {
                lp.height = (int) height;
                lp.width = (int) width;
            }
            lp.addRule(relativeLayoutRule, LayoutParams.MATCH_PARENT);
            mMirrorLayout.setLayoutParams(lp);
        }
        LayoutParams textureViewParams = null;
        if (mMirrorSurfaceView != null) {
            textureViewParams = (RelativeLayout.LayoutParams) this.mMirrorSurfaceView.getLayoutParams();
        }
        if (null != textureViewParams) {
            if (showMode == SHOW_MODE_EQUAL_FILL) {
                textureViewParams.height = (int) height;
                textureViewParams.width = (int) width;
            } else {

                textureViewParams.height = LayoutParams.MATCH_PARENT;
                textureViewParams.width = LayoutParams.MATCH_PARENT;
            }
            textureViewParams.addRule(relativeLayoutRule, LayoutParams.MATCH_PARENT);
            this.mMirrorSurfaceView.setLayoutParams(textureViewParams);
            // Outside EQUAL_FILL the computed percentage is discarded, so only the flip sign
            // remains.
            if (showMode != SHOW_MODE_EQUAL_FILL) {
                percentage = 1;
            }
            if (isMirrorFlip) {
                mMirrorSurfaceView.setScaleX(-1 * percentage);
            } else {
                mMirrorSurfaceView.setScaleX(percentage);
            }
            // X and Y use the same factor, so EQUAL_FILL here scales uniformly and crops instead
            // of distorting.
            mMirrorSurfaceView.setScaleY(percentage);
        }

    }

    //竖屏，注意宽高变化
    private void resetSurfacePortrait(int displayWidth, int displayHeight) {
        if (mMirrorSurfaceView == null) {
            return;
        }
        Log.d(TAG, "resetSurfacePortrait displayWidth:" + (float) displayWidth + "，displayHeight:" + (float) displayHeight);
        Log.d(TAG, "resetSurfacePortrait mMediaFormatWidth:" + mMediaFormatWidth + "，mMediaFormatHeight:" + mMediaFormatHeight);
        float percentage = 1F, width, height;
        float f1 = 1.0f * displayHeight / displayWidth; //终端的宽高比例
        float f2 = 1.0f * mMediaFormatHeight / mMediaFormatWidth; //视频的宽高比例

        Log.d(TAG, "resetSurfacePortrait f1:" + f1 + "，f2:" + f2);

        // Display 1080x1920 (f1 1.78) and video 1920x1080 (f2 0.5625) take the else branch: width
        // 1080, height 607.5 and percentage f1 = 1.78, so the rotated view covers about 1080 by
        // 1920.
        if (f2 > f1) {
            height = 1.0f * displayHeight;
            width = height / f2;
            percentage *= showMode == SHOW_MODE_EQUAL_FILL ? (1.0f * displayHeight / width) : (1.0f * displayWidth / displayHeight);
        } else {
            width = 1.0f * displayWidth;
            height = width * f2;
            percentage *= showMode == SHOW_MODE_EQUAL_FILL ? (1.0f * displayWidth / height) : f1;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mMirrorLayout.getLayoutParams();
        if (null != lp) {
            lp.height = LayoutParams.MATCH_PARENT;
            lp.width = LayoutParams.MATCH_PARENT;

            lp.addRule(relativeLayoutRule, LayoutParams.MATCH_PARENT);
            mMirrorLayout.setLayoutParams(lp);
        }
        // The rotation turns about the view's centre, which is why the portrait code swaps width
        // and height relative to the screen.
        mMirrorSurfaceView.setRotation(-90);
        LayoutParams textureViewParams = null;
        if (mMirrorSurfaceView != null) {
            textureViewParams = (RelativeLayout.LayoutParams) this.mMirrorSurfaceView.getLayoutParams();
        }
        Log.d(TAG, "resetSurfacePortrait displayWidth" + width + " displayHeight" + height);
        if (null != textureViewParams) {

            textureViewParams.width = (int) width;
            textureViewParams.height = (int) height;

            textureViewParams.addRule(relativeLayoutRule, LayoutParams.MATCH_PARENT);
            this.mMirrorSurfaceView.setLayoutParams(textureViewParams);
            if (isMirrorFlip) {
                mMirrorSurfaceView.setScaleX(-1 * percentage);
            } else {
                mMirrorSurfaceView.setScaleX(percentage);
            }
            mMirrorSurfaceView.setScaleY(percentage);
        }
    }

    /**
     * Clears audioPrepared first so a later video onPrepared waits for a new audio prepare; reset
     * and stop run only while playing, release always.
     */
    private void stopAudioMediaPlayer() {
        audioPrepared = false;
        if (mAudioMediaPlayer != null) {
            if (mAudioMediaPlayer.isPlaying()) {
                mAudioMediaPlayer.setSurface(null);
                mAudioMediaPlayer.reset();
                mAudioMediaPlayer.stop();
            }
            mAudioMediaPlayer.release();
            mAudioMediaPlayer = null;
        }
    }

    /**
     * Same teardown as stopAudioMediaPlayer, for the video player and its prepared flag.
     */
    private void stopMediaPlayer() {
        videoPrepared = false;
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.setSurface(null);
                mMediaPlayer.reset();
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Builds the hard-decode tree, with a TextureView in place of the GL view and the same overlay
     * order as glSurfaceInit.
     */
    private void surfaceInit() {
        mMirrorSurfaceView = new TextureView(mActivity);
        mMirrorSurfaceView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // Each new texture gets a new Surface, which the online players use and the create
                // listener receives.
                mSurface = new Surface(surface);
                if (null != surfaceCreateListener)
                    surfaceCreateListener.onSurfaceCreateOver(mSurface);
                AirplayAdvanceLog.d(TAG, "onSurfaceTextureAvailable");
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                AirplayAdvanceLog.d(TAG, "onSurfaceTextureSizeChanged");
                if (surfaceTextureListener != null) {
                    surfaceTextureListener.onSurfaceTextureSizeChanged(surface, width, height);
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                AirplayAdvanceLog.d(TAG, "onSurfaceTextureDestroyed");
                // Returning true tells TextureView to release the SurfaceTexture itself once this
                // returns.
                mSurface.release();
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });

        mMirrorLayout = new RelativeLayout(mActivity);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mMirrorLayout.addView(mMirrorSurfaceView, params);
        addView(mMirrorLayout, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mImageView = new ImageView(mActivity);
        addView(mImageView, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mImageView.setVisibility(GONE);
        mBlackScreenIv = new ImageView(mActivity);
        addView(mBlackScreenIv, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mBlackScreenIv.setBackgroundColor(Color.BLACK);
        mBlackScreenIv.setVisibility(GONE);
    }

    /**
     * Swaps the layout verb: the old verb is cleared with 0 on every render view before
     * relativeLayoutRule is replaced, since afterwards the old value is lost, then resetSurface
     * applies the new one.
     */
    public void addRenderLayoutParamsRule(int rule) {
        if (mMirrorSurfaceView != null) {
            RelativeLayout.LayoutParams textureViewParams = (RelativeLayout.LayoutParams) this.mMirrorSurfaceView.getLayoutParams();
            textureViewParams.addRule(relativeLayoutRule, 0);
        }
        if (mGlSurfaceView != null) {
            RelativeLayout.LayoutParams textureViewParams = (RelativeLayout.LayoutParams) this.mGlSurfaceView.getLayoutParams();
            textureViewParams.addRule(relativeLayoutRule, 0);
        }
        if (mMirrorLayout != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mMirrorLayout.getLayoutParams();
            params.addRule(relativeLayoutRule, 0);
        }
        relativeLayoutRule = rule;
        resetSurface();
    }

    @Override
    protected void finalize() throws Throwable {
        // Ends the profiling begun in init when this object is garbage-collected.
        IjkMediaPlayer.native_profileEnd();
        super.finalize();
    }

    /**
     * Position in milliseconds cast to int, or 0 when there is no online player.
     */
    public int getVideoCurTime() {
        if (mMediaPlayer == null) {
            return 0;
        }
        AirplayAdvanceLog.d(TAG, "GetVideoCurTime: " + mMediaPlayer.getCurrentPosition());
        return (int) mMediaPlayer.getCurrentPosition();
    }

    public int getVideoTotalTime() {
        if (mMediaPlayer == null) {
            return 0;
        }
        AirplayAdvanceLog.d(TAG, "getVideoTotalTime: " + mMediaPlayer.getDuration());
        return (int) mMediaPlayer.getDuration();
    }

    /**
     * Reports play state as 1 or 0 rather than a boolean, and 0 when there is no player.
     */
    public int isPlaying() {
        if (mMediaPlayer == null) {
            return 0;
        }
        AirplayAdvanceLog.d(TAG, "mMediaPlayer.isPlaying():" + mMediaPlayer.isPlaying());
        return mMediaPlayer.isPlaying() ? 1 : 0;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Log.d(TAG, "onLayout:l:" + l + " t:" + t + " r:" + r + " b:" + b + " changed:" + changed);
        // Every layout pass overwrites any size set through setSurfaceLayoutSize with the measured
        // size.
        mLayoutWidth = getMeasuredWidth();
        mLayoutHeight = getMeasuredHeight();
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.d(TAG, "onSizeChanged:w:" + w + " h:" + h + " oldw:" + oldw + " oldh:" + oldh);
        // new Handler() binds to the current thread's looper; the re-layout runs 100 ms later,
        // after the new size has been applied.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                resetSurface();
            }
        }, 100);
    }

    /**
     * Starts the separate audio stream 500 ms later on mHandler; it gives up if the TextureView
     * texture does not exist yet, and replaces any previous audio player.
     */
    public void onlineAudioInit(final String url) {
        WXCastLog.e(TAG, "onlineAudioInit");
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mMirrorSurfaceView == null || mMirrorSurfaceView.getSurfaceTexture() == null) {
                    return;
                }
                audioPrepared = false;
                try {
                    if (mAudioMediaPlayer != null) {
                        stopAudioMediaPlayer();
                    }
                    mAudioMediaPlayer = newAudioMediaPlayer();
                    mAudioMediaPlayer.setDataSource(url);
                    // The audio player is handed the same surface as the video player.
                    mAudioMediaPlayer.setSurface(mSurface);
                    mAudioMediaPlayer.prepareAsync();
                    WXCastLog.d(TAG, "onlineAudio prepareAsync");
                } catch (Exception e) {
                    AirplayAdvanceLog.e(e, TAG + " onlineAudioInit:");
                }
            }
        }, 500);
    }

    /**
     * Starts online playback; in soft mode it first tears down the GL decoder and view and builds
     * the TextureView tree, while bSoftDecode keeps its value.
     */
    public void onlineVideoInit(final String url) {
        if (bSoftDecode) {
            videoQuit();
            if (mGlSurfaceView != null) {
                mGlSurfaceView.renderStop();
                mGlSurfaceView = null;
            }
            // This post is queued before the delayed task below on the same handler, so the
            // TextureView exists by the time that task checks it.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mMirrorLayout != null) {
                        mMirrorLayout.removeAllViews();
                    }
                    surfaceInit();
                }
            });
        }
        WXCastLog.e(TAG, "onlineVideoInit");
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The mirror layout is made visible and the image view hidden before the texture
                // check, so they change even when playback does not start.
                mMirrorLayout.setVisibility(VISIBLE);
                if (mImageView != null) {
                    mImageView.setVisibility(GONE);
                }

                if (mMirrorSurfaceView == null || mMirrorSurfaceView.getSurfaceTexture() == null) {
                    return;
                }
                // Cleared before replacing the player so the audio onPrepared cannot start a
                // half-built pair.
                videoPrepared = false;
                try {
                    if (mMediaPlayer != null) {
                        stopMediaPlayer();
                    }
                    mMediaPlayer = newMediaPlayer();
                    mMediaPlayer.setDataSource(url);
                    mMediaPlayer.setSurface(mSurface);
                    mMediaPlayer.prepareAsync();
                    WXCastLog.d(TAG, "onlineVideo prepareAsync");
                } catch (Exception e) {
                    AirplayAdvanceLog.e(e, TAG + " onlineVideoInit:");
                }
            }
        }, 500);

    }

    /**
     * Stops both online players on mHandler; either may already be null.
     */
    public void onlineVideoQuit() {
        AirplayAdvanceLog.d(TAG, "onlineVideoQuit");
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopMediaPlayer();
                stopAudioMediaPlayer();
            }
        }, 1);
    }

    /**
     * Seeks both players to value in milliseconds; nothing happens without a video player or while
     * the duration is zero or unknown.
     */
    public void onlineVideoSeekTo(final int value) {
        if (mMediaPlayer == null) {
            return;
        }
        AirplayAdvanceLog.d(TAG, "onlineVideoSeekTo position:" + value + ", CurrentPosition:" + mMediaPlayer.getCurrentPosition());

        float seekPos;
        long duration = mMediaPlayer.getDuration();
        if (duration <= 0) {
            return;
        }
        seekPos = value / duration;

        mMediaPlayer.seekTo(value);
        if (mAudioMediaPlayer != null) {
            mAudioMediaPlayer.seekTo(value);
        }
    }

    /**
     * Play or pause is applied to the video player and mirrored on the audio player if one exists.
     */
    public void onlineVideoSetPlayState(int state) {
        AirplayAdvanceLog.d(TAG, "onlineVideoSetPlayState state:" + state);
        if (mMediaPlayer == null) {
            return;
        }
        if (state == VIDEO_STATE_PLAY) {
            mMediaPlayer.start();
            if (mAudioMediaPlayer != null) {
                mAudioMediaPlayer.start();
            }
        } else {
            mMediaPlayer.pause();
            if (mAudioMediaPlayer != null) {
                mAudioMediaPlayer.pause();
            }
        }
    }

    /**
     * Delegates to whichever decoder matches the decode mode; a missing decoder is ignored.
     */
    public void pause() {
        if (bSoftDecode) {
            if (null != bufferSoftDecode) {
                bufferSoftDecode.pause();
            }
        } else {
            if (null != mAirplayDecoder)
                mAirplayDecoder.pause();
        }
    }

    /**
     * mActivity is cleared at once. Decoders, players and views are released in a task posted to
     * mHandler, so the caller returns before that finishes.
     */
    public void release() {
        mActivity = null;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Decoders are released first, then both online players with the same teardown as
                // the stop helpers.
                videoQuit();
                if (mMediaPlayer != null) {
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.setSurface(null);
                        mMediaPlayer.reset();
                        mMediaPlayer.stop();
                    }
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
                if (mAudioMediaPlayer != null) {
                    if (mAudioMediaPlayer.isPlaying()) {
                        mAudioMediaPlayer.setSurface(null);
                        mAudioMediaPlayer.reset();
                        mAudioMediaPlayer.stop();
                    }
                    mAudioMediaPlayer.release();
                    mAudioMediaPlayer = null;
                }
                if (bSoftDecode) {
                    if (mGlSurfaceView != null) {
                        mGlSurfaceView.renderStop();
                        mGlSurfaceView = null;
                    }
                } else {
                    if (mMirrorSurfaceView != null) {
                        // The listener is removed before the texture is released, so
                        // onSurfaceTextureDestroyed no longer releases mSurface here.
                        mMirrorSurfaceView.setSurfaceTextureListener(null);
                        SurfaceTexture surfaceTexture = mMirrorSurfaceView.getSurfaceTexture();
                        if (surfaceTexture != null) {
                            surfaceTexture.release();
                        }
                    }
                }
                mMirrorSurfaceView = null;
                mImageView = null;
            }
        });
    }

    /**
     * Lays out for the decode mode fixed at construction.
     */
    public void resetSurface() {
        resetSurface(bSoftDecode);
    }

    public void resume() {
        if (bSoftDecode) {
            if (null != bufferSoftDecode)
                bufferSoftDecode.resume();
        } else {
            if (null != mAirplayDecoder)
                mAirplayDecoder.resume();
        }
    }

    /**
     * Each call inverts the flip and re-lays out.
     */
    public void setMirrorFlip() {
        isMirrorFlip = !isMirrorFlip;
        resetSurface();
    }

    /**
     * The global mute from AirPlayManager wins; otherwise this layout's flag decides between
     * volume 0 and 1, and the stored flag also applies to players created later.
     */
    public void setMuteAudio(boolean muteAudio) {
        this.muteAudio = muteAudio;
        if (AirPlayManager.getInstance().isMuteAudio()) {
            if (mAudioMediaPlayer != null) {
                mAudioMediaPlayer.setVolume(0, 0);
            }
            if (mMediaPlayer != null) {
                mMediaPlayer.setVolume(0, 0);
            }
        } else {
            if (muteAudio) {
                if (mAudioMediaPlayer != null) {
                    mAudioMediaPlayer.setVolume(0, 0);
                }
                if (mMediaPlayer != null) {
                    mMediaPlayer.setVolume(0, 0);
                }
            } else {
                if (mAudioMediaPlayer != null) {
                    mAudioMediaPlayer.setVolume(1, 1);
                }
                if (mMediaPlayer != null) {
                    mMediaPlayer.setVolume(1, 1);
                }
            }
        }

    }

    //设置画面填充模式
    public void setShowMode(int mode) {
        // Takes one of the SHOW_MODE constants and re-lays out at once.
        showMode = mode;
        resetSurface();
    }

    /**
     * Parameters are height then width; onLayout overwrites both on the next layout pass.
     */
    public void setSurfaceLayoutSize(int height, int width) {
        mLayoutHeight = height;
        mLayoutWidth = width;
    }

    /**
     * Starts mirror decoding at the given size: the size listener is told first, then under
     * mPlayerLock the view tree is rebuilt if needed and the decoder created.
     */
    public void videoInit(final int width, final int height, final AirplayDecoderCallback decoderCallback) {
        if (mListener != null) {
            mListener.onAirplaySizeCallback(width, height);
        }
        mPlayerLock.lock();
        Log.e(TAG, "videoInit width:" + width + "height:" + height);
        mMediaFormatWidth = width;
        mMediaFormatHeight = height;

        if (bSoftDecode) {
            if (mGlSurfaceView == null || mGlSurfaceView.getHolder() == null) {
                // With no GL view, initView is posted and the thread sleeps 200 ms; this only
                // helps off the handler's thread, since on that thread the posted initView runs
                // after this method returns.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        initView();
                    }
                });
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            glSurfaceVideoInit();
        } else {
            // A live online player means the views were used for URL playback, so the TextureView
            // tree is rebuilt before the decoder takes it.
            if (mMediaPlayer != null) {
                Log.d(TAG, "mMediaPlayer running");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        initView();
                    }
                });
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            airPlayVideoInit(decoderCallback);
        }
        mPlayerLock.unlock();
    }

    /**
     * Releases both decoders and nulls them; a second call finds both null and does nothing.
     */
    public void videoQuit() {

        AirplayAdvanceLog.d(TAG, "videoQuit");
        if (null != bufferSoftDecode) {
            bufferSoftDecode.releaseVideo();
            bufferSoftDecode = null;
        }
        if (mAirplayDecoder != null) {
            mAirplayDecoder.rightNowRelease();
            mAirplayDecoder = null;
        }

    }

    /**
     * Feeds one buffer of mirror data to the active decoder, copying only the first len bytes.
     */
    public void videoWriteByteBuffer(byte[] data, int len) {
        // The first data after an image was shown hides the image and brings the mirror layout
        // back.
        if (mImageView != null) {
            if (mImageView.getVisibility() == VISIBLE) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mImageView.setVisibility(GONE);
                        mMirrorLayout.setVisibility(VISIBLE);
                    }
                }, 10);
            }
        }
        if (data == null) {
            return;
        }

        // len is clamped to the array length; a negative len is not checked and fails in the copy
        // below.
        if (len > data.length) {
            len = data.length;
        }

        // A buffer of exactly the four bytes 0,0,0,2 shows the black overlay and is not decoded;
        // any other buffer hides the overlay.
        if (len == 4 && data[0] == 0 && data[1] == 0 && data[2] == 0 && data[3] == 2) {
            if (mBlackScreenIv.getVisibility() == GONE) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mBlackScreenIv.setVisibility(VISIBLE);
                    }
                }, 10);
            }
            return;
        } else {
            if (mBlackScreenIv.getVisibility() == VISIBLE) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mBlackScreenIv.setVisibility(GONE);
                    }
                }, 10);
            }
        }

        if (bSoftDecode) {
            //byte数组合并方式
            if (reStart) {
                // The first buffer is held back, for example a 30-byte buffer here and a 1000-byte
                // one next are sent together as 1030 bytes.
                head = new byte[len];
                System.arraycopy(data, 0, head, 0, len); //第一次先把头部信息保存下来
                reStart = false;
            } else {
                // If the soft decoder is missing, head is kept, so the merge happens with the
                // first buffer after a decoder exists.
                if (bufferSoftDecode != null) {
                    if (head != null) { //第二次合并头部信息以及内容信息
                        byte[] result = byteMerger(head, Arrays.copyOf(data, len));
                        bufferSoftDecode.videoWriteByteBuffer(result);
                        head = null; //手动置空
                    } else { //以后都是走这一步
                        byte[] intermediate = new byte[len];
                        System.arraycopy(data, 0, intermediate, 0, len);
                        bufferSoftDecode.videoWriteByteBuffer(intermediate);
                    }
                } else {
                    Log.e(TAG, "bufferSoftDecode == null");
                }
            }
        } else {
            // The decoder gets its own copy, independent of later changes to data.
            byte[] intermediate = new byte[len];
            System.arraycopy(data, 0, intermediate, 0, len);
            if (mAirplayDecoder != null) {
                mAirplayDecoder.putDataToList(intermediate);
            } else {
                Log.e(TAG, "mAirplayDecoder == null");
            }
        }
    }

    /**
     * Sizes the render views: returns without any render view, shortcuts SHOW_MODE_FILL, then
     * needs a known video size before the mode-specific math.
     */
    public void resetSurface(boolean bSoft) {
        if (mMirrorSurfaceView == null && mGlSurfaceView == null) {
            return;
        }
        if (showMode == SHOW_MODE_FILL) {
            changeSurfaceLayoutToFill();
            return;
        }
        WXCastLog.d(TAG, "resetSurface height:" + getMeasuredHeight() + "width:" + getMeasuredWidth());
        // The stored layout size is used only when both dimensions are nonzero; otherwise both
        // come from the measured size.
        int height = mLayoutHeight == 0 || mLayoutWidth == 0 ? getMeasuredHeight() : mLayoutHeight;
        int width = mLayoutHeight == 0 || mLayoutWidth == 0 ? getMeasuredWidth() : mLayoutWidth;
        if (mMediaFormatWidth <= 0 || mMediaFormatHeight <= 0) {
            return;
        }
        // bSoft without a GL view, as after onlineVideoInit replaced it, falls through to the
        // TextureView layout.
        if (bSoft && mGlSurfaceView != null) { //软解布局
            if (portrait) {
                resetSoftSurfacePortrait(width, height);
            } else {
                resetSoftSurfaceLand(width, height);
            }
            mGlSurfaceView.requestRender();
        } else { //硬解布局
            if (portrait) {
                resetSurfacePortrait(width, height);
            } else {
                resetSurfaceLand(width, height);
            }
        }
        {
            // The black overlay copies the mirror layout's width and height params, either a pixel
            // size or MATCH_PARENT, so it covers the same area.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mBlackScreenIv.getLayoutParams();
            if (null != lp) {
                lp.addRule(CENTER_IN_PARENT, LayoutParams.MATCH_PARENT);
                lp.width = mMirrorLayout.getLayoutParams().width;
                lp.height = mMirrorLayout.getLayoutParams().height;
                mBlackScreenIv.setLayoutParams(lp);
            }
        }
    }

    /**
     * Variant that reads the video size from the parameter-set bytes with H264Decoder; it does not
     * notify the size listener, take the lock or pass a decoder callback.
     */
    public void videoInit(byte[] ps) {
        mMediaFormatWidth = H264Decoder.GetWidth(ps, ps.length);
        mMediaFormatHeight = H264Decoder.GetHeight(ps, ps.length);
        Log.e(TAG, "videoInit width:" + mMediaFormatWidth + "height:" + mMediaFormatHeight);
        if (bSoftDecode) {
            glSurfaceVideoInit();
        } else {
            airPlayVideoInit(null);
        }
    }

    public byte[] getCacheDir() {
        // The cache directory path as bytes in the platform's default charset.
        return WxCastStorageUtil.CACHE_DIR.getBytes();
    }

    public ImageView getImageView() {
        return mImageView;
    }

    public int getMediaFormatHeight() {
        return mMediaFormatHeight;
    }

    public int getMediaFormatWidth() {
        return mMediaFormatWidth;
    }

    /**
     * Same value as getMediaFormatHeight; getMediaWidth likewise matches getMediaFormatWidth.
     */
    public int getMediaHeight() {
        return mMediaFormatHeight;
    }

    public IjkMediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    public int getMediaWidth() {
        return mMediaFormatWidth;
    }

    public RelativeLayout getMirrorLayout() {
        return mMirrorLayout;
    }

    public TextureView getMirrorSurfaceView() {
        return mMirrorSurfaceView;
    }

    /**
     * True only when Build.BOARD is exactly "STD" or "mopin", compared case-sensitively.
     */
    public boolean isExceptionBoard() {
        switch (Build.BOARD) {
            case "STD":
            case "mopin":
                return true;
            default:
                return false;
        }
    }

    public void setAirplaySizeCallback(AirplaySizeCallback listener) {
        mListener = listener;
    }

    /**
     * Only sets the flag; the layout changes at the next resetSurface, and an existing GL view
     * keeps the flag it was built with.
     */
    public void setPortrait() {
        this.portrait = true;
    }

    public void setRenderInfoCallback(RenderInfoCallback renderInfoCallback) {
        this.renderInfoCallback = renderInfoCallback;
    }

    public void setSurfaceChangListener(SurfaceChangListener surfaceChangListener) {
        this.surfaceChangListener = surfaceChangListener;
    }

    /**
     * Called with the video size from the three-argument videoInit and from the online video
     * player's onPrepared.
     */
    public interface AirplaySizeCallback {
        public void onAirplaySizeCallback(int width, int height);
    }

    public interface SurfaceChangListener {
        void onResetSurfaceBefore();
    }

    /**
     * The host's listener, told when the TextureView's size changes.
     */
    public void setSurfaceTextureListener(TextureView.SurfaceTextureListener surfaceTextureListener) {
        this.surfaceTextureListener = surfaceTextureListener;
    }

    public void setSurfaceCreateListener(SurfaceCreateListener surfaceCreateListener) {
        this.surfaceCreateListener = surfaceCreateListener;
    }

    /**
     * Called from the surface callback of whichever render view is built, with the Surface just
     * created.
     */
    public interface SurfaceCreateListener {
        void onSurfaceCreateOver(Surface surface);
    }
}
