/*
 * Reports viewing analytics for a screen-cast session. markCastStart and markQualityStart record
 * wall-clock start times, and setQualityMode picks which quality event gets reported. reportAll
 * sends a cast-duration bucket and, if at least a minute has passed, a quality event. It then
 * clears all three fields to zero.
 */
package com.belvetro.main.tv.page;

import android.util.Log;

import com.pelnemex.wxbehavior.WxBehavior;

import java.util.HashMap;
import java.util.Map;

public class ExposeTracker {

    /**
     * The holder class is loaded only on the first getInstance call, so the JVM creates the
     * instance lazily and exactly once.
     */
    private static class Holder {
        public static final ExposeTracker INSTANCE = new ExposeTracker();
    }

    public static ExposeTracker getInstance() {
        return Holder.INSTANCE;
    }

    private long castStartTime;
    private long qualityStartTime;
    /**
     * 0 reports best quality, 1 tiled screen, and any other value AI full screen.
     */
    private int qualityMode = 0;

    public void markCastStart() {
        castStartTime = System.currentTimeMillis();
    }

    public void markQualityStart() {
        qualityStartTime = System.currentTimeMillis();
    }

    public void setQualityMode(int mode) {
        qualityMode = mode;
    }

    /**
     * Both reports read the start times, so reset must come after them. Running reset first would
     * measure from zero.
     */
    public void reportAll() {
        reportCastDuration();
        reportQuality();
        reset();
    }

    public void reportCastDuration() {
        // Whole minutes, truncated: for example 1,799,999 ms gives 29, which lands in 15~30min.
        // markCastStart must run before this call. With the reset value 0, the elapsed time counts
        // from the epoch and falls in 60min+.
        int duration = (int) ((System.currentTimeMillis() - castStartTime) / 60000);
        String timeRange;
        if (duration < 15) {
            timeRange = "0~15min";
        } else if (duration < 30) {
            timeRange = "15~30min";
        } else if (duration < 60) {
            timeRange = "30~60min";
        } else {
            timeRange = "60min+";
        }
        Map<String, String> param = new HashMap<>();
        param.put("time", timeRange);
        WxBehavior.getInstance().recordEventWith("Expose_CastSuccess", param);
        Log.d("robintest","Duration: "+duration+"min");
    }

    public void reportQuality() {
        long qualityDuration = System.currentTimeMillis() - qualityStartTime;

        int min = (int) (qualityDuration / 60000);
        // Under one full minute nothing is sent and the start time is kept, so time keeps adding
        // up toward the next call.
        if (min >= 1) {
            String qualityEvent = "";
            switch (qualityMode) {
                case 0:
                    qualityEvent = "Expose_BestQuality";
                    break;
                case 1:
                    qualityEvent = "Expose_TiledScreen";
                    break;
                default:
                    qualityEvent = "Expose_AiFullScreen";
                    break;
            }
            WxBehavior.getInstance().recordEvent(qualityEvent);

            // Restarting the clock after each report means each quality event covers at most the
            // time since the last one.
            qualityStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Zeroing the mode returns it to best quality for the next session.
     */
    public void reset() {
        castStartTime = 0;
        qualityStartTime = 0;
        qualityMode = 0;
    }
}
