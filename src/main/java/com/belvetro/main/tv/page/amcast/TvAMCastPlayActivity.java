/*
 * Shows incoming screen-mirroring sessions full screen on a TV and lets the remote pick a display
 * mode and a stream quality from two popups. The DisplayCallback passed to MirrorManager adds and
 * removes AndroidMirrorLayout views in binding.n. Mode changes act on the first child, and
 * removing the last layout finishes the activity. Key presses and taps show binding.l.m and
 * restart a 5000 ms hide message on the main-thread handler; when it fires, any open popup closes
 * and binding.l.m slides away. Popup state is kept in two string fields compared against "isShow",
 * and modeTipPending decides whether binding.p comes back with the controls.
 */
package com.belvetro.main.tv.page.amcast;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.pelnemex.amcast.advanced.api.callback.DisplayCallback;
import com.pelnemex.amcast.advanced.receiver.AirplayDisplayManager;
import com.pelnemex.amcast.advanced.receiver.AndroidMirrorLayout;
import com.pelnemex.amcast.advanced.receiver.bean.DeviceInfo;
import com.pelnemex.amcastreceiver.manager.MirrorSettingManager;
import com.pelnemex.baselib.tv.BaseRotationActivity;
import com.pelnemex.baselib.tv.mirrormanager.MirrorManager;
import com.pelnemex.baselib.tv.utils.PreferenceHelper;
import com.pelnemex.baselib.tv.utils.SettingManager;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.wxbehavior.WxBehavior;
import com.belvetro.main.tv.AnimRes;
import com.belvetro.main.tv.ColorRes;
import com.belvetro.main.tv.DrawableResources;
import com.belvetro.main.tv.LayoutRes;
import com.belvetro.main.tv.StringRes;
import com.belvetro.main.tv.ViewIds;
import com.belvetro.main.tv.bean.UnusedBeanOne;
import com.belvetro.main.tv.databinding.MirrorPlayActivityBinding;
import com.belvetro.main.tv.page.ExposeTracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import me.jessyan.autosize.internal.CancelAdapt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TvAMCastPlayActivity
        extends BaseRotationActivity
        implements CancelAdapt {

    /**
     * Time in ms of the last back press that showed the exit toast. It starts at 0, so the first
     * press is always more than 2000 ms later and only shows the toast.
     */
    long lastBackPressTime;
    /**
     * Bound to the main looper so hideControls can touch views; a message with any what other than
     * hideMessageWhat is ignored.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == hideMessageWhat) {
                hideControls();
            }
        }
    };
    /**
     * 显示模式弹窗
     */
    private PopupWindow modePopup;
    /**
     * "自适应、平铺、AI画质"按钮
     */
    private TextView modeSuitText, modeFillText, modeAiText;
    /**
     * 清晰度弹窗模式
     */
    private PopupWindow clarityPopup;
    /**
     * 画质选择列表
     */
    private PopupWindow qualityPopup;
    /**
     * "低清/高清/超清"按钮
     */
    private TextView lowResText, hdResText, superHdText;
    /**
     * AMCast/AirPlay 布局视图
     */
    private List<AndroidMirrorLayout> mirrorLayouts;
    /**
     * 布局绑定
     */
    private MirrorPlayActivityBinding binding;

    /**
     * Static, so it reads true while any instance is between onCreate and onDestroy.
     */
    public static boolean isRunning = false;

    /**
     * Looked up by tag for the most recently added layout; stays null until a layout with a known
     * tag arrives, and applyResolution reconnects only when it is set.
     */
    private DeviceInfo mirrorInfo;
    /**
     * 0:自适应  1:平铺  2:全画面
     */
    private int displayMode;

    /**
     * 消息
     */
    private final int hideMessageWhat = 2;

    /**
     * An index outside 0..2 in applyResolution leaves this unchanged, so the clarity button keeps
     * its previous text.
     */
    private String resolutionLabel = "";

    /**
     * Without a mirror layout, mode stays empty and the button text is cleared, yet displayMode
     * still takes the index; for example applyDisplayMode(1) with no layout leaves displayMode at
     * 1 and an empty label. Only index 2 shows binding.l.q.
     */
    private void applyDisplayMode(int selectIndex) {
        Logger.debugTagged("TvAMCastPlayActivity", "mode" + selectIndex);
        String mode = "";
        AndroidMirrorLayout androidMirrorLayout = getMirrorLayout();
        // Runs before setQualityMode receives the new index, so the tracker still holds the
        // outgoing mode when it reports.
        ExposeTracker.getInstance().reportQuality();
        switch (selectIndex) {
            case 0:
                if (androidMirrorLayout != null) {
                    androidMirrorLayout.setShowMode(0);
                    mode = getResources().getString(StringRes.airplay_quality);
                    binding.l.q.setVisibility(View.GONE);
                }
                break;
            case 1:
                if (androidMirrorLayout != null) {
                    androidMirrorLayout.setShowMode(1);
                    mode = getResources().getString(StringRes.airplay_fill);
                    binding.l.q.setVisibility(View.GONE);
                }
                break;
            case 2:
                if (androidMirrorLayout != null) {
                    androidMirrorLayout.setShowMode(2);
                    mode = getResources().getString(StringRes.key_equal_fill);
                    binding.l.q.setVisibility(View.VISIBLE);
                }
                break;
        }
        // Stored even when no layout exists, so a later surface size change still reapplies it
        // through refreshSelectedMode.
        displayMode = selectIndex;
        binding.l.n.setText(mode);
        ExposeTracker.getInstance().setQualityMode(displayMode);
    }

    /**
     * Saves the index, then asks MirrorManager to reconnect the current device at that quality,
     * even when the index equals the saved one. binding.l.p is hidden for 0 and shown for 1 and 2.
     */
    private void applyResolution(int selectIndex) {
        Logger.debugTagged("TvAMCastPlayActivity", "chooseResolutionsShow" + selectIndex);
        SettingManager.getInstance().setCastQuality(selectIndex);
        if (mirrorInfo != null) {
            MirrorManager.getInstance2().connectToPort(mirrorInfo.getAddress(), selectIndex);
        }
        switch (selectIndex) {
            case 0:
                resolutionLabel = getResources().getString(StringRes.cast_quality_low);
                binding.l.p.setVisibility(View.GONE);
                break;
            case 1:
                resolutionLabel = getResources().getString(StringRes.cast_quality_middle);
                binding.l.p.setVisibility(View.VISIBLE);
                break;
            case 2:
                resolutionLabel = getResources().getString(StringRes.cast_quality_high);
                binding.l.p.setVisibility(View.VISIBLE);
                break;
        }
        binding.l.o.setText(resolutionLabel);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void hideModePopup() {
        // Setting the state to "isChanged" afterwards means hideControls will not try to close
        // this popup again.
        modePopup.dismiss();
        binding.l.n.setBackground(getResources().getDrawable(DrawableResources.home_bg_button_mode_selector));
        binding.l.n.requestFocus();
        modePopupState = "isChanged";
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void hideClarityPopup() {
        clarityPopup.dismiss();
        binding.l.o.setBackground(getResources().getDrawable(DrawableResources.home_bg_button_selector));
        binding.l.o.requestFocus();
        // Undoes the white text set by onClarityButtonClick while the popup was open.
        binding.l.o.setTextColor(getResources().getColor(ColorRes.textNewBg));
        clarityPopupState = "isChanged";
    }

    /**
     * Called when the hide message fires, or when back is pressed while binding.l.m is visible.
     */
    private void hideControls() {
        binding.l.o.setBackground(getResources().getDrawable(DrawableResources.home_bg_button_selector));
        binding.l.n.setBackground(getResources().getDrawable(DrawableResources.home_bg_button_mode_selector));
        binding.l.o.setTextColor(getResources().getColor(ColorRes.textNewBg));
        // Popups are closed and the tip flag cleared even when binding.l.m is already GONE; only
        // the slide below is skipped by the early return.
        if (Objects.equals(modePopupState, "isShow")) {
            WxBehavior.getInstance().recordEvent("Click_CloseDisplayPop");
            hideModePopup();
        }
        if (Objects.equals(clarityPopupState, "isShow")) {
            WxBehavior.getInstance().recordEvent("Click_CloseClarityPop");
            hideClarityPopup();
        }
        // Cleared so showControls does not bring binding.p back on the next reveal.
        modeTipPending = false;
        if (binding.l.m.getVisibility() == View.GONE) {
            return;
        }
        binding.m.setVisibility(View.GONE);
        binding.p.setVisibility(View.GONE);
        binding.l.m.clearAnimation();
        // Moves binding.l.m 500 px down over 500 ms; it is set GONE only in onAnimationEnd, so it
        // still reads VISIBLE while sliding.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, 500f);
        translateAnimation.setDuration(500);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                binding.l.m.clearAnimation();
                binding.l.m.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        binding.l.m.startAnimation(translateAnimation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isHardware = false;
        // A mirror mode of 0 in settings passes true to setSoftDecode; any other value passes
        // false.
        if (SettingManager.getInstance().getMirrorMode() == 0) {
            isHardware = true;
        }
        MirrorSettingManager.getInstance().setSoftDecode(isHardware);
        // The binding must exist before the init calls below, since all of them read it.
        binding = DataBindingUtil.setContentView(this, LayoutRes.tv_main_activity_mirror_play_new);
        mirrorLayouts = new ArrayList<>();
        isRunning = true;
        // Lets onMirrorEvent finish the activity; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        initListeners();
        // Runs before initPopups, which is why setQualityEnabled checks clarityPopup for null when
        // a layout is added early.
        initMirrorManager();
        initPopups();
        // Starts the cast and quality timing that onPause reports through reportAll.
        ExposeTracker.getInstance().markCastStart();
        ExposeTracker.getInstance().markQualityStart();
    }

    @Override
    protected void onDestroy() {
        isRunning = false;
        EventBus.getDefault().unregister(this);
        // Replaces the surface listener set in initMirrorManager with null.
        AirplayDisplayManager.getInstance().setSurfaceTextureListener(null);
        // Drops any queued hide message so hideControls cannot run after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        MirrorManager.getInstance2().stopAsync();
        MirrorManager.getInstance2().pause();
        super.onDestroy();
    }

    @SuppressLint({"SetTextI18n"})
    private void onLayoutAdded(AndroidMirrorLayout layout) {

    }

    private void initMirrorManager() {
        MirrorManager.getInstance2().bindView(this, new DisplayCallback() {
            @Override
            public void onMirrorLayoutAdded(AndroidMirrorLayout layout, String tag) {
                // Any exception is printed and swallowed, leaving the activity open with whatever
                // was added before the failure.
                try {
                    binding.n.addView(layout);
                    onLayoutAdded(layout);
                    // Input on the layout itself is turned off; a tap instead reveals the controls
                    // and restarts the 5000 ms hide timer.
                    layout.setCanControl(false);
                    layout.setOnGestureListener(new AndroidMirrorLayout.GestureListener() {
                        @Override
                        public void onClick(View view) {
                            handler.removeMessages(hideMessageWhat);
                            showControls();
                            handler.sendEmptyMessageDelayed(hideMessageWhat, 5000);
                        }
                    });
                    mirrorLayouts.add(layout);
                    // Each added layout replaces mirrorInfo, so applyResolution reconnects to the
                    // device added most recently.
                    mirrorInfo = MirrorManager.getInstance2().getDevice(tag);
                    if (mirrorInfo != null) {
                        reportCastSuccess(mirrorInfo.getPort());
                        // The device's isSelected flag decides whether the clarity controls are
                        // offered.
                        setQualityEnabled(mirrorInfo.isSelected());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMirrorLayoutRemoved(AndroidMirrorLayout layout, String tag, int errorCode, String ip) {
                try {
                    binding.n.removeView(layout);
                    mirrorLayouts.remove(layout);
                    // Finishes only when the last layout is gone; with two sessions, removing one
                    // keeps the activity open.
                    if (mirrorLayouts.size() == 0) {
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        AirplayDisplayManager.getInstance().setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                // Each size change queues its own refresh 500 ms later, so several quick changes
                // produce several refreshes.
                handler.postDelayed(() -> refreshSelectedMode(), 500);
            }

            // Mode 0 resets the surface and mode 1 reapplies show mode 1; mode 2 is left as it is.
            private void refreshSelectedMode() {
                Logger.debugTagged("TvAMCastPlayActivity", "selectIndex:" + displayMode);
                if (displayMode == 0) {
                    AndroidMirrorLayout androidMirrorLayout = getMirrorLayout();
                    if (androidMirrorLayout != null) {
                        androidMirrorLayout.resetSurface();
                    }
                } else if (displayMode == 1) {
                    AndroidMirrorLayout androidMirrorLayout = getMirrorLayout();
                    if (androidMirrorLayout != null) {
                        androidMirrorLayout.setShowMode(1);
                    }
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
    }

    /**
     * Builds both popups once, as focusable windows so DPAD keys move between their options. Each
     * option applies its index, highlights itself, closes its popup and records a click event.
     */
    private void initPopups() {
        View contentView = LayoutInflater.from(this).inflate(LayoutRes.item_popip_mode, null, false);
        modePopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        modeSuitText = contentView.findViewById(ViewIds.tv_mode_suit);
        modeFillText = contentView.findViewById(ViewIds.tv_mode_fill);
        modeAiText = contentView.findViewById(ViewIds.tv_mode_ai);
        modeSuitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applied before the popup closes, so hideModePopup returns focus to a button that
                // already shows the new mode label.
                applyDisplayMode(0);
                highlightOption(modeSuitText, modeFillText, modeAiText);
                hideModePopup();
                WxBehavior.getInstance().recordEvent("Click_Standrad");
            }
        });
        modeFillText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyDisplayMode(1);
                highlightOption(modeFillText, modeSuitText, modeAiText);
                hideModePopup();
                WxBehavior.getInstance().recordEvent("Click_TiledDisplay");
            }
        });
        modeAiText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyDisplayMode(2);
                highlightOption(modeAiText, modeSuitText, modeFillText);
                hideModePopup();
                WxBehavior.getInstance().recordEvent("Click_AIScreen");
            }
        });

        View view = LayoutInflater.from(this).inflate(LayoutRes.item_popip, null, false);
        // Clarity options map to indexes 0, 1 and 2 in applyResolution, which also persists the
        // choice and reconnects.
        clarityPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        lowResText = view.findViewById(ViewIds.tv_resolutions_low);
        hdResText = view.findViewById(ViewIds.tv_resolutions_high);
        superHdText = view.findViewById(ViewIds.tv_resolutions_than_high);
        lowResText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyResolution(0);
                highlightOption(lowResText, hdResText, superHdText);
                hideClarityPopup();
                WxBehavior.getInstance().recordEvent("Click_SD");
            }
        });
        hdResText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyResolution(1);
                highlightOption(hdResText, lowResText, superHdText);
                hideClarityPopup();
                WxBehavior.getInstance().recordEvent("Click_HD");
            }
        });
        superHdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyResolution(2);
                highlightOption(superHdText, lowResText, hdResText);
                hideClarityPopup();
                WxBehavior.getInstance().recordEvent("Click_SHD");
            }
        });
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void initListeners() {
        // First hide timer: the controls visible at launch disappear after 5000 ms unless a key or
        // tap restarts it.
        handler.sendEmptyMessageDelayed(hideMessageWhat, 5000);
        // Initial focus on the mode button so the remote's center key opens the mode popup.
        binding.l.n.requestFocus();

        binding.l.n.setOnClickListener(this::onModeButtonClick);
        binding.l.o.setOnClickListener(this::onClarityButtonClick);
        binding.o.setOnClickListener(this::onMenuClick);
    }

    /**
     * 是否设置画质
     */
    private void setQualityEnabled(boolean isSetQualityEnable) {
        Logger.debugTagged("TvAMCastPlayActivity", "isSetQualityEnable，是否展示" + isSetQualityEnable);
        // When disabled, the clarity button and binding.l.p are hidden and an open clarity popup
        // is closed, while binding.l.m stays visible.
        if (!isSetQualityEnable) {
            binding.l.o.setVisibility(View.GONE);
            binding.l.p.setVisibility(View.GONE);
            binding.l.m.setVisibility(View.VISIBLE);
            if (clarityPopup != null) {
                clarityPopup.dismiss();
            }
        } else {
            binding.l.o.setVisibility(View.VISIBLE);
            binding.l.p.setVisibility(View.VISIBLE);
            binding.l.m.setVisibility(View.VISIBLE);
            // Reapplying the saved index also calls connectToPort; for index 0 it hides
            // binding.l.p again right after it was shown above.
            int selectedIndex = SettingManager.getInstance().getCastQuality();
            applyResolution(selectedIndex);
            // Only the first enabled session of a day sets the tip; later sessions that day leave
            // binding.p as it is.
            if (isTodayFirstShow()) {
                modeTipPending = true;
                binding.p.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Compares today's yyyy-MM-dd string with the stored one; if they differ it stores today and
     * returns true, so a second call on the same day returns false. Any exception returns true,
     * which shows the tip rather than hiding it.
     */
    private boolean isTodayFirstShow() {
        try {
            String lastShowTime = PreferenceHelper.getInstance().getString2("other_info", "TODAY_FIRST_SHOW", "2020-01-08");
            // Formats with the device's default time zone, so the day boundary follows local time.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String currentDate = dateFormat.format(new Date());
            if (TextUtils.isEmpty(currentDate) || TextUtils.isEmpty(lastShowTime)) {
                return false;
            }
            if (!lastShowTime.equals(currentDate)) {
                PreferenceHelper.getInstance().putString("other_info", "TODAY_FIRST_SHOW", currentDate);
                return true;
            }
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Resets the clarity button's look so only the mode button appears pressed, then marks the
     * mode popup open for hideControls.
     */
    private void onModeButtonClick(View v) {
        binding.l.o.setBackground(getResources().getDrawable(DrawableResources.home_bg_button_selector));
        binding.l.o.setTextColor(getResources().getColor(ColorRes.textNewBg));
        showModePopup(v);
        modePopupState = "isShow";
    }

    /**
     * The mode button loses focus and the clarity text turns white while its popup is open.
     */
    private void onClarityButtonClick(View v) {
        binding.l.n.setBackground(getResources().getDrawable(DrawableResources.home_bg_button_mode_selector));
        binding.l.n.clearFocus();
        binding.l.o.setTextColor(getResources().getColor(ColorRes.white));
        showClarityPopupHidingTip(v);
        clarityPopupState = "isShow";
    }

    private void onMenuClick(View view) {
        // Removing before sending keeps exactly one hide message queued, so the 5000 ms count
        // restarts from this click.
        handler.removeMessages(hideMessageWhat);
        showControls();
        handler.sendEmptyMessageDelayed(hideMessageWhat, 5000);
    }

    /**
     * The active option gets a fixed hex color and the other two the theme text color; the two
     * inactive arguments may come in any order.
     */
    private void highlightOption(TextView activeText, TextView otherText1, TextView otherText2) {
        int activeColor = Color.parseColor("#FD932F");
        int inactiveColor = ContextCompat.getColor(this, ColorRes.textColor);
        activeText.setTextColor(activeColor);
        otherText1.setTextColor(inactiveColor);
        otherText2.setTextColor(inactiveColor);
    }

    private void showControls() {
        // If binding.l.m is already visible, only a pending tip is restored and nothing slides.
        if (binding.l.m.getVisibility() == View.VISIBLE) {
            if (modeTipPending) {
                binding.p.setVisibility(View.VISIBLE);
            }
            return;
        }
        binding.m.setVisibility(View.VISIBLE);
        binding.l.m.clearAnimation();
        binding.l.m.setVisibility(View.VISIBLE);
        if (modeTipPending) {
            binding.p.setVisibility(View.VISIBLE);
        }
        // Slides binding.l.m up from 500 px below to its place over 500 ms, mirroring the hide
        // animation.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 500f, 0f);
        translateAnimation.setDuration(500);
        binding.l.m.startAnimation(translateAnimation);
    }

    @SuppressLint({"MissingInflatedId", "ClickableViewAccessibility", "InflateParams", "UseCompatLoadingForDrawables"})
    private void showModePopup(View anchor) {
        modePopup.setAnimationStyle(AnimRes.anim_pop);
        modePopup.setTouchable(true);
        modePopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false passes every touch on to the popup's normal handling.
                return false;
            }
        });
        modePopup.setBackgroundDrawable(new ColorDrawable(0));
        int offsetX = 0;
        // Places the popup above its anchor: with an anchor 60 px tall, 60 × 4.5 = 270, so the
        // offset is minus the popup's reported height minus 270.
        int offsetY = -(modePopup.getHeight() + (int) (anchor.getHeight() * 4.5));
        anchor.setBackground(getResources().getDrawable(DrawableResources.home_bg_button_mode_pressed));
        // Focus goes to the first option, so DPAD navigation always starts from the first mode
        // whichever one is active.
        modeSuitText.requestFocus();
        WxBehavior.getInstance().recordEvent("Expose_SetScreen");
        modePopup.showAsDropDown(anchor, offsetX, offsetY);
    }

    @SuppressLint({"MissingInflatedId", "ClickableViewAccessibility", "InflateParams", "UseCompatLoadingForDrawables"})
    private void showClarityPopup(View anchor) {
        clarityPopup.setAnimationStyle(AnimRes.anim_pop);
        clarityPopup.setTouchable(true);
        clarityPopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        clarityPopup.setBackgroundDrawable(new ColorDrawable(0));
        int offsetX = 0;
        int offsetY = -(clarityPopup.getHeight() + (int) (anchor.getHeight() * 4.5));
        // The low option gets focus whatever quality is currently chosen.
        lowResText.requestFocus();
        anchor.setBackground(getResources().getDrawable(DrawableResources.home_bg_button_pressed));
        WxBehavior.getInstance().recordEvent("Expose_SetClarity");
        clarityPopup.showAsDropDown(anchor, offsetX, offsetY);
    }

    private void showClarityPopupHidingTip(View anchor) {
        // modeTipPending is not cleared here, so showControls can show binding.p again later.
        binding.p.setVisibility(View.GONE);
        showClarityPopup(anchor);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMirrorEvent(UnusedBeanOne event) {
        finish();
    }

    /**
     * Maps the device port to a type label for the event: port 2 sends "IOS", and any value
     * outside 0..3 keeps the default label.
     */
    public void reportCastSuccess(int port) {
        Map<String, String> params = new HashMap<>();
        String type = "无法识别";
        switch (port) {
            case 0:
                type = "Win";
                break;
            case 1:
                type = "Mac";
                break;
            case 2:
                type = "IOS";
                break;
            case 3:
                type = "Android";
                break;
        }
        params.put("type", type);
        WxBehavior.getInstance().recordEventWith("Expose_CastSuccess", params);
    }

    @Override
    @SuppressLint("UseCompatLoadingForDrawables")
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only ACTION_DOWN is handled. Back with binding.l.m visible cancels the timer and hides
        // the controls; otherwise a press at 10000 ms shows the toast, one at 11500 ms (1500 ≤
        // 2000) finishes, and one at 12500 ms shows the toast again.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (binding.l.m.getVisibility() == View.VISIBLE) {
                    handler.removeMessages(hideMessageWhat);
                    hideControls();
                } else {
                    long now = System.currentTimeMillis();
                    if (now - lastBackPressTime > 2000) {
                        Toast.makeText(this, StringRes.dlna_exit_tips, Toast.LENGTH_SHORT).show();
                        lastBackPressTime = now;
                    } else {
                        finish();
                    }
                }
                // Back is consumed here; every other key falls through to super, so DPAD focus
                // still moves.
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                showControls();
                handler.removeMessages(hideMessageWhat);
                handler.sendEmptyMessageDelayed(hideMessageWhat, 5000);
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                handler.removeMessages(hideMessageWhat);
                handler.sendEmptyMessageDelayed(hideMessageWhat, 5000);

            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                handler.removeMessages(hideMessageWhat);
                handler.sendEmptyMessageDelayed(hideMessageWhat, 5000);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sends collected tracker data on every pause, not only when the activity finishes.
        ExposeTracker.getInstance().reportAll();
    }

    /**
     * Holds "", "isShow" or "isChanged"; hideControls closes a popup only while its state reads
     * "isShow".
     */
    private String modePopupState = "";
    private String clarityPopupState = "";
    /**
     * Set when today's first tip is shown; makes showControls bring binding.p back until
     * hideControls clears it.
     */
    private boolean modeTipPending = false;

    /**
     * Only the first child of binding.n is checked, so with several sessions mode changes reach
     * just the earliest added layout still present; returns null when there is none.
     */
    public AndroidMirrorLayout getMirrorLayout() {
        if (binding.n.getChildCount() > 0) {
            final View childAt = binding.n.getChildAt(0);
            if (childAt instanceof AndroidMirrorLayout) {
                return ((AndroidMirrorLayout) childAt);
            }
        }
        return null;
    }
}
