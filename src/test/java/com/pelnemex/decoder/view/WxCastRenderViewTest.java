package com.pelnemex.decoder.view;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The cast view's drag reaches its listener (which turns it into the PC's pointer events). */
@RunWith(RobolectricTestRunner.class)
public class WxCastRenderViewTest {

    @Test
    public void aDragReachesTheListenerAsScrollThenScrollUpOnTheFittedSurface() {
        final List<String> heard = new ArrayList<>();
        WxCastRenderView view = new WxCastRenderView(RuntimeEnvironment.getApplication());
        view.setOnGestureListener(new WxCastRenderView.OnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent event) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent event) {
            }

            @Override
            public boolean onScroll(MotionEvent event, boolean pad) {
                heard.add("scroll " + (int) event.getX() + "," + (int) event.getY());
                return true;
            }

            @Override
            public boolean onScrollUp(MotionEvent event, boolean pad) {
                heard.add("up");
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent event, boolean pad) {
                return false;
            }

            @Override
            public boolean onWheel(MotionEvent event, boolean up) {
                return false;
            }
        });
        // A 1920x1080 picture in a 1280x1024 layout is fitted to 1280x720.
        view.initRenderSize(1920, 1080, 1280, 1024);
        view.defaultTransform();
        assertEquals(1280f, view.getSurfaceWidth(), 0.01f);
        assertEquals(720f, view.getSurfaceHeight(), 0.01f);

        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, 200, 150, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 200, 150, 0));

        assertEquals("[scroll 200,150, up]", heard.toString());
    }
}
