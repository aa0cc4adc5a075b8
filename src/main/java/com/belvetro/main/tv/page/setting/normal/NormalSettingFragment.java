/*
 * Settings page for device name, AirPlay resolution, cast mode, screen rotation tips and restoring
 * defaults. Each item click records an analytics event and opens a dialog, and the dialog's
 * callback passes the choice on through `setDeviceName`, `setResolution` or `setCastMode`. A
 * shared focus listener enlarges the focused item and remembers it, so focus can return to that
 * item on resume or when the page is shown again. A restore click applies the defaults and shows a
 * tip that hides itself two seconds later.
 */
package com.belvetro.main.tv.page.setting.normal;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.pelnemex.baselib.tv.utils.SettingManager;
import com.pelnemex.common.MainHandler;
import com.pelnemex.wxbehavior.WxBehavior;
import com.belvetro.main.tv.LayoutRes;
import com.belvetro.main.tv.Mode;
import com.belvetro.main.tv.databinding.NormalSettingBinding;
import com.belvetro.main.tv.dialog.DeviceNameDialog;
import com.belvetro.main.tv.dialog.MirrorModeDialog;
import com.belvetro.main.tv.dialog.ResolutionDialog;
import com.belvetro.main.tv.dialog.RotationTipsDialog;
import com.belvetro.main.tv.eventbus.EventMessage;

import me.goldze.mvvmhabit.base.b;

import org.greenrobot.eventbus.EventBus;

public class NormalSettingFragment extends b<NormalSettingBinding, NormalSettingViewModel> {

    /**
     * This is the shared main handler, so the pending hide must be removed in `onDestroy` or it
     * could run after this fragment is gone.
     */
    private final Handler handler = MainHandler.getHandler();
    /**
     * The last item that gained focus, asked for focus again in `onResume` and when the page is
     * unhidden.
     */
    private View focusedView;
    /**
     * Kept as a single instance so that `removeCallbacks` cancels exactly the pending hide.
     */
    private final Runnable hideRunnable = () -> hideRestoreTip();

    @Override
    public int c(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutRes.tv_main_fragment_normal_setting;
    }

    @Override
    public int f() {
        return Mode.THIRD;
    }

    @Override
    public void i() {
        super.i();
        l.deviceNameItem.setOnClickListener(this::onRenameClicked);
        l.resolutionItem.setOnClickListener(this::onResolutionClicked);
        l.castModeItem.setOnClickListener(this::onCastModeClicked);
        l.screenItem.setOnClickListener(this::onScreenClicked);
        l.restoreItem.setOnClickListener(this::onRestoreClicked);
        // All five items share one focus listener, so `focusedView` always tracks whichever of
        // them last gained focus.
        l.deviceNameItem.setOnFocusChangeListener(focusChangeListener);
        l.resolutionItem.setOnFocusChangeListener(focusChangeListener);
        l.castModeItem.setOnFocusChangeListener(focusChangeListener);
        l.screenItem.setOnFocusChangeListener(focusChangeListener);
        l.restoreItem.setOnFocusChangeListener(focusChangeListener);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(hideRunnable);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void onRenameClicked(View v) {
        WxBehavior.getInstance().recordEvent("Click_SettingPage_ReName");
        DeviceNameDialog dialog = new DeviceNameDialog();
        dialog.show(getChildFragmentManager(), "deviceNameDialog");
        // The callback is set after `show()`; the name it receives is saved by `saveDeviceName`.
        dialog.setListener(name -> saveDeviceName(name));
    }

    private void saveDeviceName(String newName) {
        String currentName = SettingManager.getInstance().getDeviceName();
        // Empty names and unchanged names are ignored. For example, renaming "TV" to "TV" saves
        // nothing and posts no event. A real change is saved and also posted on the `EventBus` as
        // an `EventMessage`.
        if (!TextUtils.isEmpty(newName) && !newName.equals(currentName)) {
            m.setDeviceName(newName);
            EventBus.getDefault().post(new EventMessage(newName));
        }
    }

    private void onResolutionClicked(View v) {
        WxBehavior.getInstance().recordEvent("Click_SettingPage_Resolution");
        ResolutionDialog dialog = new ResolutionDialog();
        Bundle args = new Bundle();
        // The dialog receives the current resolution under the key "resolution".
        args.putInt("resolution", SettingManager.getInstance().getAirplayResolution());
        dialog.setArguments(args);
        dialog.show(getChildFragmentManager(), "airplayResolutionFragmentDialog");
        dialog.setListener(new ResolutionDialog.ResolutionListener() {
            @Override
            public void onHighClicked(View view) {
                WxBehavior.getInstance().recordEvent("Click_Resolution_1080P");
                // The 1080P choice stores 1 and the 720P choice stores 0, matching the text
                // mapping in `NormalSettingViewModel`.
                m.setResolution(1);
            }

            @Override
            public void onLowClicked(View view) {
                WxBehavior.getInstance().recordEvent("Click_Resolution_720P");
                m.setResolution(0);
            }
        });
    }

    private void onCastModeClicked(View v) {
        WxBehavior.getInstance().recordEvent("Click_SettingPage_CastMode");
        MirrorModeDialog dialog = new MirrorModeDialog();
        Bundle args = new Bundle();
        // The dialog receives the current mirror mode under the key "mirrorMode".
        args.putInt("mirrorMode", SettingManager.getInstance().getMirrorMode());
        dialog.setArguments(args);
        dialog.show(getChildFragmentManager(), "mirrorModeFragmentDialog");
        dialog.setListener(new MirrorModeDialog.MirrorModeListener() {
            @Override
            public void onSoftModeSelected(View view) {
                WxBehavior.getInstance().recordEvent("Click_CastMode_Compatable");
                // The compatible mode stores 0 (soft decode) and the high-speed mode stores 1.
                m.setCastMode(0);
            }

            @Override
            public void onHardModeSelected(View view) {
                WxBehavior.getInstance().recordEvent("Click_CastMode_HighSpeed");
                m.setCastMode(1);
            }
        });
    }

    private void onScreenClicked(View v) {
        WxBehavior.getInstance().recordEvent("Click_SettingPage_Screen");
        RotationTipsDialog dialog = new RotationTipsDialog();
        dialog.show(getChildFragmentManager(), "mirrorRotationFragmentDialog");
    }

    private void onRestoreClicked(View v) {
        WxBehavior.getInstance().recordEvent("Click_SettingPage_Restore");
        // Removing the earlier hide restarts the two-second timer. For example, clicks at 0 s and
        // 1.5 s hide the tip at 3.5 s, not at 2 s.
        handler.removeCallbacks(hideRunnable);
        m.applyDeviceDefaults();
        l.restoreTip.setVisibility(View.VISIBLE);
        handler.postDelayed(hideRunnable, 2000);
    }

    private void hideRestoreTip() {
        // `INVISIBLE` keeps the tip's layout space, so the items around it do not shift.
        l.restoreTip.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Focus is restored only when the page becomes visible and an item has been focused
        // before.
        if (!hidden && focusedView != null) {
            focusedView.requestFocus();
        }
    }

    View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                focusedView = v;
                // The focused item grows to 110% and returns to 100% when focus leaves.
                // `translationZ` stays at 1 in both cases.
                ViewCompat.animate(v).scaleX(1.1f).scaleY(1.1f).translationZ(1.0f).start();
            } else {
                ViewCompat.animate(v).scaleX(1.0f).scaleY(1.0f).translationZ(1.0f).start();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        if (focusedView != null) {
            focusedView.requestFocus();
        }
    }
}
