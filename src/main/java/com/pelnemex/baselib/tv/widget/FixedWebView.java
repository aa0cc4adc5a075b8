/*
 * A WebView for TV screens that applies a fixed set of WebSettings when it is built, gives page
 * scripts a toast bridge, and shares vertical drag gestures with its parent. The WebViewClient
 * installed in initWebSetting stores each zoom change in scale, and isAtBottom reads it to turn
 * content height into pixels. On each move, onTouchEvent uses isAtTop and isAtBottom to decide
 * whether the parent may take the gesture, so a drag past an edge can pass to an enclosing
 * scroller. onPause and onResume share state, so a repeated call of either one is ignored.
 */
package com.pelnemex.baselib.tv.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

/**
 * WEB容器
 */
public class FixedWebView extends WebView {

    /**
     * Zoom factor last reported by onScaleChanged. It stays 0 until the first report, so until
     * then isAtBottom uses the WebView's current scale instead.
     */
    private float scale;
    /**
     * Starts at 1 because a new WebView is already running; only onPause and onResume change it.
     */
    private int state = 1;// 1 = resumed, 2 = paused
    /**
     * Position of the ACTION_DOWN. It is not updated on moves, so each move's direction is
     * measured against the point where the finger first touched.
     */
    private PointF lastTouch = new PointF();
    /**
     * Passed unchanged to requestDisallowInterceptTouchEvent, so true keeps the gesture in this
     * view and false lets the parent intercept it.
     */
    private boolean allowParentIntercept = true;

    public FixedWebView(Context context, AttributeSet attrs) {
        // The super constructor gets the wrapped context from compatContext, but initWebSetting
        // gets the caller's context, and JsBridge toasts with that one.
        super(compatContext(context), attrs);
        initWebSetting(context);
    }
    
    public FixedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(compatContext(context), attrs, defStyleAttr);
        initWebSetting(context);
    }

    /**
     * Below API 23 this returns a context built with an empty Configuration; on API 23 and later
     * it returns the given context unchanged.
     */
    public static Context compatContext(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return context.createConfigurationContext(new Configuration());
        } else {

            return context;
        }
    }

    /**
     * @return webView 是否滚到页面底部
     */
    private boolean isAtBottom() {
        // Content height is in CSS pixels, so it is multiplied by the zoom first. For example,
        // 2000 at scale 1.5 gives 3000; with a view height of 1080 and scrollY 1920 the difference
        // is 0, which is below 1, so this returns true, while scrollY 1900 leaves 20 and returns
        // false.
        return getContentHeight() * (scale > 0 ? scale : getScale()) - (getHeight() + getScrollY()) < 1;
    }

    /**
     * @return webView 是否滚到页面顶部
     */
    private boolean isAtTop() {
        // Only an exact 0 counts, so a page scrolled by even one pixel is not at the top.
        return getScrollY() == 0;
    }

    /**
     * 初始化web view设置
     *
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void initWebSetting(Context context) {
        WebSettings webSettings = getSettings();
        if (webSettings != null) {

            // 设置默认编码
            webSettings.setDefaultTextEncodingName("utf-8");
            // 是否可以支持多窗口
            webSettings.setSupportMultipleWindows(false);
            // 是否可使用js
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
            webSettings.setSaveFormData(true);
            webSettings.setSavePassword(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setAllowContentAccess(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setDatabaseEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setGeolocationEnabled(true);
            // CookieManager is a process-wide singleton, so this turns on cookies for every
            // WebView in the app, not just this one.
            CookieManager.getInstance().setAcceptCookie(true);
            setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            setScrollbarFadingEnabled(true);
            setVerticalScrollBarEnabled(false);
            setHorizontalScrollBarEnabled(false);
            // An initial scale of 100 means 100 percent zoom when the page first loads.
            setInitialScale(100);
            setDrawingCacheEnabled(true);

            // Page scripts reach the bridge as a global object named androidAPI. Only its methods
            // marked @JavascriptInterface can be called from script.
            addJavascriptInterface(new JsBridge(context), "androidAPI");

            // setWebViewClient replaces any client set earlier. If a caller later sets its own
            // client, scale stops updating and isAtBottom keeps using the last value it recorded.
            setWebViewClient(new android.webkit.WebViewClient() {
                @Override
                public void onScaleChanged(WebView view, float oldScale, float newScale) {
                    super.onScaleChanged(view, oldScale, newScale);
                    scale = newScale;
                }
            });
        }
    }

    /**
     * Holds the context given to initWebSetting and uses it for every toast the page asks for.
     */
    public class JsBridge {

        private Context context;

        public JsBridge(Context context) {
            this.context = context;
        }

        @android.webkit.JavascriptInterface
        public void showToast(String string) {
            Toast.makeText(context, string, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPause() {
        // A second pause without a resume in between returns here, so pauseTimers is not called
        // twice.
        if (state == 2) {
            return;
        }
        state = 2;
        super.onPause();
        // pauseTimers stops layout, parsing and JavaScript timers for all WebViews in the process,
        // not only this one.
        pauseTimers();
    }

    @Override
    public void onResume() {
        // Mirrors onPause: a resume while already running does nothing, so the timers are resumed
        // only after a real pause.
        if (state == 1) {
            return;
        }
        state = 1;
        super.onResume();
        resumeTimers();
    }

    public int getState() {
        return state;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Each new gesture starts by blocking the parent and recording the touch point, so the
            // WebView receives the moves that follow.
            case MotionEvent.ACTION_DOWN:
                allowParentIntercept = true;

                lastTouch.x = event.getX();
                lastTouch.y = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                allowParentIntercept = false;
                float y = event.getY(event.getPointerCount() - 1);
                if (!(lastTouch.y - y < -10) && lastTouch.y - y > 10) {
                    getScrollY();
                }
                break;
            // The checks run in order and later ones override earlier ones. At the bottom, a
            // finger moving up ends as false and lets the parent take the drag, while a finger
            // moving down ends as true and keeps it here. At the top it is the other way round.
            // When the whole page fits, both edges match and the top checks, which run last,
            // decide.
            case MotionEvent.ACTION_MOVE:
                float y1 = event.getY(event.getPointerCount() - 1);
                if (isAtBottom()) {
                    allowParentIntercept = false;
                }
                if (isAtBottom() && lastTouch.y - y1 < 0) {
                    allowParentIntercept = true;
                }
                if (isAtTop()) {
                    allowParentIntercept = false;
                }
                if (isAtTop() && lastTouch.y - y1 > 0) {
                    allowParentIntercept = true;
                }
                getParent().requestDisallowInterceptTouchEvent(allowParentIntercept);
                break;
        }
        // The event is always passed on, so the WebView keeps scrolling itself whatever the parent
        // is told.
        return super.onTouchEvent(event);
    }
}
