/*
 * Launch page. It first finishes itself when it is opened as a duplicate launch. Otherwise it sets
 * a locale-specific layout and decides whether to show the privacy dialog. On first open in a
 * Chinese locale, privacy-dependent init and the one-second redirect wait until the user agrees.
 * In every other case they run at once. The redirect goes to the main page and finishes this
 * activity. onDestroy disposes the pending timer and dismisses the dialog.
 */
package com.belvetro.main.tv.page;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.pelnemex.baselib.tv.AppSession;
import com.pelnemex.baselib.tv.BaseRotationActivity;
import com.pelnemex.baselib.tv.GlobalApplication;
import com.pelnemex.baselib.tv.arouter.RouterHelper;
import com.pelnemex.baselib.tv.utils.SettingManager;
import com.pelnemex.baselib.tv.utils.ShowModeUtils;
import com.pelnemex.common.TimeUtil;
import com.pelnemex.wxbehavior.WxBehavior;
import com.belvetro.main.tv.LayoutRes;
import com.belvetro.main.tv.dialog.PolicyDialog;

import io.reactivex.l;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import me.goldze.mvvmhabit.utils.d;

/**
 * 启动页
 */
@Route(path = "/main/splashPage")
public class SplashActivity extends BaseRotationActivity {
    /**
     * Kept in a field so the agree handler and onDestroy can both dismiss it.
     */
    private PolicyDialog policyDialog;

    private void initContentView() {
        // The layout depends only on the locale tag. Exactly zh_CN picks tv_main_activity_splash,
        // and any other tag picks the _gw variant.
        if (!hasPortraitFeature() && ShowModeUtils.isDefaultShowMode()) {
            if ("zh_CN".equals(TimeUtil.getLocaleTag())) {
                DataBindingUtil.setContentView(this, LayoutRes.tv_main_activity_splash);
            } else {
                DataBindingUtil.setContentView(this, LayoutRes.tv_main_activity_splash_gw);
            }
        } else {
            if ("zh_CN".equals(TimeUtil.getLocaleTag())) {
                DataBindingUtil.setContentView(this, LayoutRes.tv_main_activity_splash);
            } else {
                DataBindingUtil.setContentView(this, LayoutRes.tv_main_activity_splash_gw);
            }
        }
    }

    /**
     * 开启定时器,定时跳转到主页面
     */
    private void startSplashTimer() {
        // The timer is tied to this activity's lifecycle. Its subscription is stored so onDestroy
        // can dispose it. Both the value and the error handler go to the main page, so the page
        // moves on even if the timer fails.
        timerDisposable = l.timer(1000, TimeUnit.MILLISECONDS)
                .compose(bindToLifecycle())
                .compose(d.a())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        goToMainPage();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable thr) {
                        goToMainPage();
                    }
                });
    }

    private Disposable timerDisposable;
    //跳转到主页面
    private void goToMainPage() {
        // Finishing after navigation removes the splash page, so Back from the main page does not
        // come back here.
        RouterHelper.navigate("/main/mainPage");
        finish();
    }

    public void checkPolicy() {
        Log.e("showPolicy", "" + SettingManager.getInstance().isFirstOpenApp() + TimeUtil.isChineseLocale() + (AppSession.token != null));
        // Both conditions are needed to show the dialog. Returning here skips initAfterPrivacy and
        // the timer; the agree handler runs both later.
        if (SettingManager.getInstance().isFirstOpenApp() && TimeUtil.isChineseLocale()) {
            showPolicyDialog();
            return;
        }

        GlobalApplication.getInstance().initAfterPrivacy();
        startSplashTimer();
    }

    public void handleLaunchIntent() {
        // When the app already has a task and the launcher starts it again with MAIN and the
        // launcher category, this extra instance closes itself and leaves the existing task in
        // front.
        if (isTaskRoot() == false && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
            finish();
            return;
        }
        // The same happens when this activity is only being brought to the front of an existing
        // task.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
    }

    public void showPolicyDialog() {
        policyDialog = new PolicyDialog();
        policyDialog.show(getSupportFragmentManager(), "policy");
        policyDialog.setListener(new PolicyDialog.PolicyListener() {
            @Override
            public void onAgree(View view) {
                // Clearing the first-open flag means later launches skip the dialog and go
                // straight to init and the timer.
                SettingManager.getInstance().setFirstOpenApp(false);
                policyDialog.dismiss();
                startSplashTimer();
                GlobalApplication.getInstance().initAfterPrivacy();
            }

            @Override
            public void onDecline(View view) {
                me.goldze.mvvmhabit.base.a.e().a();
            }
        });
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The duplicate-launch check and the homepage event both run before super.onCreate.
        handleLaunchIntent();
        WxBehavior.getInstance().recordEvent("Expose_HomePageSuccess");

        super.onCreate(savedInstanceState);

        initContentView();
        // This must follow initContentView, because the dialog and timer assume the page's layout
        // is already set.
        checkPolicy();

    }

    @Override
    protected void onDestroy() {
        // Disposing stops a pending timer from navigating and finishing after this activity is
        // gone.
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }

        if (policyDialog != null) {
            // Dismissing with state loss allowed avoids an exception when the activity state has
            // already been saved.
            policyDialog.dismissAllowingStateLoss();
            policyDialog = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 4097 is handled. Here initAfterPrivacy runs before the policy check,
        // and the agree handler runs it again. If no dialog is needed, the page navigates straight
        // away without the timer.
        if (requestCode == 4097) {
            GlobalApplication.getInstance().initAfterPrivacy();
            if (SettingManager.getInstance().isFirstOpenApp() && TimeUtil.isChineseLocale()) {
                showPolicyDialog();
            } else {
                goToMainPage();
            }
        }
    }
}
