/*
 * Plays a video pushed over DLNA through an IjkMediaPlayer drawn on a TextureView, and reports
 * play, pause, stop and progress back to a shared MediaClientController. onCreate reads a
 * MediaInfo extra, builds the player and registers the DLNA callback, but the data source is only
 * set and prepareAsync called once the texture surface is available. onPrepared then applies any
 * pending seek and the chosen speed, starts playback and starts the handler loop. MyHandler
 * messages drive the UI: 4005 hides loading, 4006 polls progress, 4010 hides controls and 4008
 * resyncs the volume bar. Keys, touches and DLNA callbacks all go through the same start, pause
 * and stopAndExit helpers and the shared mState integer.
 */
package com.belvetro.main.tv.page.dlna;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.pelnemex.airplay.advanced.log.AirplayAdvanceLog;
import com.pelnemex.baselib.tv.AppSession;
import com.pelnemex.baselib.tv.BaseLandActivity;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.dlnareceiver.DlnaReceiver;
import com.pelnemex.dlnareceiver.api.callback.MediaActionListener;
import com.pelnemex.dlnareceiver.api.controller.MediaClientController;
import com.pelnemex.dlnareceiver.receiver.PlayBroadcastReceiver;
import com.pelnemex.dlnasdk.model.MediaInfo;
import com.pelnemex.dlnasdk.util.TimeUtil;
import com.pelnemex.wxbehavior.WxBehavior;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.belvetro.main.tv.R;
import com.belvetro.main.tv.bean.UnusedBeanOne;
import com.belvetro.main.tv.databinding.PlayerSurfaceBinding;
import com.belvetro.main.tv.mirrorreceiver.MirrorReceiverManager;
import com.belvetro.main.tv.page.ExposeTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.goldze.mvvmhabit.base.BaseViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Its SurfaceHolder.Callback methods only log or do nothing; rendering goes through the
 * TextureView listener methods further down.
 */
@Route(path = "/main/dlnaVideoPlay")
public class VideoPlayerActivity extends BaseLandActivity<PlayerSurfaceBinding, BaseViewModel> implements SurfaceHolder.Callback, View.OnClickListener, TextureView.SurfaceTextureListener {
    /**
     * Static, set true in onCreate and false in onDestroy, so it reflects the latest instance's
     * lifecycle rather than one per activity.
     */
    public static boolean isOpen;
    /**
     * Time in milliseconds of the last BACK press that showed the exit toast; a second press
     * within 2000 ms exits.
     */
    long lastBackPressTime;
    private final String TAG = "VideoPlayerActivity";
    /**
     * Replaced on each new intent and set to null by releasePlayer and stopAndExit, so most
     * callers check it for null before use.
     */
    IjkMediaPlayer player;
    boolean finishing = false;
    /**
     * Read from the intent here but consumed in onSurfaceTextureAvailable, which is where the
     * first player receives its data source.
     */
    String videoUrl;
    private SurfaceHolder surfaceHolder;
    /**
     * Shared singleton fetched in initViews; stopAndExit sets it to null, after which state
     * changes are no longer reported through it.
     */
    private MediaClientController dlnaController;
    /**
     * Kept so unregisterDlnaReceiver removes exactly the instance that was registered; null means
     * nothing is registered.
     */
    private PlayBroadcastReceiver playReceiver;

    static {
        // Runs once when the class loads, before any instance inflates a layout that may use
        // vector drawables.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Handles UI work by message code; built in a field initializer, so it binds to the looper of
     * the thread that constructs the activity.
     */
    class MyHandler extends Handler {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                // playback prepared: hide the loading view
                case 4005:
                    binding.popupBinding.loadingView.setVisibility(View.GONE);
                    break;
                // refresh position and duration while playing
                case 4006:
                    // The loop keeps going only while playing; once playback pauses the chain
                    // ends, and togglePlayback, start and onKeyUp restart it by sending 4006
                    // again.
                    if (player != null && player.isPlaying()) {
                        int currentPosition = (int) player.getCurrentPosition();
                        int duration = (int) player.getDuration();
                        // Each tick pushes the current position and the duration to the
                        // controller, so the remote sender can follow progress.
                        if (dlnaController != null) {
                            dlnaController.seekTo(currentPosition);
                            Log.v(TAG, "mMediaListener positionChanged");
                            dlnaController.setPosition(duration);
                            Log.v(TAG, "mMediaListener durationChanged");
                        }
                        // Times are milliseconds and are divided by 1000 for formatting, e.g. a
                        // duration of 125000 ms is formatted from 125 seconds.
                        binding.bufferBinding.durationText.setText(TimeUtil.formatDuration(duration / 1000));
                        // The seek bar max equals the duration in ms, so progress is in ms too;
                        // this lets the key handlers step by 2000 and onStopTrackingTouch pass
                        // progress straight to seekTo.
                        binding.bufferBinding.seekBarProgress.setMax(duration);
                        binding.bufferBinding.currentTimeText.setText(TimeUtil.formatDuration(currentPosition / 1000));
                        binding.bufferBinding.seekBarProgress.setProgress(currentPosition);

                        sendEmptyMessageDelayed(4006, 500);
                    }
                    break;
                // hide the control panels
                case 4010:
                    // Also closes the volume and speed panels and the status text; showControls
                    // brings back only the status text, controlsLayout and controlBar, not the
                    // panels.
                    binding.controlsLayout.setVisibility(View.GONE);
                    binding.bufferBinding.controlBar.setVisibility(View.GONE);
                    binding.bufferBinding.volumeLayout.setVisibility(View.GONE);
                    binding.bufferBinding.speedLayout.setVisibility(View.GONE);
                    binding.statusText.setVisibility(View.GONE);
                    break;
                // sync the volume bar with the system volume
                case 4008:
                    // Reads the stream volume back from AudioManager rather than trusting the
                    // value the remote sent.
                    binding.bufferBinding.volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                    break;
            }
        }
    }

    Display display;
    MediaController mediaController;
    /**
     * Single handler shared by every UI timer in this class, so removeMessages calls elsewhere
     * cancel exactly these pending codes.
     */
    private Handler handler = new MyHandler();

    /**
     * Kept across player re-creation and applied in onPrepared, so a new player starts at the rate
     * picked earlier.
     */
    float mPlaybackSpeed = 1f;

    private AudioManager audioManager;
    /**
     * One-shot flag: raised by the remote volume callback and cleared by the next onRangeChanged
     * call.
     */
    private boolean ignoreVolumeChange;

    int startCount = 0;
    int retryCount = 0;
    /**
     * Holds a seek that arrived while no player existed; onPrepared seeks there when it is above
     * 0.
     */
    private long pendingSeekPosition;

    /**
     * Order of insertion defines the up/down order used by moveSpeedFocus: 0.75, 1, 1.25, 1.5, 2.
     */
    private List<TextView> mRateTextViews = new ArrayList<>();
    /**
     * Set only by highlightSpeed; null until the first highlight.
     */
    private TextView selectedSpeedView;

    @Override
    public int initVariableId() {
        return 0;
    }

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.tv_main_activity_dlna_video_player;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records a cast-success event tagged DLNA; markCastStart pairs with reportCastDuration in
        // onPause.
        Map<String, String> map = new HashMap<>();
        map.put("type", "DLNA");
        WxBehavior.getInstance().recordEventWith("Expose_CastSuccess", map);
        ExposeTracker.getInstance().markCastStart();

        isOpen = true;
        MirrorReceiverManager.getInstance().setVideoPlaying(true);
        // Registered so onMirrorEvent can close the screen; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // The native libraries must be loaded before createPlayer constructs an IjkMediaPlayer.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_DEBUG);
        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        // The texture callback fires after layout, by which time the code below has set player and
        // videoUrl.
        binding.textureView.setSurfaceTextureListener(this);
        initViews();

        // If the extra is missing or its URI is empty no player is created, and
        // onSurfaceTextureAvailable's call on the null player fails inside its try and finishes
        // the activity.
        MediaInfo videoInfo = (MediaInfo) getIntent().getSerializableExtra("videoInfo");
        if (videoInfo != null) {
            videoUrl = videoInfo.getUri();
            Log.e("playURI", String.valueOf(videoUrl));
            if (!TextUtils.isEmpty(videoUrl)) {
                try {
                    // Drops any earlier player before building a new one, so only one native
                    // player is held at a time.
                    if (player != null)
                        releasePlayer();
                    player = createPlayer();
                    // Unlike onNewIntent, no surface or data source is set here; both follow in
                    // onSurfaceTextureAvailable.
                    player.setHlsKey(videoInfo.getName(), videoInfo.getThumbnail());
                } catch (Exception e) {
                    // Returning here skips the title, display lookup and receiver registration, so
                    // no DLNA callback is installed for this instance.
                    AirplayAdvanceLog.e(e, "VideoPlayerActivity onlineVideoInit:");
                    return;
                }
            }
            showVideoTitle(videoInfo);
        }
        display = getWindowManager().getDefaultDisplay();

        // Done last, after the player exists, so callbacks arriving right away find it non-null.
        registerDlnaReceiver();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMirrorEvent(UnusedBeanOne mirrorEvent) {
        finish();
    }

    private void initViews() {
        mediaController = new MediaController(this);

        dlnaController = MediaClientController.getInstance();

        mRateTextViews.add(binding.bufferBinding.tv075);
        mRateTextViews.add(binding.bufferBinding.tv1);
        mRateTextViews.add(binding.bufferBinding.tv125);
        mRateTextViews.add(binding.bufferBinding.tv15);
        mRateTextViews.add(binding.bufferBinding.tv2);
        // Starts with 1.0X highlighted to match the default mPlaybackSpeed; highlightSpeed only
        // touches the views, and the player is still null here.
        highlightSpeed(binding.bufferBinding.tv1.getId());

        binding.bufferBinding.seekBarProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.d(TAG, "onStopTrackingTouch");
                // Seeking happens only when the drag ends, with progress already in milliseconds;
                // drags while seekEnabled is false are ignored.
                if (seekBar.getId() == R.id.seekBar_progress && seekEnabled) {
                    int time = seekBar.getProgress();
                    if (player != null) {
                        player.seekTo(time);
                    }
                }
            }
        });

        binding.bufferBinding.ivVolume.setOnClickListener(this);
        binding.bufferBinding.tvSpeed.setOnClickListener(this);
        binding.bufferBinding.tv075.setOnClickListener(this);
        binding.bufferBinding.tv1.setOnClickListener(this);
        binding.bufferBinding.tv125.setOnClickListener(this);
        binding.bufferBinding.tv15.setOnClickListener(this);
        binding.bufferBinding.tv2.setOnClickListener(this);

        binding.bufferBinding.play.setOnClickListener(this);

        binding.bufferBinding.volumeSeekBar.r(0, ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        // Initial bar position comes from the current music-stream volume.
        binding.bufferBinding.volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        binding.bufferBinding.volumeSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                // Skips writing the volume back once after a remote change so the bar update does
                // not overwrite it; the flag is cleared on every call.
                if (!ignoreVolumeChange)
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) leftValue, 0);
                ignoreVolumeChange = false;
            }

            @Override
            public void b(RangeSeekBar view, boolean isFromUser) {

            }

            @Override
            public void c(RangeSeekBar view, boolean isFromUser) {

            }
        });
    }

    /**
     * Up moves toward index 0 (slower rates), down toward higher ones, stopping at either end;
     * with nothing selected indexOf gives -1, so up does nothing and down selects 0.75X.
     */
    private void moveSpeedFocus(boolean up) {
        int i = mRateTextViews.indexOf(selectedSpeedView);
        if (up) {
            if (i > 0) {
                // Goes through selectSpeed, so the playback rate changes, not only the highlight.
                selectSpeed(mRateTextViews.get(i - 1).getId());
            }
        } else {
            if (i < mRateTextViews.size() - 1) {
                selectSpeed(mRateTextViews.get(i + 1).getId());
            }
        }
    }

    /**
     * Returns a configured player with no data source or surface; callers attach both and call
     * prepareAsync.
     */
    private IjkMediaPlayer createPlayer() {
        IjkMediaPlayer player = new IjkMediaPlayer();
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);
        // Hardware decoding is switched on unless the session token contains a particular marker
        // string.
        if (!AppSession.token.contains("samsung")) {
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
        }
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "safe", 0);
        // Restricts the network protocols the player may open to this list.
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "protocol_whitelist", "http,https,tls,rtp,tcp,udp,crypto,httpproxy");
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 1);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 0);
        player.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
                AirplayAdvanceLog.e(TAG, "onVideoSizeChanged: " + width + "," + height + "," + sar_num + "," + sar_den);
            }
        });
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                // prepared
                mState = 1;
                // Layout is sized here because the video dimensions are known once the player is
                // prepared.
                adjustVideoLayout(iMediaPlayer);

                if (pendingSeekPosition > 0) {
                    // Uses the activity's player field rather than the callback argument; both
                    // refer to the player prepared here.
                    VideoPlayerActivity.this.player.seekTo(pendingSeekPosition);
                }
                // Re-applies the stored rate, since a freshly built player starts at normal speed.
                VideoPlayerActivity.this.player.setSpeed(mPlaybackSpeed);
                VideoPlayerActivity.this.player.start();

                // mState moves to 2 only inside this branch; otherwise it stays 1, which start()
                // still treats as startable.
                if (dlnaController != null) {
                    Log.v(TAG, "mMediaListener start");
                    dlnaController.start();
                    // playing
                    mState = 2;
                }
                updatePlayButton();
                // Hides the loading view, starts the progress loop at once and hides the controls
                // after 1 second.
                handler.sendEmptyMessage(4005);
                handler.sendEmptyMessage(4006);
                handler.sendEmptyMessageDelayed(4010, 1000);
            }
        });
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
                // Errors are not handled here; returning false reports them to the player as
                // unhandled.
                return false;
            }
        });
        player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int i1) {
                switch (what) {
                    case IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED:
                        // Stores the rotation in degrees for adjustVideoLayout to apply to the
                        // TextureView.
                        videoRotation = i1;
                        break;
                }
                return false;
            }
        });
        return player;
    }

    /**
     * Defaults to 0, meaning no rotation unless the player reports otherwise.
     */
    private int videoRotation;

    /**
     * Fits the TextureView inside overlayLayout by comparing aspect ratios with integer
     * cross-multiplication, then rotates it and, for 90 or 270 degrees, scales it so the turned
     * view still fits.
     */
    private void adjustVideoLayout(IMediaPlayer mp) {
        Log.e("SSSS", videoRotation + "");
        int showWidth = 0, showHeight = 0;
        int videoWidth = mp.getVideoWidth();
        int videoHeight = mp.getVideoHeight();

        if (videoRotation == 90 || videoRotation == 270) {
            // For quarter turns the fit is worked out on swapped dimensions, since the picture
            // will be shown sideways.
            int width = mp.getVideoHeight(), height = mp.getVideoWidth();
            int dw = binding.overlayLayout.getWidth(), dh = binding.overlayLayout.getHeight();
            // Example: a 1920x1080 video rotated 90 on a 1920x1080 overlay gives width 1080 and
            // height 1920; 1080*1080 < 1920*1920, so showWidth = 1080*1080/1920 = 607 (integer
            // division).
            if (width * dh > dw * height) {
                showHeight = dw * height / width;
            } else if (width * dh < dw * height) {
                showWidth = width * dh / height;
            } else {
                showWidth = dw;
                showHeight = dh;
            }
        }

        int winWidth = binding.overlayLayout.getWidth();
        int winHeight = binding.overlayLayout.getHeight();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) binding.textureView.getLayoutParams();
        // Only one dimension changes in the unequal branches; the other keeps whatever the layout
        // params already held. Example: 1440x1080 video on 1920x1080 gives 1440*1080 < 1920*1080,
        // so lp.width = 1080*1440/1080 = 1440.
        if (videoWidth * winHeight > winWidth * videoHeight) {
            lp.height = winWidth * videoHeight / videoWidth;
        } else if (videoWidth * winHeight < winWidth * videoHeight) {
            lp.width = winHeight * videoWidth / videoHeight;
        } else {
            lp.height = winHeight;
            lp.width = winWidth;
        }
        binding.textureView.setLayoutParams(lp);
        // setRotation turns the view about its centre, so after 90 degrees its width lies along
        // the screen's height.
        binding.textureView.setRotation(videoRotation);

        if (videoRotation == 90 || videoRotation == 270) {
            if (showWidth != 0) {
                // Divides by winHeight because the rotated view's width now spans the height. In
                // the 607 example the scale is 607/1080, about 0.562, shrinking the turned
                // 1920x1080 view to about 1080 tall and 607 wide.
                float scaleX = showWidth * 1f / winHeight;
                Log.e("showWidth", scaleX + "");
                binding.textureView.setScaleX(scaleX);
                binding.textureView.setScaleY(scaleX);
            }
            // In the equal-ratio case both values are set and this second scale, dh over winWidth,
            // overrides the first.
            if (showHeight != 0) {
                float scaleY = showHeight * 1f / winWidth;
                Log.e("showHeight", scaleY + "");
                binding.textureView.setScaleX(scaleY);
                binding.textureView.setScaleY(scaleY);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.play) {
            togglePlayback();
        } else if (id == R.id.iv_volume) {
            // The volume and speed panels exclude each other; opening one hides the other, and
            // clicking an already open one does nothing.
            if (binding.bufferBinding.volumeLayout.getVisibility() == View.GONE) {
                binding.bufferBinding.volumeLayout.setVisibility(View.VISIBLE);
                binding.bufferBinding.speedLayout.setVisibility(View.GONE);
            }
        } else if (id == R.id.tv_speed) {
            if (binding.bufferBinding.speedLayout.getVisibility() == View.GONE) {
                binding.bufferBinding.speedLayout.setVisibility(View.VISIBLE);
                binding.bufferBinding.volumeLayout.setVisibility(View.GONE);
            }
        } else if (id == R.id.tv_075 || id == R.id.tv_1 || id == R.id.tv_125 || id == R.id.tv_15 || id == R.id.tv_2) {
            selectSpeed(v.getId());
        }
    }

    /**
     * Maps the clicked view to a rate; an unknown id leaves the rate unchanged.
     */
    private void selectSpeed(int id) {
        if (id == R.id.tv_075) mPlaybackSpeed = 0.75f;
        else if (id == R.id.tv_1) mPlaybackSpeed = 1f;
        else if (id == R.id.tv_125) mPlaybackSpeed = 1.25f;
        else if (id == R.id.tv_15) mPlaybackSpeed = 1.5f;
        else if (id == R.id.tv_2) mPlaybackSpeed = 2f;
        Logger.debugTagged(TAG, "speed:" + mPlaybackSpeed);

        // With no player the rate is stored, to be applied in onPrepared, but the highlight is not
        // updated.
        if (player != null) {
            boolean isPlay = player.isPlaying();
            // Playback is paused around setSpeed and resumed only if it was playing before.
            if (isPlay) player.pause();
            player.setSpeed(mPlaybackSpeed);
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 0);
            if (isPlay) player.start();
            highlightSpeed(id);
        }
    }

    private void showVideoTitle(MediaInfo videoInfo) {
        // Shows getUrl, not the getUri used for playback, in the status text, and only when it is
        // non-empty.
        if (!TextUtils.isEmpty(videoInfo.getUrl()))
            binding.statusText.setText(videoInfo.getUrl());
    }


    private void releasePlayer() {
        if (player != null) {
            // stop and reset run only while playing; release and nulling always run when a player
            // exists.
            if (player.isPlaying()) {
                player.setSurface(null);
                player.reset();
                player.stop();
            }
            player.release();
            player = null;
        }
    }

    private void updatePlayButton() {
        if (player == null) {
            return;
        }
        if (binding.bufferBinding.play != null) {
            // 3 = paused
            int idRes = mState != 3 ? R.drawable.dlan_player_pause : R.drawable.dlna_player_play;
            binding.bufferBinding.play.setBackgroundResource(idRes);
        }
    }

    /**
     * Colours the matching entry blue and the rest white, then sets the label; an unknown id
     * leaves everything white, the label 1.0X and selectedSpeedView unchanged.
     */
    private void highlightSpeed(int viewId) {
        for (TextView item : mRateTextViews) {
            if (viewId == item.getId()) {
                item.setTextColor(getResources().getColor(R.color.text_blue));
                selectedSpeedView = item;
            } else {
                item.setTextColor(getResources().getColor(R.color.white));
            }
        }
        String rate = "1.0X";
        if (viewId == R.id.tv_075) {
            rate = "0.75X";
        } else if (viewId == R.id.tv_1) {
            rate = "1.0X";
        } else if (viewId == R.id.tv_125) {
            rate = "1.25X";
        } else if (viewId == R.id.tv_15) {
            rate = "1.5X";
        } else if (viewId == R.id.tv_2) {
            rate = "2.0X";
        }
        binding.bufferBinding.tvSpeed.setText(rate);
    }

    /**
     * Checked by every seek path (drag, left/right keys); while false those paths only show the
     * controls.
     */
    private boolean seekEnabled = true;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Centre and Enter are consumed on ACTION_DOWN before onKeyDown sees them; their ACTION_UP
        // still passes to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                Log.e(TAG, "onKeyDown KEYCODE_DPAD_CENTER");
                togglePlayback();
                showControls();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void togglePlayback() {
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
            // paused
            mState = 3;
            if (dlnaController != null) {
                dlnaController.pause();
                Log.v(TAG, "mMediaListener pause");
            }
        } else {
            player.start();
            // playing
            mState = 2;
            handler.sendEmptyMessageDelayed(4006, 200);
            if (dlnaController != null) {
                dlnaController.start();
                Log.v(TAG, "mMediaListener start");
            }
        }
        updatePlayButton();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // First press shows a toast and stores the time; a second press within 2000 ms exits
            // through stopAndExit.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(this, R.string.dlna_exit_tips, Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                stopAndExit();
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (seekEnabled) {
                if (player == null) {
                    return true;
                }
                // Stops the progress loop so it does not overwrite the bar while the key is held;
                // the real seek happens in onKeyUp.
                handler.removeMessages(4006);
                int position = binding.bufferBinding.seekBarProgress.getProgress();
                // Each key-down, including repeats while held, moves 2 s back, clamped at 0; e.g.
                // progress 61000 becomes 59000 and the label shows 59 seconds.
                position -= 2000;
                Log.d(TAG, "onKeyDown left position:" + position);
                if (position < 0) {
                    position = 0;
                }
                if (binding.bufferBinding.seekBarProgress != null && binding.bufferBinding.currentTimeText != null) {
                    binding.bufferBinding.seekBarProgress.setProgress(position);
                    binding.bufferBinding.currentTimeText.setText(TimeUtil.formatDuration(position / 1000));
                }
                Log.d(TAG, "onKeyDown left seekTo position:" + position + "over");
            }
            showControls();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (seekEnabled) {
                if (player == null) {
                    return true;
                }
                handler.removeMessages(4006);
                int position = binding.bufferBinding.seekBarProgress.getProgress();
                position += 2000;
                Log.d(TAG, "onKeyDown right position:" + position);
                // Clamped to the player's duration so stepping never passes the end.
                if (position > player.getDuration()) {
                    position = (int) player.getDuration();
                }
                if (binding.bufferBinding.seekBarProgress != null && binding.bufferBinding.currentTimeText != null) {
                    binding.bufferBinding.seekBarProgress.setProgress(position);
                    binding.bufferBinding.currentTimeText.setText(TimeUtil.formatDuration(position / 1000));
                }
            }
            showControls();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            // Down selects the next faster rate and up the next slower one; both show the speed
            // panel in place of volume.
            moveSpeedFocus(false);
            if (binding.bufferBinding.volumeLayout.getVisibility() == View.VISIBLE)
                binding.bufferBinding.volumeLayout.setVisibility(View.GONE);
            binding.bufferBinding.speedLayout.setVisibility(View.VISIBLE);
            showControls();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            moveSpeedFocus(true);
            if (binding.bufferBinding.volumeLayout.getVisibility() == View.VISIBLE)
                binding.bufferBinding.volumeLayout.setVisibility(View.GONE);
            binding.bufferBinding.speedLayout.setVisibility(View.VISIBLE);
            showControls();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            Log.e("volume", streamVolume + " " + binding.bufferBinding.volumeSeekBar.getMaxProgress());
            // Raises volume by one step up to the bar's maximum; flag 0 asks AudioManager for no
            // system UI.
            if (streamVolume < binding.bufferBinding.volumeSeekBar.getMaxProgress()) {
                streamVolume++;
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume, 0);
                Log.e("setProgress", streamVolume + "");
                binding.bufferBinding.volumeSeekBar.setProgress(streamVolume);
            }
            if (binding.bufferBinding.speedLayout.getVisibility() == View.VISIBLE)
                binding.bufferBinding.speedLayout.setVisibility(View.GONE);
            binding.bufferBinding.volumeLayout.setVisibility(View.VISIBLE);
            showControls();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            Log.e("volume", streamVolume + "");
            // Lowers by one step and stops at 0.
            if (streamVolume > 0) {
                streamVolume--;
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume, 0);
                Log.e("setProgress", streamVolume + "");
                binding.bufferBinding.volumeSeekBar.setProgress(streamVolume);
            }
            if (binding.bufferBinding.speedLayout.getVisibility() == View.VISIBLE)
                binding.bufferBinding.speedLayout.setVisibility(View.GONE);
            binding.bufferBinding.volumeLayout.setVisibility(View.VISIBLE);
            showControls();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            Log.e("volume", streamVolume + "");
            // Mute sets the stream straight to 0; when already 0 only the panel is shown.
            if (streamVolume > 0) {
                streamVolume = 0;
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume, 0);
                Log.e("setProgress", streamVolume + "");
                binding.bufferBinding.volumeSeekBar.setProgress(streamVolume);
            }
            if (binding.bufferBinding.speedLayout.getVisibility() == View.VISIBLE)
                binding.bufferBinding.speedLayout.setVisibility(View.GONE);
            binding.bufferBinding.volumeLayout.setVisibility(View.VISIBLE);
            showControls();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Log.e(TAG, "onKeyUp keyCode:" + keyCode + " KEYCODE_DPAD_CENTER:" + KeyEvent.KEYCODE_DPAD_CENTER + " " + KeyEvent.KEYCODE_ENTER);
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (seekEnabled) {
                if (player == null) {
                    return true;
                }
                if (binding.bufferBinding.seekBarProgress == null) {
                    return true;
                }
                // Commits the position chosen during key-down to the player, then restarts the
                // progress loop after 100 ms.
                int position = binding.bufferBinding.seekBarProgress.getProgress();
                Log.d(TAG, "onKeyUp left position:" + position);
                player.seekTo(position);
                Log.d(TAG, "onKeyDown left seekTo position:" + position + "over");
            }
            showControls();
            handler.sendEmptyMessageDelayed(4006, 100);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (seekEnabled) {
                if (player == null) {
                    return true;
                }
                if (binding.bufferBinding.seekBarProgress == null) {
                    return true;
                }
                int position = binding.bufferBinding.seekBarProgress.getProgress();
                Log.d(TAG, "onKeyUp right position:" + position);
                player.seekTo(position);
                Log.d(TAG, "onKeyUp right seekTo position:" + position + "over");
            }
            showControls();
            handler.sendEmptyMessageDelayed(4006, 100);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // Long presses on left and right are consumed so no default long-press action runs while
        // stepping.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            return true;
        }
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        MediaInfo videoInfo = (MediaInfo) getIntent().getSerializableExtra("videoInfo");
        if (videoInfo != null) {
            videoUrl = videoInfo.getUri();
            if (!TextUtils.isEmpty(videoUrl)) {
                try {
                    if (player != null)
                        releasePlayer();
                    player = createPlayer();
                    player.setSurface(videoSurface);
                    player.setDataSource(videoUrl);
                    player.setHlsKey(videoInfo.getName(), videoInfo.getThumbnail());
                    player.prepareAsync();
                } catch (Exception e) {
                    AirplayAdvanceLog.e(e, "VideoPlayerActivity onlineVideoInit:");
                    return;
                }
            }
            showVideoTitle(videoInfo);
        }
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with markCastStart in onCreate.
        ExposeTracker.getInstance().reportCastDuration();
    }

    @Override
    protected void onStop() {
        // Pausing on stop marks state 3 and updates the icon; nothing shown here resumes playback
        // when the activity returns.
        if (player != null) {
            player.pause();
            // paused
            mState = 3;
            updatePlayButton();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        MirrorReceiverManager.getInstance().setVideoPlaying(false);
        EventBus.getDefault().unregister(this);
        // EventBus is unregistered before teardown, so a UnusedBeanOne cannot call finish during it.
        stopAndExit();
        unregisterDlnaReceiver();
        isOpen = false;
        super.onDestroy();
    }

    /**
     * Releases the player, stops and drops the controller, detaches the DLNA callback and
     * finishes; mState ends at 4 when a controller existed, else 0.
     */
    private void stopAndExit() {
        if (player != null) {
            player.release();
            // idle
            mState = 0;
            player = null;
        }
        if (dlnaController != null) {
            dlnaController.stop();
            Log.v(TAG, "mMediaListener stop");
            // stopped
            mState = 4;
            dlnaController = null;
        }
        // Clears the callback so DlnaReceiver no longer holds this activity's listener.
        DlnaReceiver.getInstance().setCallback(null);
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.v(TAG, "surfaceChanged Called");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Playback state: 0 idle, 1 prepared, 2 playing, 3 paused, 4 stopped.
     */
    private int mState;

    /**
     * Registers a PlayBroadcastReceiver for two DLNA broadcast actions on DlnaReceiver's context
     * and installs the callback that maps remote commands onto this player.
     */
    public void registerDlnaReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zxt.droiddlna.action.dmr");
        intentFilter.addAction("com.zxt.droiddlna.action.video.play");
        playReceiver = new PlayBroadcastReceiver();
        DlnaReceiver.getInstance().getContext().registerReceiver(playReceiver, intentFilter);
        DlnaReceiver.getInstance().setCallback(new MediaActionListener() {
            @Override
            public void onPlay() {
                // Every callback here returns early when no player exists, except onSeek, which
                // records the position instead.
                if (player == null) return;
                start();
                updatePlayButton();
                showControls();
            }

            @Override
            public void onPause() {
                if (player == null) return;
                pause();
                updatePlayButton();
                showControls();
            }

            @Override
            public void onStop() {
                if (player == null) return;
                // A non-idle state exits the screen; in state 0 the player is only stopped and the
                // controls shown.
                if (mState != 0) {
                    stopAndExit();
                } else {
                    stopPlayback();
                    showControls();
                }

            }

            @Override
            public void onSeek(long position) {
                // Works on a local copy of the field for the rest of this callback.
                IjkMediaPlayer player = VideoPlayerActivity.this.player;
                if (player == null) {
                    pendingSeekPosition = position;
                    return;
                }
                // Restores the earlier play state after seeking: pause() acts only if playing, and
                // start() only from state 1 or 3.
                boolean isPause = !player.isPlaying();
                player.seekTo((int) position);
                if (isPause) {
                    pause();
                } else {
                    start();
                }
                updatePlayButton();
                showControls();
            }

            @Override
            public void onVolumeChanged(int volume, double volumePercent) {
                if (player == null) {
                    return;
                }
                // Raised before the change so the later bar update is not written back; 4008
                // resyncs the bar 100 ms later.
                ignoreVolumeChange = true;
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                handler.sendEmptyMessageDelayed(4008, 100);
                binding.bufferBinding.volumeLayout.setVisibility(View.VISIBLE);
                showControls();
            }
        });
    }

    public void showControls() {
        if (binding.controlsLayout == null || binding.bufferBinding.controlBar == null) return;
        binding.statusText.setVisibility(View.VISIBLE);
        binding.controlsLayout.setVisibility(View.VISIBLE);
        binding.bufferBinding.controlBar.setVisibility(View.VISIBLE);
        // Removing the pending hide first keeps one timer, so every call pushes the auto-hide 3
        // seconds further out.
        handler.removeMessages(4010);
        handler.sendEmptyMessageDelayed(4010, 3000);
    }

    public void stopPlayback() {
        // Exceptions from the player or controller are logged and not rethrown; callers check that
        // player is non-null first.
        try {
            player.stop();
            // stopped
            mState = 4;
            if (dlnaController != null) {
                dlnaController.stop();
                Log.v(TAG, "mMediaListener stop");
            }
        } catch (Exception ex) {
            Log.e(TAG, "stop()", ex);
        }
    }

    public void unregisterDlnaReceiver() {
        if (playReceiver != null) {
            // Unregisters from the same context used in registerDlnaReceiver.
            DlnaReceiver.getInstance().getContext().unregisterReceiver(playReceiver);
            playReceiver = null;
        }
    }

    /**
     * Wraps the TextureView's SurfaceTexture; created when the texture is available, released when
     * it is destroyed, and handed to new players in onNewIntent.
     */
    private Surface videoSurface;

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Log.v(TAG, "surfaceCreated Called");
        // Any failure here, including a missing player or a bad URL, finishes the activity.
        try {
            videoSurface = new Surface(surface);
            player.setDataSource(videoUrl);
            player.setSurface(videoSurface);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Log.v(TAG, "surfaceDestroyed Called");
        surfaceHolder = null;
        // The player is detached before the surface is released so it no longer draws into it.
        if (player != null) player.setSurface(null);
        if (videoSurface != null) {
            videoSurface.release();
            videoSurface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap shows hidden controls or hides visible ones at once through message 4010;
        // returning false leaves the event unconsumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (binding.controlsLayout.getVisibility() != View.VISIBLE) {
                showControls();
            } else {
                handler.sendEmptyMessage(4010);
            }
        }
        return false;
    }

    /**
     * Does nothing unless playing; callers must make sure player is non-null.
     */
    public void pause() {
        if (player.isPlaying()) {
            player.pause();
            // paused
            mState = 3;
            if (dlnaController != null) {
                Log.v(TAG, "mMediaListener pause");
                dlnaController.pause();
            }

        }
    }

    public void start() {
        try {
            Logger.debugTagged(TAG, "start mState:" + mState);
            // only from prepared or paused
            if (mState == 1 || mState == 3) {
                player.start();
                mState = 2;
                handler.sendEmptyMessageDelayed(4006, 200);
                updatePlayButton();
                if (dlnaController != null) {
                    dlnaController.start();
                    Log.v(TAG, "mMediaListener start");
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "start()", ex);
        }
    }
}
