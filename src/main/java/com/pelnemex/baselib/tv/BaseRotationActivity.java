/*
 * Abstract activity base that prepares the window before the parent's onCreate runs: no title,
 * fullscreen, screen kept on and landscape requested. It also gives AutoSize a 540dp design size
 * and picks the scaling axis from the current orientation, using the static isLandscape helper.
 */
package com.pelnemex.baselib.tv;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDelegate;

import com.pelnemex.baselib.tv.utils.ShowModeUtils;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import me.jessyan.autosize.internal.CustomAdapt;

/**
 * 描述：全局Activity
 */

public abstract class BaseRotationActivity extends RxAppCompatActivity implements CustomAdapt {

    public static boolean isLandscape(Activity activity) {
        int orientation = activity.getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public void requestFullscreen() {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Window features must be requested before any content is added, so requestFullscreen and the
     * orientation request come ahead of super.onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //无title
        requestFullscreen();
        //保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // All three show-mode branches request landscape, so the result is the same whichever mode
        // ShowModeUtils reports.
        if (ShowModeUtils.isNormalShowMode()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (ShowModeUtils.isDefaultShowMode()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onCreate(savedInstanceState);
    }

    protected boolean hasPortraitFeature() {
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_SCREEN_PORTRAIT)) {
            return true;
        }
        return false;
    }

    @Override
    public float getSizeInDp() {
        return 540;
    }

    @Override
    public boolean isBaseOnWidth() {
        // Landscape scales by height, so a screen 1080 pixels tall maps 540dp to 1080px (a factor
        // of 2); portrait scales by width instead.
        if (isLandscape(this)) {
            return false;
        } else {
            return true;
        }

    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        return super.onKeyDown(i, keyEvent);
    }
}
