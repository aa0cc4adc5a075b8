/*
 * Hosts an AirPlay screen-mirroring session on a TV. It registers a view callback with the
 * MirrorReceiver singleton, which hands over a mirror layout to place in the container and later
 * removes it, and removal finishes the page. D-pad keys and clicks on the container slide a
 * control bar in and arm a five-second hide message on a main-looper handler. The bar's mode
 * button opens a popup whose three entries switch the layout's display mode. The static isActive
 * flag, sessionId, showMode and popupState are shared between these paths, and onDestroy releases
 * the player and closes the stored session.
 */
package com.belvetro.main.tv.page.airplay;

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

import com.alibaba.android.arouter.facade.annotation.Route;
import com.pelnemex.airplay.advanced.api.callback.AirplayViewCallback;
import com.pelnemex.airplay.advanced.receiver.AirplayMirrorLayout;
import com.pelnemex.baselib.tv.BaseRotationActivity;
import com.pelnemex.wxbehavior.WxBehavior;
import com.belvetro.main.tv.AnimRes;
import com.belvetro.main.tv.ColorRes;
import com.belvetro.main.tv.DrawableResources;
import com.belvetro.main.tv.LayoutRes;
import com.belvetro.main.tv.StringRes;
import com.belvetro.main.tv.ViewIds;
import com.belvetro.main.tv.bean.UnusedBeanOne;
import com.belvetro.main.tv.databinding.MirrorPageBinding;
import com.belvetro.main.tv.mirrorreceiver.MirrorReceiver;
import com.belvetro.main.tv.page.ExposeTracker;

import java.util.Objects;

import me.jessyan.autosize.internal.CancelAdapt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/main/airPlay")
public class TvAirPlayActivity extends BaseRotationActivity implements CancelAdapt {
    /**
     * Set true in init and false in onDestroy, so it is true only between those two calls of an
     * instance.
     */
    public static boolean isActive = false;
    /**
     * Filled by the addView callback and reset to empty in removeView, so onDestroy closes a
     * connection only for a session that was not already removed.
     */
    public  String sessionId;
    private MirrorPageBinding binding;
    private TextView suitModeView, fillModeView, aiModeView;
    private PopupWindow modePopup;
    /**
     * Last mode passed to applyDisplayMode (0 suit, 1 fill, 2 AI), starting at 0; the surface-size
     * callback reads it to decide how to redo the layout.
     */
    private int showMode;
    /**
     * Message code for the delayed hide; every path that posts it first removes pending copies, so
     * only one hide timer runs at a time.
     */
    private final int hideMessageWhat = 2;
    /**
     * Becomes "isShow" when the mode button opens the popup and "isChanged" after
     * dismissModePopup; hideControls reads it to close a popup still open.
     */
    private String popupState="";
    /**
     * Time of the last BACK press that showed the exit toast; starts at 0, so the first BACK
     * always shows the toast.
     */
    long lastBackPressTime;
    /**
     * Bound to the main looper so hideControls always touches views on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == hideMessageWhat) {
                hideControls();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before init, because every init step reads views from it.
        binding = DataBindingUtil.setContentView(this, LayoutRes.tv_main_activity_mirror_play);
        init();
        // Starts the cast and quality timings; reportAll runs in onPause and reportQuality on each
        // mode change.
        ExposeTracker.getInstance().markCastStart();
        ExposeTracker.getInstance().markQualityStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActive = false;
        // Drops a pending hide so hideControls cannot run on views after destruction.
        handler.removeMessages(hideMessageWhat);
        EventBus.getDefault().unregister(this);
        // Releases the player set up by initPlayer2 in initMirrorCallbacks.
        MirrorReceiver.getInstance().releasePlayer2();
        // Empty when no session ever arrived or removeView has already cleared it.
        if (!TextUtils.isEmpty(sessionId)) {
            MirrorReceiver.getInstance().closeConnection(sessionId);
        }
    }

    @Override
    @SuppressLint("UseCompatLoadingForDrawables")
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only key-down events are handled; BACK is consumed by returning true, while every other
        // key still reaches super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // BACK first closes a visible control bar and counts toward exit only when the
                    // bar is hidden. Example with the bar hidden: a press at 0 ms shows the toast
                    // and stores 0; a press at 1500 ms gives 1500, not over 2000, so the page
                    // finishes; a press at 2500 ms would show the toast again and restart the
                    // window.
                    if (binding.layoutControl.controlBar.getVisibility() == View.VISIBLE) {
                        handler.removeMessages(hideMessageWhat);
                        hideControls();
                    } else {
                        if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                            Toast.makeText(this, StringRes.dlna_exit_tips, Toast.LENGTH_SHORT).show();
                            lastBackPressTime = System.currentTimeMillis();
                        } else {
                            finish();
                        }
                    }
                    return true;
                // Up, down and center bring the bar in and restart the five-second timer; left and
                // right only restart the timer, so moving focus inside a visible bar keeps it up
                // without re-showing it.
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    showControls();
                    handler.removeMessages(hideMessageWhat);
                    handler.sendEmptyMessageDelayed(hideMessageWhat, 5000);
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    handler.removeMessages(hideMessageWhat);
                    handler.sendEmptyMessageDelayed(hideMessageWhat, 5000);
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    handler.removeMessages(hideMessageWhat);
                    handler.sendEmptyMessageDelayed(hideMessageWhat, 5000);
                    break;
            }
        }
        // Handled D-pad keys still pass to super, so normal focus movement keeps working.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ExposeTracker.getInstance().reportAll();
    }

    /**
     * Returns the container's first child only when it is an AirplayMirrorLayout, otherwise null;
     * callers must check for null because the layout arrives only through the addView callback.
     */
    public AirplayMirrorLayout getMirrorLayout() {
        if (binding.mirrorContainer.getChildCount() > 0) {
            View child = binding.mirrorContainer.getChildAt(0);
            if (child instanceof AirplayMirrorLayout) {
                return (AirplayMirrorLayout) child;
            }
        }
        return null;
    }

    /**
     * The order matters: EventBus registration lets onMirrorEvent close the page, initListeners
     * arms the first hide timer, and the popup must be built before any mode-button click because
     * showModePopup uses modePopup and suitModeView.
     */
    public void init() {
        isActive = true;
        EventBus.getDefault().register(this);
        initListeners();
        initMirrorCallbacks();
        initModePopup();
    }


    /**
     * Shows the display mode popup above the anchor.
     *
     * @param anchor target view
     */
    @SuppressLint({"MissingInflatedId", "ClickableViewAccessibility", "InflateParams", "UseCompatLoadingForDrawables"})
    private void showModePopup(View anchor) {
        modePopup.setAnimationStyle(AnimRes.anim_pop);
        modePopup.setTouchable(true);
        // Returning false passes touches on to the popup's own views instead of consuming them.
        modePopup.setTouchInterceptor((v, event) -> false);
        modePopup.setBackgroundDrawable(new ColorDrawable(0));

        // The negative y offset lifts the popup above the anchor by its own height plus four and a
        // half anchor heights; an anchor 80 px high adds (int)(80 * 4.5) = 360 px.
        int showY = -(modePopup.getHeight() + (int) (anchor.getHeight() * 4.5));
        anchor.setBackground(getResources().getDrawable(DrawableResources.home_bg_button_mode_pressed));
        // Focus goes to the suit entry so D-pad navigation starts at the first option.
        suitModeView.requestFocus();
        WxBehavior.getInstance().recordEvent("Expose_SetScreen");
        modePopup.showAsDropDown(anchor, 0, showY);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void dismissModePopup() {
        modePopup.dismiss();
        // Restores the normal button look and puts focus back on the mode button so D-pad input
        // continues from there.
        binding.layoutControl.modeButton.setBackground(getResources().getDrawable(DrawableResources.home_bg_button_mode_selector));
        binding.layoutControl.modeButton.requestFocus();
        popupState = "isChanged";
    }

    private void hideControls() {
        binding.layoutControl.modeButton.setBackground(getResources().getDrawable(DrawableResources.home_bg_button_mode_selector));
        // A popup opened from the mode button is closed along with the bar.
        if (Objects.equals(popupState, "isShow")) {
            WxBehavior.getInstance().recordEvent("Click_CloseDisplayPop");
            dismissModePopup();
        }
        if (binding.layoutControl.controlBar.getVisibility() == View.GONE) {
            return; // Already hidden
        }
        // The bar slides 500 px down over 300 ms and becomes GONE only when the animation ends, so
        // during the slide it still reads as VISIBLE and showControls returns early.
        binding.layoutControl.controlBar.clearAnimation();
        TranslateAnimation animation = new TranslateAnimation(
                0, 0,
                0, 500);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing the animation before GONE keeps the final translated frame from
                // lingering.
                binding.layoutControl.controlBar.clearAnimation();
                binding.layoutControl.controlBar.setVisibility(View.GONE);
                binding.viewMask.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        binding.layoutControl.controlBar.startAnimation(animation);
    }

    private void highlightModeText(TextView selectedView, TextView otherView1, TextView otherView2) {
        // The chosen entry turns orange and the other two go back to the theme text color.
        int selectedColor = Color.parseColor("#FD932F");
        int defaultColor = ContextCompat.getColor(this, ColorRes.textColor);

        selectedView.setTextColor(selectedColor);
        otherView1.setTextColor(defaultColor);
        otherView2.setTextColor(defaultColor);
    }

    private void applyDisplayMode(int mode) {
        final AirplayMirrorLayout mirrorLayout = getMirrorLayout();
        String text = "";
        // Runs before setQualityMode, so the tracker still holds the previous mode when it
        // reports.
        ExposeTracker.getInstance().reportQuality();
        switch (mode) {
            case 0: // Suit
                // Without a mirror layout the button text ends up empty, yet showMode and the
                // tracker still take the new mode.
                if (mirrorLayout != null) {
                    mirrorLayout.setShowMode(0);
                    text = getResources().getString(StringRes.airplay_quality);
                    binding.layoutControl.aiModeHint.setVisibility(View.GONE);
                }
                break;
            case 1: // Fill
                if (mirrorLayout != null) {
                    mirrorLayout.setShowMode(1);
                    text = getResources().getString(StringRes.airplay_fill);
                    binding.layoutControl.aiModeHint.setVisibility(View.GONE);
                }
                break;
            case 2: // AI
                if (mirrorLayout != null) {
                    mirrorLayout.setShowMode(2);
                    text = getResources().getString(StringRes.key_equal_fill);
                    binding.layoutControl.aiModeHint.setVisibility(View.VISIBLE);
                }
                break;
        }
        showMode = mode;
        ExposeTracker.getInstance().setQualityMode(showMode);
        binding.layoutControl.modeButton.setText(text);

    }

    private void initMirrorCallbacks() {
        MirrorReceiver.getInstance().initPlayer2(this, new AirplayViewCallback() {
            @Override
            public void addView(AirplayMirrorLayout airplayVideoLayout, String sessionId) {
                // Stored before the view is added, so the session can be closed in onDestroy even
                // if adding the view throws.
                TvAirPlayActivity.this.sessionId = sessionId;
                try {
                    binding.mirrorContainer.addView(airplayVideoLayout);
                    binding.layoutControl.waitingView.setVisibility(View.GONE);
                    binding.layoutControl.waitingHint.setVisibility(View.GONE);
                    // Arrival of the stream replaces the waiting view and hint with the control
                    // bar.
                    binding.layoutControl.controlBar.setVisibility(View.VISIBLE);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void removeView(AirplayMirrorLayout airplayVideoLayout, String removedSessionId) {
                try {
                    binding.mirrorContainer.removeView(airplayVideoLayout);
                    // Clearing the id before finish stops onDestroy from closing a connection that
                    // has already gone.
                    sessionId="";
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        MirrorReceiver.getInstance().setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                return false;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                // After 500 ms, suit mode resets the surface and fill mode re-applies mode 1 for
                // the new size; AI mode gets no adjustment.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (showMode == 0) {
                            final AirplayMirrorLayout mirrorLayout = getMirrorLayout();
                            if (mirrorLayout != null) {
                                mirrorLayout.resetSurface();
                            }
                        } else if (showMode == 1) {
                            final AirplayMirrorLayout mirrorLayout = getMirrorLayout();
                            if (mirrorLayout != null) {
                                mirrorLayout.setShowMode(1);
                            }
                        }
                    }
                }, 500);
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
    }

    private void initModePopup() {
        View popupContent = LayoutInflater.from(this).inflate(LayoutRes.item_popip_mode, null, false);
        // The popup is created focusable, so while it is open it takes D-pad focus from the
        // activity.
        modePopup = new PopupWindow(popupContent, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        suitModeView = popupContent.findViewById(ViewIds.tv_mode_suit);
        fillModeView = popupContent.findViewById(ViewIds.tv_mode_fill);
        aiModeView = popupContent.findViewById(ViewIds.tv_mode_ai);
        // Each entry applies its mode, highlights itself, closes the popup and records a click
        // event, in that order.
        suitModeView.setOnClickListener(v -> {
            applyDisplayMode(0);
            highlightModeText(suitModeView, fillModeView, aiModeView);
            dismissModePopup();
            WxBehavior.getInstance().recordEvent("Click_Standrad");
        });

        fillModeView.setOnClickListener(v -> {
            applyDisplayMode(1);
            highlightModeText(fillModeView, suitModeView, aiModeView);
            dismissModePopup();
            WxBehavior.getInstance().recordEvent("Click_TiledDisplay");
        });

        aiModeView.setOnClickListener(v -> {
            applyDisplayMode(2);
            highlightModeText(aiModeView, suitModeView, fillModeView);
            dismissModePopup();
            WxBehavior.getInstance().recordEvent("Click_AIScreen");
        });
    }

    private void initListeners() {
        // The bar starts with focus on the mode button and hides five seconds after opening unless
        // input restarts the timer.
        binding.layoutControl.modeButton.requestFocus();
        binding.layoutControl.modeButton.setOnClickListener(this::onModeButtonClick);
        handler.sendEmptyMessageDelayed(hideMessageWhat, 5000);
        binding.mirrorContainer.setOnClickListener(this::onContainerClick);
    }

    private void onModeButtonClick(View v) {
        showModePopup(v);
        // Set after the popup is shown, so a later hideControls knows to close it.
        popupState = "isShow";
    }

    private void onContainerClick(View view) {
        handler.removeMessages(hideMessageWhat);
        showControls();
        handler.sendEmptyMessageDelayed(hideMessageWhat, 5000);
    }

    private void showControls() {
        // Returns while the bar is visible, including mid-way through the hide slide.
        if (binding.layoutControl.controlBar.getVisibility() == View.VISIBLE) {
            return;
        }
        binding.layoutControl.controlBar.clearAnimation();
        binding.layoutControl.controlBar.setVisibility(View.VISIBLE);
        binding.viewMask.setVisibility(View.VISIBLE);

        // Slides the bar up from 500 px below its place over 300 ms, the reverse of the hide
        // animation.
        TranslateAnimation animation = new TranslateAnimation(
                0, 0,
                500, 0);
        animation.setDuration(300);
        binding.layoutControl.controlBar.startAnimation(animation);
    }
    /**
     * Any UnusedBeanOne posted on the default EventBus closes the page, delivered on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMirrorEvent(UnusedBeanOne event) {
        finish();
    }

}
