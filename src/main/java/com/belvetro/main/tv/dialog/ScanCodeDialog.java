/*
 * Shows a full-screen card with a QR code made from the cast-code URL plus the current cast code.
 * The card closes when the hint text is clicked or an UnusedBeanOne event is posted. onCreateView
 * binds a ScanCodeViews holder and calls setupViews, which starts loadQrCode; the bitmap is built
 * on a background pool and set on the main thread. Window setup runs in onResume, so it is redone
 * each time the dialog resumes. Back presses and outside touches do not close it.
 */
package com.belvetro.main.tv.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import com.pelnemex.baselib.tv.GlobalApplication;
import com.pelnemex.baselib.tv.mirrormanager.MirrorManager;
import com.pelnemex.baselib.tv.utils.ShowModeUtils;
import com.pelnemex.common.Thread.ThreadPoolManager;
import com.pelnemex.common.network.NetworkUtils2;
import com.blankj.utilcode.util.ShadowUtils;
import com.belvetro.main.tv.LayoutRes;
import com.belvetro.main.tv.StringRes;
import com.belvetro.main.tv.bean.UnusedBeanOne;
import com.belvetro.main.tv.databinding.ScanCodeDialogBinding;
import com.belvetro.main.tv.utils.DeviceUtils;
import com.belvetro.main.tv.utils.QrCodeUtils;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 扫描二维码对话框
 * Displays a QR code carrying the cast code URL
 */
public class ScanCodeDialog extends DialogFragment {

    /**
     * Filled in onCreateView before setupViews, and before configureWindow reads it in onResume.
     */
    private ScanCodeViews views;

    private void loadQrCode() {
        // Without Wi-Fi no QR code is built, and qrImage keeps whatever the layout gives it.
        if (!NetworkUtils2.isWifiConnected(GlobalApplication.getAppContext())) {
            return;
        }

        // The query is plain concatenation: a URL resource of "U" and a cast code of "1234" give
        // "U?code=1234". String.concat throws NullPointerException if the cast code is null.
        final String content = getString(StringRes.key_castcode_url).concat("?code=").concat(MirrorManager.getInstance2().getCastCode2());
        // 84 dp in pixels, used for both width and height, so the bitmap is square.
        final int size = AutoSizeUtils.dp2px(getContext(), 84);

        // QR encoding runs on the secondary pool, so the main thread does not wait for it.
        ThreadPoolManager.getSecondaryPool().execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap qrCode = QrCodeUtils.createQrCodeBitmap(
                        content,
                        size,
                        size);

                // ImageView must be touched on the main thread, so the finished bitmap is posted
                // to the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        views.qrImage.setImageBitmap(qrCode);
                    }
                });
            }
        });
    }

    private void setupViews() {
        ShadowUtils.apply(views.container, new ShadowUtils.Config()
                .setShadowRadius(AutoSizeUtils.dp2px(getContext(), 8))
                .setShadowSize(AutoSizeUtils.dp2px(getContext(), 8)));

        loadQrCode();

        // The hint text takes focus, and clicking it is the one control here that closes the
        // dialog.
        views.hintText.requestFocus();

        views.hintText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void configureWindow() {
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics d = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(d);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The hint text is drawn pressed again each time the dialog resumes.
        views.hintText.setPressed(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must come before the dialog is created, which is why it is in onCreate.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        EventBus.getDefault().register(this);

        views = new ScanCodeViews();

        View rootView;
        // Both branches bind the same layout into the same fields, so the holder is complete
        // either way.
        if (!DeviceUtils.isPhoneDevice(getContext()) && ShowModeUtils.isDefaultShowMode()) {
            ScanCodeDialogBinding binding = DataBindingUtil.inflate(inflater, LayoutRes.tv_main_scan_code_dialog, container, false);
            rootView = binding.getRoot();
            views.qrImage = binding.qrImage;
            views.hintText = binding.hintText;
            views.container = binding.container;
        } else {
            ScanCodeDialogBinding binding = DataBindingUtil.inflate(inflater, LayoutRes.tv_main_scan_code_dialog, container, false);
            rootView = binding.getRoot();
            views.qrImage = binding.qrImage;
            views.hintText = binding.hintText;
            views.container = binding.container;
        }

        setupViews();

        // With both the fragment and the dialog non-cancelable, back presses and outside touches
        // are ignored.
        setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        return rootView;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Window setup runs on every resume rather than once, which also reapplies the pressed
        // look on hintText.
        configureWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMirrorEvent(UnusedBeanOne event) {
        dismiss();
    }
}
