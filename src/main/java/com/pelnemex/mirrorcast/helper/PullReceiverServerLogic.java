/*
 * Serves pull-style casting. The WxCastProtocolApi sender server calls back through
 * PullServerCallback, and for each authorised device id this class feeds screen frames and audio
 * from ScreenEventManager and StreamDataManager into the protocol's send calls. pullDeviceIds
 * holds the ids that passed onAuthPull, and video and audio open events are acted on only for
 * those ids. Opening video registers a frame listener and requests capture permission through
 * MirrorHelper; opening audio starts the shared audio encoder and a data listener. Closing removes
 * the listeners, stops the encoder when no consumer remains, and ends mirroring once no servlet
 * client, mirror channel or pull device is left.
 */
package com.pelnemex.mirrorcast.helper;

import android.content.Intent;

import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.mirrorcast.api.MirrorCastSender;
import com.pelnemex.mirrorcast.api.callback.RecordPermissionCallback;
import com.pelnemex.mirrorcast.manager.ScreenEventManager;
import com.pelnemex.mirrorcast.manager.SecondarySignalChannelManager;
import com.pelnemex.mirrorcast.manager.SenderDeviceManager;
import com.pelnemex.mirrorcast.manager.SignalChannelManager;
import com.pelnemex.mirrorcast.manager.StreamDataManager;
import com.pelnemex.mirrorcast.screencast.bean.DeviceInfo;
import com.pelnemex.mirrorcast.screencast.bean.StringPair;
import com.pelnemex.mirrorcast.screencast.mgr.CastStatusNotifier;
import com.pelnemex.mirrorcast.screencast.mgr.WebStatusManager;
import com.pelnemex.mirrorcast.screencast.servlet.MirrorSocketServlet;
import com.pelnemex.mirrorcast.service.AudioEncoderService;
import com.pelnemex.mirrorcast.service.CastScreenService;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;
import com.melvovan.wxcastprotocol.WxCastProtocolApi;
import com.melvovan.wxcastprotocol.WxCastProtocolCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PullReceiverServerLogic {

    /**
     * Frame listeners keyed by device id, so removeSink can detach the one addVideoSink
     * registered.
     */
    private final Map<String, ScreenEventManager.ScreenEventListener> videoCallbacks = new HashMap<>();
    /**
     * Audio listeners keyed by device id; there is at most one per id, because addAudioSink
     * removes any earlier listener first.
     */
    private Map<String, StreamDataManager.StreamDataListener> audioCallbacks = new HashMap<>();
    /**
     * Replaces any existing audio listener for id and starts or restarts the encoder through
     * MirrorHelper, which may block until a projection exists. It then forwards every audio buffer
     * to the protocol for this id.
     */
    private void addAudioSink(final String id) {
        removeAudioSink(id);
        // 启动音频投屏
        MirrorHelper.getInstance().startAudioEncoder();
        StreamDataManager.StreamDataListener audioCallback = new StreamDataManager.StreamDataListener() {
            @Override
            public void onData(byte[] data, int len) {
                WxCastProtocolApi.getInstance().sendAudioData(id, data, len);
            }
        };
        audioCallbacks.put(id, audioCallback);
        StreamDataManager.getInstance().addListener(audioCallback);
    }

    private void removeAudioSink(String id) {
        StreamDataManager.StreamDataListener audioCallback = audioCallbacks.remove(id);
        if (audioCallback != null) {
            StreamDataManager.getInstance().removeListener(audioCallback);
        }
    }

    /**
     * Stops the encoder only when servlet clients, protocol cast devices and audio channels sum to
     * zero.
     */
    private void stopAudioServiceIfIdle() {
        if (MirrorSocketServlet.getClients().size() + getCastDeviceCount() + SignalChannelManager.getInstance().getDevices().size() == 0) {
            AudioEncoderService.stopEncoder(MirrorCastApplication.getContext());
        }
    }


    /**
     * Ids accepted by onAuthPull; the list is cleared by stopServer and pruned in onCastClose.
     * Because it is a list, an id authorised twice is stored twice, and one remove drops only one
     * copy.
     */
    private List<String> pullDeviceIds = new ArrayList<>();

    /**
     * Forwards every captured frame to the protocol for id, then requests capture permission. On a
     * grant with an Intent it starts CastScreenService, sized by the device's DeviceInfo. On
     * failure it closes the protocol connection for id and reports MIRROR_FAIL. A DeviceInfo for
     * id must be in SenderDeviceManager when the grant arrives, because it is read directly.
     */
    private void addVideoSink(final String id) {
        // 启动V投屏
        ScreenEventManager.ScreenEventListener videoCallback = new ScreenEventManager.ScreenEventListener() {

            @Override
            public void onFrame(byte[] data, int len) {
                WxCastProtocolApi.getInstance().sendVideoData(id, data, len);
            }

            @Override
            public void onSizeChanged(int param2, int param3) {
            }

            @Override
            public void onStateChanged(int rotation) {
                WXCastLog.d(PullReceiverServerLogic.class.getSimpleName(), "onCastRotationChange rotation" + rotation);
            }
        };
        videoCallbacks.put(id, videoCallback);
        ScreenEventManager.getInstance().addListener(videoCallback);

        WebStatusManager.getInstance().notifyDataChanged("DEVICE_CONNECT", this);

        MirrorHelper.getInstance().requestMediaProjection(new MirrorHelper.MediaProjectionCallback() {

            @Override
            public void onPermissionGranted(int resultCode, Intent data) {
                CastStatusNotifier.getInstance().notifyDataChanged("MIRROR_SUCCESS", new StringPair(id, "success"));
                DeviceInfo deviceInfo = SenderDeviceManager.getInstance().getDevice(id);
                SenderDeviceManager.getInstance().notifyDeviceConnect(deviceInfo);
                // A null Intent comes from a reused grant, so no new cast service is started.
                if (data != null) {
                    CastScreenService.startCastService(resultCode, data, deviceInfo.getWidth(), deviceInfo.getHeight(), 0.0F, deviceInfo.getDeviceType(), false);
                }
            }

            @Override
            public void onPermissionFail() {
                for (RecordPermissionCallback cb : MirrorCastSender.getInstance().getRecordPermissionCallbacks()){
                    cb.onPermissionFail();
                }
                WebStatusManager.getInstance().notifyDataChanged("MEDIA_PROJECTION_STOP", null);
                closeConnection3(id);
                CastStatusNotifier.getInstance().notifyDataChanged("MIRROR_FAIL", new StringPair(id, "getMediaProjection Fail"));
            }

            @Override
            public void onProjectionUnsupported() {
                for (RecordPermissionCallback cb : MirrorCastSender.getInstance().getRecordPermissionCallbacks()){
                    cb.onPermissionFail();
                }
                WebStatusManager.getInstance().notifyDataChanged("MEDIA_PROJECTION_STOP", null);
                closeConnection3(id);
                CastStatusNotifier.getInstance().notifyDataChanged("MIRROR_FAIL", new StringPair(id, "not support MediaProjection"));
            }
        });

    }

    /**
     * Does nothing unless addVideoSink registered a listener for id. After detaching that
     * listener, it removes a device with discover type 1 and marks it disconnected with state 0.
     * It stops mirroring when no servlet client, mirror channel or protocol cast device remains.
     */
    private void removeSink(final String id) {
        if (videoCallbacks.containsKey(id)) {
            ScreenEventManager.getInstance().removeListener(videoCallbacks.get(id));
            videoCallbacks.remove(id);

            DeviceInfo deviceInfo = SenderDeviceManager.getInstance().getDevice(id);
            if (deviceInfo != null && deviceInfo.getDiscoverType() == 1) {
                SenderDeviceManager.getInstance().removeDiscoveredDevice(deviceInfo);
                // 修改设备的连接状态参数
                SenderDeviceManager.getInstance().notifyDeviceDisconnect(deviceInfo, 0);
            }

            // Example: with one other pull device still counted, 0 + 0 + 1 keeps the projection
            // running; only a total of 0 calls stopMirror.
            if (MirrorSocketServlet.getClients().size() + SecondarySignalChannelManager.getInstance().getDevices().size() + getCastDeviceCount() == 0) {
                WebStatusManager.getInstance().notifyDataChanged("ALL_DEVICE_DISCONNECT", this);
                MirrorHelper.getInstance().stopMirror();
            }
        }
    }

    /**
     * Lazily created singleton; the constructor is private, so getInstance is the only way to
     * reach it.
     */
    private static class PullReceiverHolder {
        public static final PullReceiverServerLogic instance = new PullReceiverServerLogic();
    }

    private PullReceiverServerLogic() {
    }

    public static PullReceiverServerLogic getInstance() {
        return PullReceiverHolder.instance;
    }

    /////////////////////////////////////对外API/////////////////////////////////////////////////

    public void startServer() {
        // Each start registers a new PullServerCallback, and that callback is what fills
        // pullDeviceIds.
        PullServerCallback pullServerCallback = new PullServerCallback();
        WxCastProtocolApi.getInstance().startSenderServer(pullServerCallback);
    }

    public void stopServer() {
        WxCastProtocolApi.getInstance().stopSenderServer();
        // Drops all authorised ids, so later open events for those ids are ignored.
        pullDeviceIds.clear();
    }

    public void closeAllConnections() {
        WxCastProtocolApi.getInstance().closeAllConnection();
    }

    public void closeConnection3(String id) {
        WxCastProtocolApi.getInstance().closeConnection(id);
    }

    public int getCastDeviceCount() {
        // Number of devices the protocol library tracks; it is part of the consumer sums that
        // decide whether audio and mirroring keep running.
        return WxCastProtocolApi.getInstance().getCastDeviceSize();
    }

    public void setCastCode3(String code) {
        WxCastProtocolApi.getInstance().setCastCode(code);
    }
    ///////////////////////////////////////API结束/////////////////////////////////////////////////

    public class PullServerCallback extends WxCastProtocolCallback {
        /**
         * The audio listener is removed for any id, but the idle-encoder check runs only for
         * authorised ids.
         */
        @Override
        public void onAudioConnectClose(String id, int reason, String msg) {
            super.onAudioConnectClose(id, reason, msg);
            removeAudioSink(id);
            if (pullDeviceIds.contains(id)) {
                stopAudioServiceIfIdle();
            }
        }

        /**
         * Audio opens from ids that never passed onAuthPull are ignored.
         */
        @Override
        public void onAudioConnectOpen(String id) {
            super.onAudioConnectOpen(id);
            if (pullDeviceIds.contains(id)) {
                addAudioSink(id);
            }
        }

        /**
         * Accepts every pull request, passing an empty second argument to acceptPullCast. The id
         * is recorded before accepting, so the open events that follow are served.
         */
        @Override
        public void onAuthPull(String id) {
            super.onAuthPull(id);

            pullDeviceIds.add(id);
            WxCastProtocolApi.getInstance().acceptPullCast(id, "");
        }

        /**
         * Removes the audio listener first. For authorised ids it then checks whether audio is
         * idle, drops the video sink and forgets the id. Only afterwards is the close passed to
         * super.
         */
        @Override
        public void onCastClose(String id) {
            removeAudioSink(id);
            if (pullDeviceIds.contains(id)) {
                stopAudioServiceIfIdle();
                removeSink(id);
                pullDeviceIds.remove(id);
            }

            super.onCastClose(id);
        }

        @Override
        public void onServerClose() {
            super.onServerClose();
        }

        @Override
        public void onServerError(Exception e) {
            super.onServerError(e);
        }

        @Override
        public void onServerStart() {
            super.onServerStart();
        }

        /**
         * Forwards quality changes to the application's cast action callback when one is set.
         */
        @Override
        public void onSetQuality(String id, int quality) {
            super.onSetQuality(id, quality);
            if (MirrorCastApplication.getInstance().getCastActionCallback() != null){
                MirrorCastApplication.getInstance().getCastActionCallback().onSetQuality(id, quality);
            }
        }

        /**
         * A video close removes the sink but keeps the id authorised, so a later video open
         * registers a new sink.
         */
        @Override
        public void onVideoConnectClose(String id, int reason, String msg) {
            super.onVideoConnectClose(id, reason, msg);
            if (pullDeviceIds.contains(id)) {
                removeSink(id);
            }
        }

        /**
         * Each video open from an authorised id registers a frame listener and triggers a
         * permission request.
         */
        @Override
        public void onVideoConnectOpen(String id) {
            super.onVideoConnectOpen(id);
            // 启动V投屏
            if (pullDeviceIds.contains(id)) {
                addVideoSink(id);
            }
        }
    }
}
