/*
 * Lazily created singleton that forwards playback commands to the static PlayerHolder.player. Each
 * method reads the player at call time. If none is set, it logs an error instead of throwing, so
 * commands that arrive before a player exists are dropped.
 */
package com.pelnemex.dlnareceiver.api.controller;

import com.pelnemex.dlnasdk.manager.PlayerHolder;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

public class MediaClientController {
    private static MediaClientController instance;

    /**
     * The second null check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static MediaClientController getInstance() {
        if (instance == null) {
            synchronized (MediaClientController.class) {
                if (instance == null) {
                    instance = new MediaClientController();
                }
            }
        }
        return instance;
    }

    public void setPosition(long pos) {
        if (PlayerHolder.player != null) {
            PlayerHolder.player.setVolume(pos);
        } else {
            WXCastLog.e("MediaClientController", "MediaManager.mMediaListener is null");
        }
    }

    public void release() {
        if (PlayerHolder.player != null) {
            PlayerHolder.player.release();
        } else {
            WXCastLog.e("MediaClientController", "MediaManager.mMediaListener is null");
        }
    }

    public void pause() {
        if (PlayerHolder.player != null) {
            PlayerHolder.player.pause();
        } else {
            WXCastLog.e("MediaClientController", "MediaManager.mMediaListener is null");
        }
    }

    /**
     * pos is passed through unchanged; PlayBroadcastReceiver supplies it from the position extra,
     * which defaults to 0.
     */
    public void seekTo(long pos) {
        if (PlayerHolder.player != null) {
            PlayerHolder.player.seekTo(pos);
        } else {
            WXCastLog.e("MediaClientController", "MediaManager.mMediaListener is null");
        }
    }

    public void start() {
        if (PlayerHolder.player != null) {
            PlayerHolder.player.start();
        } else {
            WXCastLog.e("MediaClientController", "MediaManager.mMediaListener is null");
        }
    }

    public void stop() {
        // As with every command here, a missing player means the stop is only logged, and the
        // receiver still notifies its listener afterwards.
        if (PlayerHolder.player != null) {
            PlayerHolder.player.stop();
        } else {
            WXCastLog.e("MediaClientController", "MediaManager.mMediaListener is null");
        }
    }
}
