package com.pelnemex.airplay.advanced;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import sdk.mirror.airplay.core.AirplaySessionManager;
import sdk.mirror.decoder.core.DecoderReleaser;

import com.pelnemex.airplay.advanced.api.callback.AirplayCallBack;
import com.pelnemex.airplay.advanced.receiver.AirPlayManager;
import com.pelnemex.airplay.advanced.receiver.AirplayMirrorLayout;
import com.pelnemex.airplay.advanced.receiver.AirplayMirrorManager;
import com.pelnemex.airplay.advanced.receiver.callback.AirplayViewCallback;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Full-screen screen that shows an AirPlay mirror view. It registers itself with AirPlayManager
 * for session events and tears the session and decoder down in onDestroy.
 */
public class PlayAirplayVideoActivity extends AppCompatActivity implements AirplayCallBack {
    private String ipAddress;
    private LinearLayout llMainLayout;
    private ImageView ivExit, ivRotate;
    private RelativeLayout rlTopMenu;
    Timer mHideMenuTimer;
    /**
     * Static, so every instance shares it. It is true from onCreate until onDestroy.
     */
    public static boolean bOpen=false;

    /**
     * Bound to the main looper so the hide message sent from the Timer thread touches the menu
     * view on the UI thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HIDE_TOP_MENU:
                    rlTopMenu.setVisibility(View.GONE);
                    break;
            }
        }
    };


    AirplayViewCallback airplayCallBack = new AirplayViewCallback() {

        @Override
        public void addView(AirplayMirrorLayout view, String ip) {
            // Kept for the decoder release calls in onDestroy. It stays null if no view was ever
            // added.
            ipAddress = ip;
            try {
                llMainLayout.addView(view);
            } catch (Exception ex) {

            }
        }

        @Override
        public void removeView(AirplayMirrorLayout view, String ip) {
            Log.e("removeView", ip);
            try {
                llMainLayout.removeView(view);
                // Losing the mirror view closes this screen.
                finish();


            } catch (Exception ex) {

            }
        }

        @Override
        public void notifyAirplayOpen(String ip) {

        }
    };

    private void initPlayer() {
        AirPlayManager.getInstance().init(this);
        AirPlayManager.getInstance().addAirplayCallBack(this);
        AirPlayManager.getInstance().initView(airplayCallBack);
    }

    /**
     * Counts one-second timer ticks, so the menu hides about 5 seconds after it is shown.
     */
    final int MAX_TIME = 5;
    int now_time = 0;
    private final int HIDE_TOP_MENU = 2;

    private void initView() {
        startHideTimer();
        ivExit = (ImageView) findViewById(R.id.exit_img);
        ivRotate = (ImageView) findViewById(R.id.rotate_img);
        llMainLayout = (LinearLayout) findViewById(R.id.main_layout);
        rlTopMenu = (RelativeLayout) findViewById(R.id.rl_top_menu);

        ivExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ivRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Configuration.ORIENTATION_PORTRAIT and SCREEN_ORIENTATION_PORTRAIT share the
                // value 1. Any other request, including unspecified, switches to portrait.
                if (Configuration.ORIENTATION_PORTRAIT == getRequestedOrientation()) {
                    PlayAirplayVideoActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    PlayAirplayVideoActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }

                // This Handler uses the click thread's looper. The manager is told about the
                // change 200 ms later, after the rotation request was made.
                new android.os.Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                AirPlayManager.getInstance().onConfigurationChanged();
                            }
                        },
                        200);


            }
        });
        llMainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Showing the menu restarts the 5 s countdown; hiding it cancels the countdown.
                rlTopMenu.setVisibility(rlTopMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                if(rlTopMenu.getVisibility() == View.VISIBLE){
                    startHideTimer();
                }else{
                    stopHideTimer();
                }
            }
        });
    }

    private synchronized void startHideTimer(){
        // Resetting the count restarts the countdown even if a timer is already running. A new
        // Timer is created only when none exists.
        now_time = 0;
        mHandler.removeMessages(HIDE_TOP_MENU);
        if (mHideMenuTimer == null) {
            final Timer timer = new Timer();
            mHideMenuTimer = timer;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    synchronized (PlayAirplayVideoActivity.this) {
                        if (mHideMenuTimer != timer) {
                            return;
                        }
                        now_time++;
                        if (now_time >= MAX_TIME) {
                            // Cancelling from inside its own task is allowed; this run still completes
                            // and sends the message.
                            stopHideTimer();
                            mHandler.sendEmptyMessage(HIDE_TOP_MENU);
                        }
                    }
                }
            }, 0, 1000);
        }
    }

    private synchronized void stopHideTimer() {
        if (mHideMenuTimer != null) {
            mHideMenuTimer.cancel();
            // A cancelled Timer cannot schedule again, so clearing it lets startHideTimer build a
            // fresh one.
            mHideMenuTimer = null;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bOpen=true;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_play_airplay_video);
        // Views are bound before the player is initialised, so llMainLayout exists when addView is
        // called back.
        initView();
        initPlayer();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bOpen=false;
        // The timer is stopped first so no hide message is queued after destroy. The session is
        // stopped and the manager reinitialised before the decoder for ipAddress is released.
        stopHideTimer();
        AirplayMirrorManager.getInstance().removeAllDevices(mHandler);
        AirPlayManager.getInstance().removeAirplayCallBack(this);
        AirplaySessionManager.getInstance().stop();
        AirPlayManager.getInstance().initialize();
        AirplayMirrorManager.getInstance().releaseDecoder(ipAddress);
        DecoderReleaser.getInstance().release(ipAddress);

    }

    @Override
    public void onOpenSuccess() {

    }

    @Override
    public void onOpenFail() {

    }

    @Override
    public void onMirrorStart(String ip) {

    }

    @Override
    public void onMirrorStop(String ip) {
        // finish runs on the main looper 10 ms after the stop is reported.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        },10);
    }

    @Override
    public void onWaitTimeOut() {

    }
}
