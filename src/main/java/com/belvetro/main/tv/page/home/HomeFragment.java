/*
 * Builds a TV home screen of six focusable tiles and keeps its device cast code and QR image in
 * step with network state. createView inflates the layout into a HomeViews holder, and initView
 * then wires focus and click handling, registers for EventBus events and NetworkStateHolder
 * updates, and draws the first cast info. Four tiles post an IntValueHolder on EventBus, while the
 * device-code and QR tiles open dialogs. The focused tile is remembered so it can regain focus on
 * resume or when the fragment is shown again. QR bitmaps are built on a worker pool and applied on
 * the main thread only if no newer refresh has started.
 */
package com.belvetro.main.tv.page.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import com.pelnemex.baselib.tv.BaseFragment;
import com.pelnemex.baselib.tv.GlobalApplication;
import com.pelnemex.baselib.tv.mirrormanager.MirrorManager;
import com.pelnemex.baselib.tv.utils.ShowModeUtils;
import com.pelnemex.common.Thread.ThreadPoolManager;
import com.pelnemex.mirrorcast.event.ShowEvent;
import com.pelnemex.wxbehavior.WxBehavior;
import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil;
import com.belvetro.main.tv.LayoutRes;
import com.belvetro.main.tv.StringRes;
import com.belvetro.main.tv.ViewIds;
import com.belvetro.main.tv.bean.IntValueHolder;
import com.belvetro.main.tv.bean.UnusedBeanOne;
import com.belvetro.main.tv.databinding.DeviceListBinding;
import com.belvetro.main.tv.dialog.MirrorCodeDialog;
import com.belvetro.main.tv.dialog.ScanCodeDialog;
import com.belvetro.main.tv.utils.MessageUtils;
import com.belvetro.main.tv.utils.NetworkStateHolder;
import com.belvetro.main.tv.utils.QrCodeUtils;

import java.util.Observable;
import java.util.Observer;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页功能列表
 */
public class HomeFragment extends BaseFragment
{
    /**
     * Filled in createView and read by every later method, so createView must run before initView
     * or refreshCastInfo.
     */
    private HomeViews views;
    /**
     * Last tile that gained focus or was clicked; null only until initView sets the device-code
     * tile, and restored by onResume and onHiddenChanged.
     */
    private View focusedView;
    /**
     * One-shot flag: when set, the next focus gain skips the scale animation and clears it. Set
     * before a page switch is posted and on UnusedBeanOne, so returning focus does not animate.
     */
    private boolean skipFocusAnimation;
    /**
     * Set in initView from the application context; isNetworkConnected dereferences it, so it must
     * not be called earlier.
     */
    private ConnectivityManager connectivityManager;
    /**
     * Link state seen at the last check, compared in onResume so cast info is refreshed only when
     * it flips.
     */
    private boolean networkConnected;
    /**
     * Incremented each time the QR image is rebuilt or cleared; a finished build whose number no
     * longer matches is discarded.
     */
    private int qrGeneration;

    /**
     * True when either ethernet or Wi-Fi reports connected; getNetworkInfo returns null for a
     * network type the device lacks, hence the null checks.
     */
    private boolean isNetworkConnected()
    {
        NetworkInfo ethernet = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return ((ethernet != null) && ethernet.isConnected()) || ((wifi != null) && wifi.isConnected());
    }

    /**
     * Shared by all six tiles: gaining focus grows the tile 2% wide and 4% tall, losing focus
     * scales it back to 1.0, and translationZ stays 1 in both cases.
     */
    View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener()
    {
        @Override
        public void onFocusChange(View view, boolean hasFocus)
        {
            //焦点变化时记录聚焦的元素
            if (hasFocus)
            {
                view.getId();
                // Recorded so key presses and later resumes act on the tile the user last reached.
                focusedView = view;
                if (!skipFocusAnimation)
                {
                    ViewCompat
                        .animate(view)
                        .scaleX(1.02f)
                        .scaleY(1.04f)
                        .translationZ(1f)
                        .start();
                }
                else
                {
                    // Consumed here, so only the first focus gain after the flag is set skips the
                    // animation.
                    skipFocusAnimation = false;
                }
            }
            else
            {
                ViewCompat
                    .animate(view)
                    .scaleX(1.0f)
                    .scaleY(1.0f)
                    .translationZ(1f)
                    .start();
            }
        }
    };

    /**
     * Gives D-pad and Enter presses the same action as tapping the focused tile, matched by view
     * id; an id matching no tile does nothing.
     */
    private void handleFocusedClick()
    {
        if (focusedView != null)
        {
            if (focusedView.getId() == ViewIds.ll_tv_code)
            {
                MessageUtils.showMessage(getContext(), "点击投屏码");
                focusedView = views.deviceCodeLayout;
                MirrorCodeDialog dialog = new MirrorCodeDialog();
                // An empty IP address is treated as offline, so a toast replaces the dialog.
                if (!TextUtils.isEmpty(NetWorkUtil.getIpAddress(GlobalApplication.getAppContext())))
                    dialog.show(getChildFragmentManager(), "mirrorCode");
                else
                {
                    Toast.makeText(getActivity(), getString(StringRes.no_wifi_connect),
                        Toast.LENGTH_SHORT).show();
                }
            }
            else if (focusedView.getId() == ViewIds.ll_video_app)
            {
                focusedView = views.videoAppLayout;
                skipFocusAnimation = true;
                // Values posted per tile: 0 phone mirror, 1 video app, 2 PC mirror, 3 settings;
                // the click listeners in initView post the same values.
                EventBus.getDefault().post(new IntValueHolder(1));
            }
            else if (focusedView.getId() == ViewIds.ll_qr_code)
            {
                focusedView = views.qrCodeLayout;
                ScanCodeDialog dialog = new ScanCodeDialog();
                if (!TextUtils.isEmpty(NetWorkUtil.getIpAddress(GlobalApplication.getAppContext())))
                    dialog.show(getChildFragmentManager(), "scanCode");
                else
                {
                    Toast.makeText(getActivity(), getString(StringRes.no_wifi_connect),
                        Toast.LENGTH_SHORT).show();
                }
            }
            else if (focusedView.getId() == ViewIds.ll_pc_mirror)
            {
                focusedView = views.pcMirrorLayout;
                skipFocusAnimation = true;
                EventBus.getDefault().post(new IntValueHolder(2));
            }
            else if (focusedView.getId() == ViewIds.ll_phone_mirror)
            {
                focusedView = views.phoneMirrorLayout;
                skipFocusAnimation = true;
                EventBus.getDefault().post(new IntValueHolder(0));
            }
            else if (focusedView.getId() == ViewIds.ll_setting)
            {
                focusedView = views.settingLayout;
                skipFocusAnimation = true;
                EventBus.getDefault().post(new IntValueHolder(3));
            }
        }
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event)
    {
        // Acting only on ACTION_UP fires one click per press instead of two, and the key still
        // reaches the base class either way.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
        {
            if (event.getAction() == KeyEvent.ACTION_UP)
            {
                handleFocusedClick();
            }
        }

        return super.handleKeyDown(keyCode, event);
    }


    @Override
    public void onDestroy()
    {
        // Pairs with addObserver and register in initView; leaving either in place would keep
        // calling into a destroyed fragment.
        if (mirrorObserver != null)
            NetworkStateHolder.getInstance().deleteObserver(mirrorObserver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        if (!hidden)
        {

            // When the fragment becomes visible again, focus returns to the stored tile instead of
            // wherever the framework puts it.
            if (focusedView != null)
            {
                focusedView.requestFocus();
            }

        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        me.goldze.mvvmhabit.utils.a.a("requestFocus");

        if (focusedView != null)
        {
            focusedView.requestFocus();
        }

        // Example: Wi-Fi drops while paused, so networkConnected is true and status is false; the
        // flag becomes false and refreshCastInfo clears the code text and QR image.
        boolean status = isNetworkConnected();
        if (networkConnected != status)
        {
            networkConnected = status;
            refreshCastInfo();
        }
    }


    /**
     * Maps the binding's rows into the holder: rowContainer is the device-code tile, icon the QR
     * image, label the code text.
     */
    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        views = new HomeViews();
        View contentView = null;
        if (!hasPortraitFeature() && ShowModeUtils.isDefaultShowMode())
        {
            DeviceListBinding binding =
                DataBindingUtil.inflate(inflater, LayoutRes.tv_main_fragment_home, container, false);
            views.qrCodeImage = binding.icon;
            views.pcMirrorLayout = binding.firstRow;
            views.phoneMirrorLayout = binding.secondRow;
            views.qrCodeLayout = binding.thirdRow;
            views.settingLayout = binding.fourthRow;
            views.deviceCodeLayout = binding.rowContainer;
            views.videoAppLayout = binding.fifthRow;
            views.codeText = binding.label;
            contentView = binding.getRoot();
        }
        else
        {
            DeviceListBinding binding =
                DataBindingUtil.inflate(inflater, LayoutRes.tv_main_fragment_home, container, false);
            views.qrCodeImage = binding.icon;
            views.pcMirrorLayout = binding.firstRow;
            views.phoneMirrorLayout = binding.secondRow;
            views.qrCodeLayout = binding.thirdRow;
            views.settingLayout = binding.fourthRow;
            views.deviceCodeLayout = binding.rowContainer;
            views.videoAppLayout = binding.fifthRow;
            views.codeText = binding.label;
            contentView = binding.getRoot();
        }
        return contentView;
    }

    @Override
    public void initView()
    {
        // The connectivity manager must be set before isNetworkConnected is called, and the
        // observer is added before the first refresh so no later change is missed.
        EventBus.getDefault().register(this);
        connectivityManager = (ConnectivityManager) getContext().getApplicationContext()
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        networkConnected = isNetworkConnected();
        NetworkStateHolder.getInstance().addObserver(mirrorObserver);
        refreshCastInfo();

        views.deviceCodeLayout.setOnFocusChangeListener(focusListener);
        views.videoAppLayout.setOnFocusChangeListener(focusListener);
        views.phoneMirrorLayout.setOnFocusChangeListener(focusListener);
        views.pcMirrorLayout.setOnFocusChangeListener(focusListener);
        views.qrCodeLayout.setOnFocusChangeListener(focusListener);
        views.settingLayout.setOnFocusChangeListener(focusListener);

        // focusedView is set before requestFocus, so the device-code tile is the start tile even
        // before the listener records it.
        focusedView = views.deviceCodeLayout;
        me.goldze.mvvmhabit.utils.a.a("iv1 requestFocus");
        views.deviceCodeLayout.requestFocus();

        views.deviceCodeLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                focusedView = views.deviceCodeLayout;
                WxBehavior.getInstance().recordEvent("Click_HomePage_DeviceCode");
                DialogFragment dialog = new MirrorCodeDialog();
                if (!TextUtils.isEmpty(NetWorkUtil.getIpAddress(GlobalApplication.getAppContext())))
                    dialog.show(getChildFragmentManager(), "mirrorCode");
                else
                {
                    Toast.makeText(getActivity(), getString(StringRes.no_wifi_connect),
                        Toast.LENGTH_SHORT).show();
                }
            }
        });
        views.videoAppLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                focusedView = views.videoAppLayout;
                skipFocusAnimation = true;
                EventBus.getDefault().post(new IntValueHolder(1));
                WxBehavior.getInstance().recordEvent("Click_HomePage_VideoApp");
            }
        });

        views.qrCodeLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                focusedView = views.qrCodeLayout;
                WxBehavior.getInstance().recordEvent("Click_HomePage_QrCode");
                DialogFragment dialog = new ScanCodeDialog();
                if (!TextUtils.isEmpty(NetWorkUtil.getIpAddress(GlobalApplication.getAppContext())))
                    dialog.show(getChildFragmentManager(), "scanCode");
                else
                {
                    Toast.makeText(getActivity(), getString(StringRes.no_wifi_connect),
                        Toast.LENGTH_SHORT).show();
                }
            }
        });
        views.pcMirrorLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                focusedView = views.pcMirrorLayout;
                skipFocusAnimation = true;
                WxBehavior.getInstance().recordEvent("Click_HomePage_PcCast");
                EventBus.getDefault().post(new IntValueHolder(2));
            }
        });
        views.phoneMirrorLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                focusedView = views.phoneMirrorLayout;
                skipFocusAnimation = true;
                WxBehavior.getInstance().recordEvent("Click_HomePage_PhoneCast");
                EventBus.getDefault().post(new IntValueHolder(0));
            }
        });
        views.settingLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                focusedView = views.settingLayout;
                skipFocusAnimation = true;
                WxBehavior.getInstance().recordEvent("Click_HomePage_Setting");
                EventBus.getDefault().post(new IntValueHolder(3));
            }
        });
    }

    /**
     * Online, it shows the cast code and starts an async QR build; offline, it clears the text,
     * bumps qrGeneration so any build still running is dropped, and clears the image at once.
     */
    private void refreshCastInfo()
    {
        if (!TextUtils.isEmpty(NetWorkUtil.getIpAddress(GlobalApplication.getAppContext())))
        {
            views.codeText.setText(MirrorManager.getInstance().getCastCode2());
            loadQrCode();
        }
        else
        {
            views.codeText.setText("");
            qrGeneration++;
            views.qrCodeImage.setImageBitmap(null);
        }
    }

    private void loadQrCode()
    {
        // Resource reads and the dp-to-px conversion happen here on the main thread; for example,
        // 84 dp at density 2.0 gives a 168 by 168 pixel bitmap.
        final String url = getString(StringRes.key_castcode_url);
        final int size = AutoSizeUtils.dp2px(getContext(), 84);
        // The number is captured now so the posted result can tell whether a later refresh
        // replaced it.
        final int generation = ++qrGeneration;
        ThreadPoolManager.getSecondaryPool().execute(new Runnable()
        {

            @Override
            public void run()
            {
                // The code is read again on the worker, so the QR may carry a newer code than the
                // text set just before.
                String castCode = MirrorManager.getInstance().getCastCode2();
                // The encoded text is the URL resource, then "?code=", then the cast code.
                final Bitmap bitmap = QrCodeUtils.createQrCodeBitmap(url
                    .concat("?code=").concat(castCode),
                    size,
                    size);
                // The bitmap is applied through a main-looper Handler because views may only be
                // touched on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Example: two quick refreshes take generations 5 and 6; if build 5
                        // finishes last, it sees qrGeneration 6 and its bitmap is dropped.
                        if (generation == qrGeneration)
                            views.qrCodeImage.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    /**
     * Added to NetworkStateHolder in initView and removed in onDestroy; every notification redraws
     * the cast code and QR.
     */
    Observer mirrorObserver = new Observer()
    {
        @Override
        public void update(Observable o, Object arg)
        {
            refreshCastInfo();
        }
    };


    /**
     * Delivered on the main thread, so refreshCastInfo can update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWifiEvent(ShowEvent event)
    {
        refreshCastInfo();
    }

    /**
     * Runs on the main thread, the same thread as the focus listener that reads and clears the
     * flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMirrorEvent(UnusedBeanOne event)
    {
        skipFocusAnimation = true;
    }
}
