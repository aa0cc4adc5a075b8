/*
 * Receives playback broadcasts that carry their command in the helpAction string extra rather than
 * in the intent action, and handles them on the main thread. Play, pause, seek and stop go to
 * MediaClientController first and then to the DlnaReceiver listener, if one is set. setvolume only
 * converts the level through VolumeHelper and notifies the listener. Any other command is ignored.
 */
package com.pelnemex.dlnareceiver.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pelnemex.dlnareceiver.DlnaReceiver;
import com.pelnemex.dlnareceiver.api.VolumeHelper;
import com.pelnemex.dlnareceiver.api.controller.MediaClientController;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

/**
 * 用于处理播放器播放相关的广播接收
 */

public class PlayBroadcastReceiver extends BroadcastReceiver {

    /**
     * The listener is read again for each call, so one set after the broadcast arrived is still
     * used.
     */
    private static void dispatchAction(String action, Intent intent) {
        if (action.equals("com.zxt.droiddlna.action.play")) {
            MediaClientController.getInstance().start();
            if (DlnaReceiver.getInstance().getCallback() != null) {
                DlnaReceiver.getInstance().getCallback().onPlay();
            }

        } else if (action.equals("com.zxt.droiddlna.action.pause")) {
            MediaClientController.getInstance().pause();
            if (DlnaReceiver.getInstance().getCallback() != null) {
                DlnaReceiver.getInstance().getCallback().onPause();
            }
        } else if (action.equals("com.zxt.droiddlna.action.seek")) {
            // A missing position extra means 0, which is a seek to the start.
            long position = intent.getLongExtra("position", 0);
            MediaClientController.getInstance().seekTo(position);
            if (DlnaReceiver.getInstance().getCallback() != null) {
                DlnaReceiver.getInstance().getCallback().onSeek(position);
            }
        } else if (action.equals("com.zxt.droiddlna.action.setvolume")) {
            // The level is a fraction, and a missing extra gives 0, which maps to index 0. Both
            // the index and the raw fraction go to the listener.
            double volume = intent.getDoubleExtra("volume", 0);
            int volumeIndex = VolumeHelper.volumeIndex(DlnaReceiver.getInstance().getContext(), volume);
            if (DlnaReceiver.getInstance().getCallback() != null) {
                DlnaReceiver.getInstance().getCallback().onVolumeChanged(volumeIndex, volume);
            }
        } else if (action.equals("com.zxt.droiddlna.action.stop")) {
            WXCastLog.d("PlayBroadcastReceiver", "action stop");
            MediaClientController.getInstance().stop();
            if (DlnaReceiver.getInstance().getCallback() != null) {
                DlnaReceiver.getInstance().getCallback().onStop();
            } else {
                WXCastLog.e("PlayBroadcastReceiver", "getMediaActionListener is null");
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The command comes from this extra; intent.getAction() is not checked.
        String action = intent.getStringExtra("helpAction");

        WXCastLog.d("PlayBroadcastReceiver", "PlayBrocastReceiver receive :" + action);
        // Null or empty commands are dropped after logging.
        if (TextUtils.isEmpty(action)) {
            return;
        }

        // Posting moves dispatch to the main thread and runs it after onReceive has returned.
        new Handler(Looper.getMainLooper()).post(() -> dispatchAction(action, intent));
    }

}
