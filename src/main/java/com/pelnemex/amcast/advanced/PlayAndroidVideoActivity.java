package com.pelnemex.amcast.advanced;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelnemex.amcast.advanced.cast.AndroidCastManager;
import com.pelnemex.amcast.advanced.cast.CastSessionManager;

import sdk.mirror.cast.core.CastDeviceManager;

/**
 * Full-screen screen for a cast mirror view. Click handling and the player callback are delegated
 * to helper classes that receive this activity.
 */
public class PlayAndroidVideoActivity extends AppCompatActivity {
    private ImageView exitImage, rotateImage;
    RelativeLayout topMenu;
    LinearLayout mainLayout;
    String ipAddress;

    private void initPlayer() {
        AndroidCastManager.getInstance().init(this);
        AndroidCastManager.getInstance().setCallback(new ActivityPlayerCallback(this));
    }

    private void initView() {
        exitImage = (ImageView) findViewById(PlayerIds.exit_img);
        rotateImage = (ImageView) findViewById(PlayerIds.rotate_img);
        mainLayout = (LinearLayout) findViewById(PlayerIds.main_layout);
        topMenu = (RelativeLayout) findViewById(PlayerIds.rl_top_menu);
        exitImage.setOnClickListener(new ExitClickListener(this));
        rotateImage.setOnClickListener(new RotateClickListener(this));
        mainLayout.setOnClickListener(new MainLayoutClickListener(this));
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen, and the screen stays on while mirroring.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(PlayerLayouts.activity_play_android_video);
        // Views exist before the cast manager gets its callback.
        initView();
        initPlayer();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Release order: device manager, cast manager, then the session for ipAddress.
        CastDeviceManager.getInstance().release();
        AndroidCastManager.getInstance().release();
        CastSessionManager.getInstance().release(ipAddress);
    }

}
