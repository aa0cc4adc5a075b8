/*
 * Plays one audio track sent from a DLNA sender on a TV screen, and passes local playback changes
 * on to the DLNA controller. Setup in k() creates the MediaPlayer, points all its listeners at
 * this activity, reads the MusicInfo extra, starts playback through playUrl and then registers the
 * DLNA broadcast receiver and the remote-action callback. onNewIntent repeats the play step for a
 * new track. Remote commands and remote-control keys both act on the same MediaPlayer, while
 * uiHandler runs a timed loop that refreshes the progress bar and reports position and duration to
 * the controller. Completion, a failed load and a confirmed back press all end in releasePlayer,
 * which frees the player, stops the controller and closes the screen.
 */
package com.belvetro.main.tv.page.dlna;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.pelnemex.baselib.tv.BaseLandActivity;
import com.pelnemex.dlnareceiver.DlnaReceiver;
import com.pelnemex.dlnareceiver.api.callback.MediaActionListener;
import com.pelnemex.dlnareceiver.api.controller.MediaClientController;
import com.pelnemex.dlnareceiver.receiver.PlayBroadcastReceiver;
import com.pelnemex.dlnasdk.model.MusicInfo;
import com.pelnemex.dlnasdk.util.TimeUtil;
import com.pelnemex.wxbehavior.WxBehavior;
import com.jaygoo.widget.RangeSeekBar;
import com.belvetro.main.tv.DrawableResources;
import com.belvetro.main.tv.LayoutRes;
import com.belvetro.main.tv.StringRes;
import com.belvetro.main.tv.ViewIds;
import com.belvetro.main.tv.bean.UnusedBeanOne;
import com.belvetro.main.tv.databinding.PlayerMainBinding;
import com.belvetro.main.tv.mirrorreceiver.MirrorReceiverManager;
import com.belvetro.main.tv.page.ExposeTracker;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import me.goldze.mvvmhabit.base.BaseViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Reachable through the router path below. The activity is itself the listener for every
 * MediaPlayer callback and the MediaPlayerControl, so playback events and control calls all land
 * on the methods of this class.
 */
@Route(path = "/main/dlnaMusicPlay")
public class MusicPlayerActivity extends BaseLandActivity<PlayerMainBinding, BaseViewModel> implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnVideoSizeChangedListener,
        MediaController.MediaPlayerControl, View.OnClickListener {

    /**
     * Holds the URL most recently handed to the player. playUrl, k() and onNewIntent all overwrite
     * it.
     */
    String mediaUrl;
    /**
     * Set to null by releasePlayer. Most handlers check for null first, because remote callbacks
     * and delayed handler messages can still arrive after the player is released.
     */
    MediaPlayer mediaPlayer;
    MediaController mediaController;
    private AudioManager audioManager;
    /**
     * Receives the local player's state (start, pause, stop, seek) so the DLNA sender can follow
     * it. releasePlayer sets it to null, which turns those reports into no-ops.
     */
    private MediaClientController dlnaController;
    /**
     * Kept so that unregisterPlayReceiver can unregister the same instance from the same context
     * that registerDlnaCallbacks used.
     */
    private PlayBroadcastReceiver playReceiver;
    private final String logTag = "VideoPlayerActivity";

    boolean isInitialized = false;

    /**
     * 是否允许seek事件
     */
    private boolean seekEnabled = true;

    /**
     * Set by a remote volume change just before it moves the volume bar. If that programmatic move
     * reaches the range listener, the listener skips one setStreamVolume call and clears the flag,
     * so the volume is not written a second time.
     */
    private boolean volumeSilenced;

    /**
     * Time of the last back press that showed the exit toast, in epoch milliseconds. It starts at
     * 0, so the first back press always shows the toast.
     */
    long lastBackPressTime;
    Display display;

    @Override
    public void g() {
        super.g();
        m();
        Map<String, String> map = new HashMap<>();
        map.put("type", "DLNA");
        WxBehavior.getInstance().recordEventWith("Expose_CastSuccess", map);
        ExposeTracker.getInstance().markCastStart();
    }

    @Override
    public int e(Bundle savedInstanceState) {
        return LayoutRes.tv_main_activity_dlna_music;
    }

    @Override
    public int h() {
        return 0;
    }

    @Override
    public void k() {
        super.k();
        EventBus.getDefault().register(this);
        audioManager = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));


        // Flags the shared mirror manager that music is playing. onDestroy clears the flag.
        MirrorReceiverManager.getInstance().setMusicPlaying(true);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        dlnaController = MediaClientController.getInstance();
        initViews();
        MusicInfo intentInfo = (MusicInfo) getIntent().getSerializableExtra("musicInfo");
        // Assigns mediaUrl and tests it in one step. With an empty URI nothing is played, but the
        // track info is still shown.
        if (!TextUtils.isEmpty(mediaUrl = intentInfo.getMusicUri())) {
            playUrl(mediaUrl);
        }
        showMusicInfo(intentInfo);
        display = getWindowManager().getDefaultDisplay();
        registerDlnaCallbacks();
    }

    /**
     * Wires the play button, the progress seek bar and the volume controls. The same
     * MediaController object is created here, before k() reads the intent.
     */
    private void initViews() {
        mediaController = new MediaController(this);
        l.popupBottomBinding.playButton.setOnClickListener(this);

        l.popupBottomBinding.progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.d(logTag, "onStopTrackingTouch");

                // Seeks only when the user releases the thumb, not on every progress change. The
                // bar's max is the duration in milliseconds, so the progress value goes straight
                // into seekTo: a thumb at 90000 on a 180000 bar seeks to 90 s.
                if (seekBar.getId() == ViewIds.seekBar_progress && seekEnabled) {
                    int progress = seekBar.getProgress();
                    if (mediaPlayer != null) {
                        mediaPlayer.seekTo(progress);
                    }

                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });

        // Only shows the volume panel. Hiding it is left to the delayed message handled by
        // uiHandler.
        l.popupBottomBinding.volumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (l.popupBottomBinding.volumeLayout.getVisibility() == View.GONE) {
                    l.popupBottomBinding.volumeLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        l.popupBottomBinding.hiddenControl.setVisibility(View.INVISIBLE);
        // The volume bar is given the music stream's maximum and current volume, so bar values map
        // one-to-one to stream volume steps.
        l.popupBottomBinding.volumeSeekBar.r(0, ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        l.popupBottomBinding.volumeSeekBar.setProgress(((AudioManager) getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
        l.popupBottomBinding.volumeSeekBar.setOnRangeChangedListener(new com.jaygoo.widget.a() {
            @Override
            public void a(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                // leftValue is the bar value cast to an int stream volume. The flag check stops a
                // move triggered by a remote volume command from writing the volume again.
                if (!volumeSilenced)
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) leftValue, 0);

                volumeSilenced = false;
            }

            @Override
            public void b(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void c(RangeSeekBar view, boolean isLeft) {

            }

        });
    }

    /**
     * The event's content is ignored. Any UnusedBeanOne closes the player.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMirrorEvent(UnusedBeanOne event) {
        finish();
    }

    /**
     * Shows the title, album and singer, and falls back to the localized unknown text when a field
     * is empty or contains '#'. For example, a singer of "#" or "" shows the unknown text inside
     * the singer format string.
     */
    private void showMusicInfo(MusicInfo info) {
        String name = info.getMusicName();
        String albumName = info.getAlbumName();
        String imgUrl = info.getImgUri();
        String singer = info.getSinger();
        me.goldze.mvvmhabit.utils.a.a(name);
        me.goldze.mvvmhabit.utils.a.a(albumName);
        me.goldze.mvvmhabit.utils.a.a(singer);
        String unknown = getString(StringRes.un_know);
        l.albumText.setText((TextUtils.isEmpty(name) || name.contains("#")) ? unknown : name);
        l.videoTitle.setText(String.format(getString(StringRes.music_album), (TextUtils.isEmpty(albumName) || albumName.contains("#")) ? unknown : albumName));
        l.singerText.setText(String.format(getString(StringRes.music_singer), (TextUtils.isEmpty(singer) || singer.contains("#")) ? unknown : singer));
    }

    /**
     * Runs on the main looper, so every case can touch views directly. Case 4005 hides the loading
     * view, 4006 is the self-rescheduling progress refresh, and 4009 hides the volume panel.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Log.d("GPlayer", "msg=" + msg.what);
            int position;
            int duration;
            switch (msg.what) {
                case 4005:
                    l.playerBufferBinding.loadingView.setVisibility(View.GONE);
                    break;
                case 4006:
                    // Ends the refresh loop while paused or after release. start(),
                    // togglePlayPause and onPrepared start it again.
                    if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
                        return;
                    }
                    position = mediaPlayer.getCurrentPosition();
                    duration = mediaPlayer.getDuration();

                    // Sends the current position through seekTo and the duration through
                    // setPosition, so the sender's progress follows local playback.
                    if (dlnaController != null) {
                        dlnaController.seekTo(position);
                        dlnaController.setPosition(duration);
                    }


                    // Times are milliseconds from MediaPlayer, divided by 1000 for the seconds
                    // formatter. A duration of 215000 ms is formatted from 215. The bar itself
                    // stays in milliseconds.
                    l.popupBottomBinding.durationText.setText(TimeUtil.formatDuration(duration / 1000));
                    l.popupBottomBinding.progressSeekBar.setMax(duration);

                    l.popupBottomBinding.positionText.setText(TimeUtil.formatDuration(position / 1000));
                    l.popupBottomBinding.progressSeekBar.setProgress(position);
                    // Refreshes about twice a second for as long as the player keeps playing.
                    uiHandler.sendEmptyMessageDelayed(4006, 500);
                    return;
                case 4009:
                    //隐藏音量调节
                    l.popupBottomBinding.volumeLayout.setVisibility(View.GONE);
                    break;
            }
        }
    };


    /**
     * Flips between pause and start, and tells the controller each time. Starting again also
     * restarts the progress loop after 200 ms.
     */
    private void togglePlayPause() {
        if (mediaPlayer == null) return;

        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            if (dlnaController != null) {
                dlnaController.pause();
            }
        } else {
            mediaPlayer.start();
            uiHandler.sendEmptyMessageDelayed(4006, 200);
            if (dlnaController != null) {
                dlnaController.start();
            }
        }

        // 更新播放按钮显示
        updatePlayButton();
    }

    /**
     * Chooses the icon from the player's live state: pause icon while playing, play icon
     * otherwise. The pause overlay is shown only while paused.
     */
    private void updatePlayButton() {
        if (mediaPlayer != null) {
            // 播放时显示暂停图标，暂停时显示播放图标
            if (l.popupBottomBinding.playButton != null) {
                int resId = mediaPlayer.isPlaying() ? DrawableResources.dlan_player_pause : DrawableResources.dlna_player_play;
                l.popupBottomBinding.playButton.setBackgroundResource(resId);
                l.pauseLayout.setVisibility(mediaPlayer.isPlaying() ? View.GONE : View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.play) {
            togglePlayPause();
        }
    }

    /**
     * Listens for the two DLNA broadcast actions on the DLNA receiver's own context, then installs
     * the callback that turns remote commands into local player calls.
     */
    public void registerDlnaCallbacks() {
        IntentFilter playintentFilter = new IntentFilter();
        playintentFilter.addAction("com.zxt.droiddlna.action.dmr");
        playintentFilter.addAction("com.zxt.droiddlna.action.video.play");
        playReceiver = new PlayBroadcastReceiver();
        DlnaReceiver.getInstance().getContext().registerReceiver(playReceiver, playintentFilter);

        DlnaReceiver.getInstance().setCallback(new MediaActionListener() {
            @Override
            public void onSeek(long position) {
                if (mediaPlayer == null) return;
                // 暂停的时候不会自动播放， 跳到某时间后，还是暂停状态，所以这里记录一下是否是要保持暂停状态
                boolean forcePause = !mediaPlayer.isPlaying();
                mediaPlayer.seekTo((int) position);
                if (forcePause) {
                    pause();
                } else {
                    start();
                }
            }

            @Override
            public void onStop() {
                // Stops both the local player and the controller, but does not release the player
                // or close the screen.
                stopPlayback();
            }

            @Override
            public void onPause() {
                if (mediaPlayer == null) return;
                // pause() does nothing if the player is already paused. The button is refreshed
                // either way.
                pause();
                updatePlayButton();
            }

            @Override
            public void onPlay() {
                if (mediaPlayer == null) return;
                // start() also restarts the progress loop and reports start to the controller.
                start();

                updatePlayButton();
            }

            @Override
            public void onVolumeChanged(int progress, double progresspercent) {
                Log.e("onMediaSetVolume", "" + progress);
                // Set before setProgress so the volume bar's listener does not apply the same
                // volume a second time.
                volumeSilenced = true;
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) progress, 0);
                l.popupBottomBinding.volumeSeekBar.setProgress((int) progress);
                //显示音量调节
                l.popupBottomBinding.volumeLayout.setVisibility(View.VISIBLE);
                //5秒自动消失
                uiHandler.removeMessages(4009);
                uiHandler.sendEmptyMessageDelayed(4009, 5000);
            }
        });
    }


    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return 1;
    }

    @Override
    protected void onPause() {
        super.onPause();
        ExposeTracker.getInstance().reportCastDuration();
    }

    @Override
    protected void onDestroy() {
        // Runs before releasePlayer. releasePlayer also calls finish(), which has no further
        // effect while the activity is already being destroyed.
        MirrorReceiverManager.getInstance().setMusicPlaying(false);
        EventBus.getDefault().unregister(this);
        releasePlayer();
        // Uses the same DLNA context as the registration, as unregisterReceiver requires.
        unregisterPlayReceiver();
        super.onDestroy();
    }

    /**
     * reset() lets the player accept a new source even after a previous track, for example on
     * onNewIntent. prepare() is the synchronous form. Failures are logged, and the player is then
     * released and the screen closed.
     */
    public void playUrl(String url) {
        try {
            mediaPlayer.reset();
            mediaUrl = url;
            mediaPlayer.setDataSource(mediaUrl);
            mediaPlayer.prepare();
        } catch (IllegalArgumentException e) {
            Log.v("GPlayer", e.getMessage());
            releasePlayer();
        } catch (IllegalStateException e) {
            Log.v("GPlayer", e.getMessage());
            releasePlayer();
        } catch (IOException e) {
            Log.v("GPlayer", e.getMessage());
            releasePlayer();
        }
    }

    @Override
    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    /**
     * Also tells the controller, but only when playback was actually running, so a repeated pause
     * sends nothing.
     */
    @Override
    public void pause() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            if (dlnaController != null) {
                dlnaController.pause();
            }
        }
    }

    /**
     * Seeks locally and reports the target position to the controller.
     */
    @Override
    public void seekTo(int position) {
        mediaPlayer.seekTo(position);
        if (dlnaController != null) {
            dlnaController.seekTo(position);
        }
    }

    @Override
    public void start() {
        try {
            mediaPlayer.start();
            uiHandler.sendEmptyMessageDelayed(4006, 200);
            if (dlnaController != null) {
                dlnaController.start();
            }
        } catch (Exception e) {
            Log.e("GPlayer", "start()", e);
        }

    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    /**
     * Like start(), logs any failure rather than throwing.
     */
    public void stopPlayback() {
        try {
            mediaPlayer.stop();
            if (dlnaController != null) {
                dlnaController.stop();
            }
        } catch (Exception e) {
            Log.e("GPlayer", "stop()", e);
        }

    }

    /**
     * Releases the player, stops the controller, then closes the screen. Both fields become null,
     * so a second call only calls finish() again.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (dlnaController != null) {
            dlnaController.stop();
            dlnaController = null;
        }
        finish();
    }

    public void unregisterPlayReceiver() {
        if (playReceiver != null) {
            DlnaReceiver.getInstance().getContext().unregisterReceiver(playReceiver);
            playReceiver = null;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.v("GPlayer", "onCompletion Called");
        if (dlnaController != null) {
            dlnaController.start();
        }
        releasePlayer();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.d("GPlayer", "onError Called" + what + "  " + extra);
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            Log.v("GPlayer", "Media Error, Server Died " + extra);
        } else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
            Log.v("GPlayer", "Media Error, Error Unknown " + extra);
        }
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int whatInfo, int extra) {
        if (whatInfo == MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING) {
            Log.v("GPlayer", "Media Info, Media Info Bad Interleaving " + extra);
        } else if (whatInfo == MediaPlayer.MEDIA_INFO_NOT_SEEKABLE) {
            Log.v("GPlayer", "Media Info, Media Info Not Seekable " + extra);
        } else if (whatInfo == MediaPlayer.MEDIA_INFO_UNKNOWN) {
            Log.v("GPlayer", "Media Info, Media Info Unknown " + extra);
        } else if (whatInfo == MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING) {
            Log.v("GPlayer", "MediaInfo, Media Info Video Track Lagging " + extra);
        } else if (whatInfo == MediaPlayer.MEDIA_INFO_METADATA_UPDATE) {
            Log.v("GPlayer", "MediaInfo, Media Info Metadata Update " + extra);
        }
        return false;
    }

    /**
     * 当视频播放准备好时，播放从这里开始
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.v("GPlayer", "onPrepared Called");
        // Starts playback on the player passed in, then immediately hides loading, runs the first
        // progress refresh, and schedules the volume panel to hide after 10 s.
        mp.start();
        if (dlnaController != null) {
            dlnaController.start();
        }
        uiHandler.sendEmptyMessage(4005);
        uiHandler.sendEmptyMessage(4006);

        uiHandler.sendEmptyMessageDelayed(4009, 10000);

    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        Log.v("GPlayer", "onSeekComplete Called");
        if (dlnaController != null) {
            dlnaController.start();
        }

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        Log.v("GPlayer", "onVideoSizeChanged Called");

    }

    @Override
    protected void onStop() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        super.onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent comes first so that getIntent() below returns the new intent. playUrl resets
        // the player, so the new track replaces the current one.
        setIntent(intent);
        //处理音乐新的播放链接
        MusicInfo intentInfo = (MusicInfo) getIntent().getSerializableExtra("musicInfo");
        if (!TextUtils.isEmpty(mediaUrl = intentInfo.getMusicUri())) {
            playUrl(mediaUrl);
        }
        showMusicInfo(intentInfo);
        super.onNewIntent(intent);
    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        // 退出
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 两秒内按两次返回关闭页面
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(this, StringRes.dlna_exit_tips, Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                releasePlayer();
            }
            return true;
        }
        // 后退
        else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (seekEnabled) {
                int position = mediaPlayer.getCurrentPosition();
                // Seeks 2 s back, clamped at 0: a position of 1500 becomes -500 and then 0.
                position = position - 2000;
                if (position < 0) {
                    position = 0;
                }
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo(position);
                }
            }

            return true;
        }
        // 快进
        else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (seekEnabled) {
                int position = mediaPlayer.getCurrentPosition();
                // Seeks 2 s forward. Past the end it goes to 1 s before the end: position 179000
                // of 180000 becomes 181000 and then 179000. A result exactly equal to the duration
                // is left as is.
                position = position + 2000;
                if (position > mediaPlayer.getDuration()) {
                    position = mediaPlayer.getDuration() - 1000;
                }
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo(position);
                }
            }

            return true;
        }
        // 播放/暂停
        else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            togglePlayPause();
            return true;
        }  // 向下，音量减
        else if (keyCode == 20) {
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            Log.e("volume", "" + volume);
            if (volume > 0) {
                volume--;
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                Log.e("setProgress", "" + volume);
                l.popupBottomBinding.volumeSeekBar.setProgress(volume);
            }
            //显示音量调节
            l.popupBottomBinding.volumeLayout.setVisibility(View.VISIBLE);
            //5秒自动消失
            uiHandler.removeMessages(4009);
            uiHandler.sendEmptyMessageDelayed(4009, 5000);
            return true;
        }//向上，音量加
        else if (keyCode == 19) {
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            Log.e("volume", volume + " " + l.popupBottomBinding.volumeSeekBar.getMaxProgress());
            if (volume < l.popupBottomBinding.volumeSeekBar.getMaxProgress()) {
                volume++;
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                Log.e("setProgress", "" + volume);
                l.popupBottomBinding.volumeSeekBar.setProgress(volume);
            }
            //显示音量调节
            l.popupBottomBinding.volumeLayout.setVisibility(View.VISIBLE);
            //5秒自动消失
            uiHandler.removeMessages(4009);
            uiHandler.sendEmptyMessageDelayed(4009, 5000);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            Log.e("volume", volume + " " + l.popupBottomBinding.volumeSeekBar.getMaxProgress());
            if (volume < l.popupBottomBinding.volumeSeekBar.getMaxProgress()) {
                volume++;
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                Log.e("setProgress", "" + volume);
                l.popupBottomBinding.volumeSeekBar.setProgress(volume);
            }

            // The hardware volume keys do the same as D-pad up and down, and also hide the hint
            // view if it is showing.
            if (l.popupBottomBinding.hintView.getVisibility() == View.VISIBLE) {
                l.popupBottomBinding.hintView.setVisibility(View.GONE);
            }
            //显示音量调节
            l.popupBottomBinding.volumeLayout.setVisibility(View.VISIBLE);
            //5秒自动消失
            uiHandler.removeMessages(4009);
            uiHandler.sendEmptyMessageDelayed(4009, 5000);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            Log.e("volume", "" + volume);
            if (volume > 0) {
                volume--;
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                Log.e("setProgress", "" + volume);
                l.popupBottomBinding.volumeSeekBar.setProgress(volume);
            }

            if (l.popupBottomBinding.hintView.getVisibility() == View.VISIBLE) {
                l.popupBottomBinding.hintView.setVisibility(View.GONE);
            }
            //显示音量调节
            l.popupBottomBinding.volumeLayout.setVisibility(View.VISIBLE);
            //5秒自动消失
            uiHandler.removeMessages(4009);
            uiHandler.sendEmptyMessageDelayed(4009, 5000);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            Log.d(logTag, "onKeyLongPress left");
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            Log.d(logTag, "onKeyLongPress right");
            return true;
        }

        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        return false;
    }
}
