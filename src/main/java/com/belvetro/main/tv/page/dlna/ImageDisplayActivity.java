/*
 * Shows a cast image full screen and steps through a photo list passed in the launching intent.
 * initDisplayData reads the extras "playURI", "mListPhotos" and "mCurrentPosition" in setUp and
 * again on every new intent, and loadImage draws the URI with Glide. D-pad keys, horizontal
 * swipes, shakes and the slideshow handler all move through the list via showNext and
 * showPrevious, which share currentPosition and photoList. A UnusedBeanOne event on the EventBus
 * closes the page.
 */
package com.belvetro.main.tv.page.dlna;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.pelnemex.baselib.tv.BaseLandActivity;
import com.pelnemex.dlnasdk.manager.SettingsManager;
import com.pelnemex.dlnasdk.util.ShakeDetector;
import com.pelnemex.wxbehavior.WxBehavior;
import com.bumptech.glide.Glide;
import com.belvetro.main.tv.LayoutRes;
import com.belvetro.main.tv.bean.UnusedBeanOne;
import com.belvetro.main.tv.databinding.TvMainActivityImageDisplayBinding;
import com.belvetro.main.tv.mirrorreceiver.MirrorReceiverManager;
import com.belvetro.main.tv.page.ExposeTracker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.goldze.mvvmhabit.base.BaseViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/main/dlnaImagePlay")
public class ImageDisplayActivity extends BaseLandActivity<TvMainActivityImageDisplayBinding, BaseViewModel> implements View.OnTouchListener {

    private String playUri;
    private List<String> photoList;
    private int currentPosition;

    /**
     * 0 means no gesture, 1 a single-finger drag, 2 a two-finger pinch; only mode 1 can end in a
     * swipe.
     */
    private int touchMode =0;
    private PointF startPoint = new PointF();
    private PointF midPoint = new PointF();
    /**
     * Distance between the first two pointers at the moment the second finger went down.
     */
    private float pinchSpacing;
    private boolean isPinching = false;
    private Context context;
    private ShakeDetector shakeDetector;

    /**
     * The shake listener ignores showNext's end-of-list result, so shaking on the last photo does
     * nothing.
     */
    private void registerDlnaCallback(){
        shakeDetector = new ShakeDetector(this);
        shakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {
            @Override
            public void onShake() {
                showNext();
            }
        });
    }

    @Override
    public int getVariableId() {
        return 0;
    }

    @Override
    public int initContentView(Bundle savedInstanceState) {
        // Logs a DLNA cast-success exposure and marks the cast start before returning the layout;
        // onPause reports the elapsed duration.
        Map<String,String> property = new HashMap<>();
        property.put("type","DLNA");
        WxBehavior.getInstance().recordEventWith("Expose_CastSuccess",property);
        ExposeTracker.getInstance().markCastStart();

        return LayoutRes.tv_main_activity_image_display;
    }

    @Override
    public void setUp() {
        super.setUp();
        // This flag, the EventBus registration and the shake detector are undone in onDestroy.
        MirrorReceiverManager.getInstance().setImagePlaying(true);
        EventBus.getDefault().register(this);
        initDisplayData();
        // One detector serves the page; a new intent keeps it.
        registerDlnaCallback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MirrorReceiverManager.getInstance().setImagePlaying(false);
        EventBus.getDefault().unregister(this);
        shakeDetector.unregister();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for every key, so keys other than back and left/right are consumed without
        // effect.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            finish();
        }else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {//左右按键
            showNext();
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
            showPrevious();
        }
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent is what lets initDisplayData read the new extras instead of
        // the original ones.
        setIntent(intent);
        initDisplayData();
    }


    @Override
    protected void onPause() {
        super.onPause();
        ExposeTracker.getInstance().reportCastDuration();
    }

    private void initDisplayData() {
        context = this;
        playUri = getIntent().getStringExtra("playURI");
        photoList = (List<String>) getIntent().getSerializableExtra("mListPhotos");
        currentPosition = getIntent().getIntExtra("mCurrentPosition",0);
        // The URI from "playURI" is shown as-is; currentPosition is used only for later stepping
        // through photoList.
        loadImage(playUri);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView imageView = (ImageView) v;
        int action = event.getAction();
        // Masking strips the pointer-index bits, so POINTER_DOWN and POINTER_UP match whichever
        // finger caused them.
        switch (action & MotionEvent.ACTION_MASK){

            case MotionEvent.ACTION_DOWN:
                startPoint.set(event.getX(), event.getY());
                touchMode = 1;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                pinchSpacing = calcSpacing(event);
                // Fingers closer than 10 pixels do not start a pinch, and touchMode stays as it
                // was.
                if (pinchSpacing > 10f) {
                    calcMidPoint(midPoint, event);
                    touchMode = 2;
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any extra finger resets the mode, so the final ACTION_UP after a pinch
                // never counts as a swipe.
                touchMode = 0;
                break;

            case MotionEvent.ACTION_UP:
                if (touchMode == 1) {
                    // The threshold is 100 pixels: down at x=200 and up at x=350 gives +150, which
                    // shows the previous photo; up at x=50 gives -150, which shows the next;
                    // anything within ±100 is ignored.
                    if(event.getX() - startPoint.x > 100){
                        showPrevious();

                    }else if(event.getX() - startPoint.x < -100){
                       showNext();
                    }
                }
                break;

        }
        return false;
    }

    private void calcMidPoint(PointF midPoint, MotionEvent event) {
        // Halving the summed coordinates gives the centre, e.g. (100,0) and (300,0) give (200,0).
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        midPoint.set(x/2,y/2);
    }

    private boolean showNext(){
        // Returns true only when already at the last index, e.g. size 5 at position 4. Otherwise
        // the position advances even if the entry is empty, so an empty entry is passed over
        // without loading.
        if(currentPosition < photoList.size() - 1){
            String imageUri = photoList.get(++currentPosition);
            if(!TextUtils.isEmpty(imageUri)){
                playUri = imageUri;
                loadImage(imageUri);
            }
            return false;
        }
        return true;
    }

    private boolean showPrevious(){
        // Returns true at index 0 and changes nothing; otherwise it steps back the same way
        // showNext steps forward.
        if(currentPosition!=0){
            String imageUri = photoList.get(--currentPosition);
            if(!TextUtils.isEmpty(imageUri)){
                playUri = imageUri;
                loadImage(imageUri);
            }
            return false;
        }
        return true;
    }

    private float calcSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        // Euclidean distance, e.g. dx 30 and dy 40 give 50.
        return (float) Math.sqrt(x * x + y * y);
    }

    private void loadImage(String url){
        Glide.with(this).load(Uri.parse(url)).into(((TvMainActivityImageDisplayBinding)binding).imageView);
    }

    /**
     * Delivered on the main thread, so finish runs on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMirrorEvent(UnusedBeanOne event) {
        finish();
    }

    private Handler slideshowHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Each MSG_SHOW_NEXT advances one photo and schedules the next message with the
            // configured slide time in seconds, clamped to at least 5; a setting of 3 gives 5000
            // ms. The chain stops once showNext reports the end of the list.
            if(message.what == ImageDisplayActivity.MSG_SHOW_NEXT){
                boolean isEnd = showNext();
                if(!isEnd){
                    int delayTime = SettingsManager.getInstance().getImageSlideTime(context);
                    if(delayTime < 5){
                        delayTime = 5;
                    }
                    slideshowHandler.sendEmptyMessageDelayed(ImageDisplayActivity.MSG_SHOW_NEXT,delayTime*1000);
                }
            }

        }
    };

    /**
     * Message code that the slideshow handler reacts to; it ignores all other codes.
     */
    private final static int MSG_SHOW_NEXT = 1000;
}
