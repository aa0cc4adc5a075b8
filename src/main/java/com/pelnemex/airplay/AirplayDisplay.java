/*
 * Connects a native AirPlay receiver library to Java-side consumers. It loads the library, starts
 * the native service and announces it over NSD, falling back to JmDNS, then passes per-device
 * video, audio and online-playback events to callbacks held by AirplayReceiverManager. Each device
 * arrives as a numeric id, which every method turns into a decimal string key. The shared static
 * idList and mOnlinePlayMap decide which callbacks fire: idList holds listed sessions, and
 * mOnlinePlayMap marks those playing from URLs. A quit for a listed mirror is deferred by one 2.5
 * s Timer, which a new videoInit or onlineVideoInit cancels and which otherwise ends in
 * stopAirplayMirror.
 */
package com.pelnemex.airplay;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.pelnemex.airplay.advanced.api.AirplayDataSourceFormat;
import com.pelnemex.airplay.advanced.receiver.AirPlayManager;
import com.pelnemex.airplayreceiver.AirplayReceiverManager;
import com.pelnemex.airplayreceiver.dns.JmdnsAirplayServer;
import com.pelnemex.airplayreceiver.dns.NsdAirplayServer;
import com.pelnemex.airplayreceiver.manager.ExecutorRegistry;
import com.pelnemex.airplayreceiver.manager.H264DecoderRegistry;
import com.pelnemex.airplayreceiver.utils.MacAddressHelper;
import com.pelnemex.decoder.callback.SourceDataCallback;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;
import com.pelnemex.wxcastcommonlib.utils.WxCastStorageUtil;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

/**
 * All state and nearly all behaviour are static; the single instance from getInstance is needed
 * only to call startNDSService.
 */
public class AirplayDisplay {
    private static final String TAG = "AirplayDisplay";
    public static final int LOW_RESOLUTION_TYPE = 0;
    public static final int HIGH_RESOLUTION_TYPE= 1;

    static {
        // Runs during class initialisation, so the native methods below are linked before any of
        // them is used; if the library cannot be loaded, initialising the class fails.
        System.loadLibrary("wxairplayjni");
    }

    /**
     * Read in both videoInit and each videoWriteByteBuffer call. H264 sends raw frames straight to
     * the channel consumer. Any other value sends them through a per-device decoder, whose
     * converted output goes to that consumer instead.
     */
    private static AirplayDataSourceFormat format = AirplayDataSourceFormat.H264;

    public static boolean bAutoClose = true;

    public static int count = 0;

    static int mScreenWidth, mScreenHeight;
    /**
     * Holds the last track built by createTrack; each call replaces the reference.
     */
    private static AudioTrack audioTrack;

    // 每台设备ID的集合
    public static List<String> idList = new ArrayList<>();

    // 正在播放在线视频的设备ID
    public static Map<String, Boolean> mOnlinePlayMap = new HashMap<>();

    private static NsdAirplayServer.NsdResultCallback registerCallback;

    private static Handler mHandler = new Handler(Looper.getMainLooper()) {
    };

    /**
     * Set true by a success report from either discovery server, and false by a JmDNS failure or
     * by exitAirplayService, which returns early while it is false.
     */
    public static boolean isSocketStart = false;


    /**
     * Opens a mirror session for one device. If the id is already listed, its consumers first get
     * videoQuit so they can reopen. onMirrorStart fires only when no device was listed before this
     * call. Example: ids 5 and then 7 init in turn, and only 5 triggers onMirrorStart; a second
     * init for 5 sends videoQuit for 5 and no new onMirrorStart.
     */
    public static void videoInit(final int videoW, final int videoH, final int extra, long number) {
        final String idStr = String.valueOf(number);

        // Both sides must be zero to skip, so a 0×720 size still goes ahead.
        if (videoW == 0 && videoH == 0) {
            return;
        }

        // videinit的时候是否有重复/先去掉该设备频道
        if (idList.contains(idStr)) {
            if (AirplayReceiverManager.getInstance().getVideoChannelCallback() != null) {
                AirplayReceiverManager.getInstance().getVideoChannelCallback().videoQuit(idStr);
            }
            if (AirplayReceiverManager.getInstance().getMirrorVideoCallback() != null) {
                AirplayReceiverManager.getInstance().getMirrorVideoCallback().videoQuit(idStr);
            }
        }

        // Cancels the delayed stop armed by an earlier videoQuit, so a device that comes back
        // within 2.5 s keeps its idList entry and gets no onMirrorStop.
        stopTimer();
        // videoinit第一次有回调的时候
        if (idList.size() == 0) {
            if (AirplayReceiverManager.getInstance().getServiceCallback() != null) {
                AirplayReceiverManager.getInstance().getServiceCallback().onMirrorStart(idStr);
            }
            if (AirplayReceiverManager.getInstance().getDeviceStatusCallback() != null) {
                AirplayReceiverManager.getInstance().getDeviceStatusCallback().onMirrorStart(idStr);
            }
        }

        WXCastLog.d(TAG, "videoInit ip: " + idStr +
                "videoW:" + videoW + "videoH:" + videoH);

        // Keeps one entry per id, so the single remove in stopAirplayMirror fully delists it.
        if (!idList.contains(idStr)) {
            idList.add(idStr);
        }

        if (AirplayReceiverManager.getInstance().getMirrorVideoCallback() != null) {
            // The mirror consumer is initialised only while rendering is on, but
            // videoWriteByteBuffer still sends it every frame.
            if (AirPlayManager.getInstance().isRender()) {
                AirplayReceiverManager.getInstance().getMirrorVideoCallback().videoInit(videoW, videoH, idStr);
            }
        }

        if (AirplayReceiverManager.getInstance().getVideoChannelCallback() != null) {
            AirplayReceiverManager.getInstance().getVideoChannelCallback().videoInit(videoW, videoH, idStr);
            // 非H264格式时先经解码器转换再回调
            if (format != AirplayDataSourceFormat.H264) {
                // The decoder is keyed by idStr, and its RGBA output is sent under that same id.
                // The channel callback is read again for each decoded frame, so a callback later
                // set to null or replaced is honoured.
                H264DecoderRegistry.createDecoder(idStr, videoW, videoH, format, new SourceDataCallback() {
                    @Override
                    public void onSourceData(byte[] rgbaData) {
                        if (AirplayReceiverManager.getInstance().getVideoChannelCallback() != null) {
                            AirplayReceiverManager.getInstance().getVideoChannelCallback().videoWriteByteBuffer(rgbaData, idStr);
                        }
                    }

                    @Override
                    public void onError() {
                    }
                });
            }
        }
    }

    /**
     * Frames for an id in online playback are dropped before any consumer sees them. The channel
     * consumer gets either the raw bytes or, for formats other than H264, the decoder's output fed
     * from here. The mirror consumer always gets the raw bytes.
     */
    public static void videoWriteByteBuffer(byte[] data, int size, long number) {
        String idStr = String.valueOf(number);
        if (mOnlinePlayMap.containsKey(idStr)) {
            return;
        }

        if (AirplayReceiverManager.getInstance().getVideoChannelCallback() != null) {
            if (format != AirplayDataSourceFormat.H264) {
                H264DecoderRegistry.feedData(idStr, data);
            } else {
                AirplayReceiverManager.getInstance().getVideoChannelCallback().videoWriteByteBuffer(data, idStr);
            }
        }

        if (AirplayReceiverManager.getInstance().getMirrorVideoCallback() != null) {
            AirplayReceiverManager.getInstance().getMirrorVideoCallback().videoWriteByteBuffer(data, idStr);
        }
    }

    /**
     * Only notifies consumers and never touches idList. A mirror still listed in idList and not in
     * online playback gets no callbacks here and gets a delayed stop instead; stopAirplayMirror
     * removes the id first for that reason.
     */
    public static void videoQuit(long number) {
        WXCastLog.d(TAG, "videoQuit");

        String idStr = String.valueOf(number);

        // 在线播放中，或该设备已不在idList中时才回调退出
        if (mOnlinePlayMap.containsKey(idStr) || !idList.contains(idStr)) {
            WXCastLog.d(TAG, "videoQuit Callback");
            if (AirplayReceiverManager.getInstance().getVideoChannelCallback() != null) {
                AirplayReceiverManager.getInstance().getVideoChannelCallback().videoQuit(idStr);
            }

            if (AirplayReceiverManager.getInstance().getMirrorVideoCallback() != null) {
                AirplayReceiverManager.getInstance().getMirrorVideoCallback().videoQuit(idStr);
            }
        } else {
            // Example: id 5 is listed and not playing online. A 2.5 s timer is armed; if no
            // videoInit or onlineVideoInit cancels it, stopAirplayMirror(5) delists 5 and calls
            // this method again, which now takes the first branch.
            startTimer(number);
        }
    }

    /**
     * Its result is checked by nativeAirplayInit, and any value other than -1 or -2 is passed on
     * as the port to announce.
     */
    public static native int nativeInit(String name, String device_id);

    /**
     * Runs on the Airplay_Service executor. If NSD reports failure, JmDNS is tried with the same
     * port. onOpenSuccess is sent only on the NSD path; the JmDNS path sets isSocketStart on
     * success and reports only failure to the service callback.
     */
    private static void nativeAirplayInit() {
        int result = nativeInit(AirplayReceiverManager.getInstance().getDisplayName(), AirplayReceiverManager.getInstance().getDeviceId());
        WXCastLog.e("nativeInit：", "result " + result);
        if (result != -1 && result != -2) {
            startDiscoverServer(result, new NsdAirplayServer.NsdResultCallback() {
                @Override
                public void success(int result) {
                    isSocketStart = true;
                    if (AirplayReceiverManager.getInstance().getServiceCallback() != null) {
                        AirplayReceiverManager.getInstance().getServiceCallback().onOpenSuccess();
                    }
                    WXCastLog.d("AirplayDisplay", "开启AirPlay成功");
                }

                @Override
                public void fail(int code) {
                    // The JmDNS attempt reuses the port from nativeInit that NSD could not
                    // announce.
                    startJmdnsDiscoverServer(result);
                }
            });
        } else {
            WXCastLog.d("AirplayDisplay", "AirPlay底层启动失败");
            if (AirplayReceiverManager.getInstance().getServiceCallback() != null) {
                AirplayReceiverManager.getInstance().getServiceCallback().onOpenFail();
            }
        }
    }

    /**
     * Resets count, then starts the service in the same asynchronous way as startInit.
     */
    public void startNDSService(){
        count = 0;
        WXCastLog.d("AirplayDisplay", "startNDSService");
        // 1.先开启服务
        startInit();
    }

    /**
     * Returns before the native init finishes; the outcome reaches the service callback as
     * onOpenSuccess or onOpenFail.
     */
    public static void startInit() {
        WXCastLog.d("AirplayDisplay", "startInit");
        ExecutorRegistry.getExecutor("Airplay_Service").execute(new Runnable() {
            @Override
            public void run() {
                nativeAirplayInit();
            }
        });
    }

    /**
     * 开启本地airplay DNS服务
     */
    private static void startDiscoverServer(int port, NsdAirplayServer.NsdResultCallback callback){
        // Context, port and callback are all set before the server is handed to the airPlayServer
        // executor, so they are in place when it runs.
        NsdAirplayServer nsdAirplayServer = NsdAirplayServer.getInstance();
        nsdAirplayServer.init(AirplayReceiverManager.getInstance().getAppContext());
        nsdAirplayServer.setPort(port);
        nsdAirplayServer.addCallback(callback);
        ExecutorRegistry.getExecutor("airPlayServer").execute(nsdAirplayServer);
    }

    /**
     * Used only as the fallback after NSD fails. On failure it sends onOpenFail and clears
     * isSocketStart.
     */
    private static void startJmdnsDiscoverServer(int port){
        // 开启Jmdns服务
        JmdnsAirplayServer jmdnsAirplayServer = JmdnsAirplayServer.getInstance();
        jmdnsAirplayServer.init(AirplayReceiverManager.getInstance().getAppContext());
        jmdnsAirplayServer.setPort(port);
        jmdnsAirplayServer.addCallback(new JmdnsAirplayServer.JmdnsResultCallback() {
            @Override
            public void success(int result) {
                WXCastLog.d("AirplayDisplay", "开启AirPlay发现服务成功");
                isSocketStart = true;
            }

            @Override
            public void fail(int code) {
                WXCastLog.d("AirplayDisplay", "开启AirPlay发现服务失败");
                if (AirplayReceiverManager.getInstance().getServiceCallback() != null) {
                    AirplayReceiverManager.getInstance().getServiceCallback().onOpenFail();
                }
                isSocketStart = false;
            }
        });
        ExecutorRegistry.getExecutor("airPlayServer").execute(jmdnsAirplayServer);
    }

    /**
     * Stops the service and its announcement, then starts both again.
     */
    public static void restartAirplayService() {
        // If isSocketStart is false, the exit step does nothing and only a fresh start runs.
        exitAirplayService();
        startInit();
    }

    /**
     * Stops only the native receiver. idList, mOnlinePlayMap, the discovery servers and the
     * executors are left as they are.
     */
    public static void exitSocket() {
        stopAirplay();
    }

    public static void exitAirplayService() {
        WXCastLog.d(TAG, "exitAirplayService");
        if (!isSocketStart) {
            WXCastLog.d(TAG, "exitAirplayService isSocketStart false");
            return;
        }
        // Both collections are cleared without any per-device videoQuit or onMirrorStop, so
        // consumers are not told here that those sessions ended.
        idList.clear();
        mOnlinePlayMap.clear();

        if (registerCallback != null) NsdAirplayServer.getInstance().removeCallback(registerCallback);

        // The native receiver is stopped before both discovery services are stopped and both
        // executors shut down.
        stopAirplay();
        isSocketStart = false;
        NsdAirplayServer.getInstance().stopService();
        JmdnsAirplayServer.getInstance().stopService();
        ExecutorRegistry.getExecutor("Airplay_Service").shutdown();
        ExecutorRegistry.getExecutor("airPlayServer").shutdown();
    }

    /**
     * Decodes only the first logLength bytes, using the platform default charset; a logLength
     * larger than the array throws IndexOutOfBoundsException.
     */
    public static void reportWXCastLog(byte[] log, int logLength) {
        Log.e("AirPlayJni", "reportWXCastLog:" + new String(log, 0, logLength));
    }

    /**
     * The level string is used as the log tag, and every message is written at verbose priority.
     */
    public static void logCallback(String level, String log) {
        WXCastLog.v(level, log);
    }


    public static int getResolution() {
        return AirplayReceiverManager.getInstance().getState();
    }

    /**
     * Gives the foreground flag as an int: 1 in the foreground, otherwise 0.
     */
    public static int isAppForeground() {
        return AirplayReceiverManager.getInstance().isForeground() ? 1 : 0;
    }

    /**
     * When rendering is off and an OnlineVideoCallback exists, its answer replaces the
     * OnlinePlayCallback's answer. With neither callback set, the result is 0.
     */
    public static int isPlaying(long number) {
        String idStr = String.valueOf(number);
        int result = 0;
        if (AirplayReceiverManager.getInstance().getOnlinePlayCallback() != null) {
            result = AirplayReceiverManager.getInstance().getOnlinePlayCallback().isPlaying(idStr);
        }

        if (AirplayReceiverManager.getInstance().getOnlineVideoCallback() != null) {
            if (!AirPlayManager.getInstance().isRender()) {
                result = AirplayReceiverManager.getInstance().getOnlineVideoCallback().isPlaying(idStr);
            }
        }
        return result;
    }

    public static void airplayPictureDataBuffer(byte[] byteArray, int length, byte[] sessionIDBytes) {
        WXCastLog.d(TAG, "airplayPictureDataBuffer");
    }

    @Deprecated
    public static byte[] getLogPath() {
        return WxCastStorageUtil.LOG_DIR.getBytes();
    }

    /**
     * The path is converted with the platform default charset.
     */
    public static byte[] getCacheDir() {
        return WxCastStorageUtil.CACHE_DIR.getBytes();
    }

    /**
     * Uses the same precedence as isPlaying: the OnlineVideoCallback's value wins only while
     * rendering is off, and the default is 0.
     */
    public static int getVideoCurTime(long number) {
        String idStr = String.valueOf(number);
        int result = 0;
        if (AirplayReceiverManager.getInstance().getOnlinePlayCallback() != null) {
            result = AirplayReceiverManager.getInstance().getOnlinePlayCallback().getVideoCurTime(idStr);
        }

        if (AirplayReceiverManager.getInstance().getOnlineVideoCallback() != null) {
            if (!AirPlayManager.getInstance().isRender()) {
                result = AirplayReceiverManager.getInstance().getOnlineVideoCallback().getVideoCurTime(idStr);
            }
        }
        return result;
    }

    /**
     * Unlike videoInit, onMirrorStart fires here for any id that is not yet listed, whether or not
     * other devices are listed. Each URL kind is checked on its own with TextUtils.isEmpty, so a
     * null or empty video URL with a valid audio URL sends only onlineAudioInit.
     */
    public static void onlineVideoInit(String videoUrl, String audioUrl, long number) {
        WXCastLog.d(TAG, "onlineYoutubeInit videoUrl:" + videoUrl);
        WXCastLog.d(TAG, "onlineYoutubeInit audioUrl:" + audioUrl);
        WXCastLog.d(TAG, "onlineVideoInit id:" + number);

        final String idStr = String.valueOf(number);
        // Must come before videoQuit, so that videoQuit takes its immediate branch and the mirror
        // consumers drop the stream instead of a delayed stop being armed.
        mOnlinePlayMap.put(idStr, true);
        videoQuit(number);
        // Also cancels a stop armed earlier for a mirror, so switching to URL playback does not
        // later delist this device.
        stopTimer();
        if (!idList.contains(idStr)) {
            idList.add(idStr);

            if (AirplayReceiverManager.getInstance().getServiceCallback() != null) {
                AirplayReceiverManager.getInstance().getServiceCallback().onMirrorStart(idStr);
            }
            if (AirplayReceiverManager.getInstance().getDeviceStatusCallback() != null) {
                AirplayReceiverManager.getInstance().getDeviceStatusCallback().onMirrorStart(idStr);
            }
        }
        if (!TextUtils.isEmpty(videoUrl)) {
            if (AirplayReceiverManager.getInstance().getOnlineVideoCallback() != null) {
                AirplayReceiverManager.getInstance().getOnlineVideoCallback().onlineVideoInit(videoUrl, idStr);
            }
            if (AirplayReceiverManager.getInstance().getOnlinePlayCallback() != null) {
                AirplayReceiverManager.getInstance().getOnlinePlayCallback().onlineVideoInit(videoUrl, idStr);
            }
        }

        if (!TextUtils.isEmpty(audioUrl)) {
            if (AirplayReceiverManager.getInstance().getOnlineVideoCallback() != null) {
                AirplayReceiverManager.getInstance().getOnlineVideoCallback().onlineAudioInit(audioUrl, idStr);
            }
            if (AirplayReceiverManager.getInstance().getOnlinePlayCallback() != null) {
                AirplayReceiverManager.getInstance().getOnlinePlayCallback().onlineAudioInit(audioUrl, idStr);
            }
        }
    }

    /**
     * Passes the seek time through unchanged to both online consumers; no unit conversion is done
     * here.
     */
    public static void onlineVideoSeekTo(int time, long number) {
        WXCastLog.d(TAG, "onlineVideoSeekTo position:" + time);
        String idStr = String.valueOf(number);
        if (AirplayReceiverManager.getInstance().getOnlineVideoCallback() != null) {
            AirplayReceiverManager.getInstance().getOnlineVideoCallback().onlineVideoSeekTo(time, idStr);
        }
        if (AirplayReceiverManager.getInstance().getOnlinePlayCallback() != null) {
            AirplayReceiverManager.getInstance().getOnlinePlayCallback().onlineVideoSeekTo(time, idStr);
        }
    }

    /**
     * The play state value goes unchanged to both online consumers.
     */
    public static void onlineVideoSetPlayState(int playState, long number) {
        WXCastLog.d(TAG, "onlineVideoSetPlayState state:" + playState);
        String idStr = String.valueOf(number);
        if (AirplayReceiverManager.getInstance().getOnlineVideoCallback() != null) {
            AirplayReceiverManager.getInstance().getOnlineVideoCallback().onlineVideoSetPlayState(playState, idStr);
        }
        if (AirplayReceiverManager.getInstance().getOnlinePlayCallback() != null) {
            AirplayReceiverManager.getInstance().getOnlinePlayCallback().onlineVideoSetPlayState(playState, idStr);
        }
    }

    /**
     * Clears the online mark but leaves the id in idList. A later videoQuit for it then arms the
     * delayed stop, and stopAirplayMirror can delist it.
     */
    public static void onlineVideoQuit(long number) {
        String idStr = String.valueOf(number);

        mOnlinePlayMap.remove(idStr);

        if (AirplayReceiverManager.getInstance().getOnlineVideoCallback() != null) {
            AirplayReceiverManager.getInstance().getOnlineVideoCallback().onlineVideoQuit(idStr);
        }
        if (AirplayReceiverManager.getInstance().getOnlinePlayCallback() != null) {
            AirplayReceiverManager.getInstance().getOnlinePlayCallback().onlineVideoQuit(idStr);
        }
        WXCastLog.d(TAG, "onlineVideoQuit ip:" + idStr);
    }

    /**
     * Any channel count other than 2 gives mono. The buffer is the minimum the platform reports
     * for 16-bit PCM at this rate, and the track starts playing at once.
     */
    public static void createTrack(int sampleRateInHz, int channel) {
        int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
        switch (channel) {
            case 1:
                channelConfig = AudioFormat.CHANNEL_OUT_MONO;
                break;
            case 2:
                channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
                break;
            default:
                channelConfig = AudioFormat.CHANNEL_OUT_MONO;

        }
        int minBufferSize = AudioTrack.getMinBufferSize(sampleRateInHz, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRateInHz, channelConfig,
                AudioFormat.ENCODING_PCM_16BIT, minBufferSize, AudioTrack.MODE_STREAM);
        audioTrack.play();
    }

    public static void playTrack(short[] buffer, int length) {
        if (audioTrack != null) {
            audioTrack.getPlayState();
        }
    }

    /**
     * onAudioStart fires only when idList is empty, so audio that joins a listed mirror or online
     * session is not announced separately. The AudioCallback is asked only while isMuteAudio is
     * true, and its result then overrides the AudioDataCallback result; with neither callback set
     * the result is 0.
     */
    public static int audioInit(int sampleRate, boolean is16Bit, boolean isStereo, int desiredFrames, long number) {
        WXCastLog.d("AirplayDisplay", "audioInit sampleRate" + sampleRate + "is16Bit" + is16Bit + "isStereo" + isStereo + "desiredFrames" + desiredFrames + "id" + number);
        String idStr = String.valueOf(number);
        if (AirplayReceiverManager.getInstance().getServiceCallback() != null && idList.size() == 0) {
            AirplayReceiverManager.getInstance().getServiceCallback().onAudioStart(idStr);
        }
        int result = 0;
        if (AirplayReceiverManager.getInstance().getAudioDataCallback() != null) {
            result = AirplayReceiverManager.getInstance().getAudioDataCallback().audioInit(sampleRate, is16Bit, isStereo, desiredFrames, idStr);
        }
        if (AirplayReceiverManager.getInstance().getAudioCallback() != null) {
            if (AirPlayManager.getInstance().isMuteAudio()) {
                result = AirplayReceiverManager.getInstance().getAudioCallback().audioInit(sampleRate, is16Bit, isStereo, desiredFrames, idStr);
            }
        }
        WXCastLog.d("AirplayDisplay", "audioInit result " + result);
        return result;
    }

    /**
     * While audio is not muted, the AudioCallback gets a clone, so it never shares the array
     * passed to the AudioDataCallback. While muted, both get the same array.
     */
    public static void audioWriteShortBuffer(final short[] samples, long number) {
        String idStr = String.valueOf(number);
        if (AirplayReceiverManager.getInstance().getAudioCallback() != null) {
            short[] shorts;
            if (AirPlayManager.getInstance().isMuteAudio()) {
                shorts = samples;
            } else {
                shorts = samples.clone();
            }
            AirplayReceiverManager.getInstance().getAudioCallback().audioWriteShortBuffer(shorts, idStr);
        }
        if (AirplayReceiverManager.getInstance().getAudioDataCallback() != null) {
            AirplayReceiverManager.getInstance().getAudioDataCallback().audioWriteShortBuffer(samples, idStr);
        }
    }

    /**
     * Same sharing rule as the short version: the AudioCallback gets a copy unless audio is muted,
     * and the AudioDataCallback always gets the original bytes.
     */
    public static void audioWriteByteBuffer(final byte[] bytes, long number) {
        String idStr = String.valueOf(number);
        if (AirplayReceiverManager.getInstance().getAudioCallback() != null) {
            byte[] tempBuffer;
            if (AirPlayManager.getInstance().isMuteAudio()) {
                tempBuffer = bytes;
            } else {
                tempBuffer = bytes.clone();
            }
            AirplayReceiverManager.getInstance().getAudioCallback().audioWriteByteBuffer(tempBuffer, idStr);
        }
        if (AirplayReceiverManager.getInstance().getAudioDataCallback() != null) {
            AirplayReceiverManager.getInstance().getAudioDataCallback().audioWriteByteBuffer(bytes, idStr);
        }
    }

    public static native void setResolution(int level);

    /**
     * Both audio consumers are always told. onAudioQuit follows the same empty-idList rule as
     * onAudioStart in audioInit.
     */
    public static void audioQuit(long number) {
        WXCastLog.d("AirplayDisplay", "audioQuit");
        String idStr = String.valueOf(number);
        if (AirplayReceiverManager.getInstance().getAudioCallback() != null) {
            AirplayReceiverManager.getInstance().getAudioCallback().audioQuit(idStr);
        }
        if (AirplayReceiverManager.getInstance().getAudioDataCallback() != null) {
            AirplayReceiverManager.getInstance().getAudioDataCallback().audioQuit(idStr);
        }
        if (AirplayReceiverManager.getInstance().getServiceCallback() != null && idList.size() == 0) {
            AirplayReceiverManager.getInstance().getServiceCallback().onAudioQuit(idStr);
        }
    }

    /**
     * The volume value goes unchanged to both audio consumers.
     */
    public static void setAudioVolume(float x, long number) {
        String idStr = String.valueOf(number);
        if (AirplayReceiverManager.getInstance().getAudioCallback() != null) {
            AirplayReceiverManager.getInstance().getAudioCallback().setAudioVolume(x, idStr);
        }
        if (AirplayReceiverManager.getInstance().getAudioDataCallback() != null) {
            AirplayReceiverManager.getInstance().getAudioDataCallback().setAudioVolume(x, idStr);
        }
    }

    /**
     * Asks the native side to drop each listed device, then clears both collections without
     * Java-side quit callbacks. Long.parseLong reverses the String.valueOf conversion that every
     * entry point applies.
     */
    public static void disconnectAirplay() {
        WXCastLog.d(TAG, "disconnectAirplay");
        for (String id : idList) {
            AirplayDisplay.DisconnectAirplayMirror(Long.parseLong(id));
        }
        idList.clear();
        mOnlinePlayMap.clear();
    }

    public static native void stopAirplay();
    public static native void DisconnectAirplayMirror(long number);

    public static int getMaxDeviceNumber() {
        return 1;
    }

    private AirplayDisplay() {
    }

    /**
     * Created once, on the first getInstance call, during initialisation of this holder class.
     */
    private static class Instance {
        public static final AirplayDisplay INSTANCE = new AirplayDisplay();
    }

    public static AirplayDisplay getInstance() {
        return AirplayDisplay.Instance.INSTANCE;
    }

    /**
     * Announces a service on the local IP through JmDNS and returns the JmDNS object as an opaque
     * handle for unregisterDNS. The two 65535 values are the weight and priority arguments of
     * ServiceInfo.create. Any failure, including resolving the IP, is logged and gives null.
     */
    public static Object registerDNS(String airplayName, String airplayType, int airplayPort, byte[] airplayTxt) {
        try {
            InetAddress ipAddress = InetAddress.getByName(MacAddressHelper.getLocalIp(AirplayReceiverManager.getInstance().getAppContext()));
            JmDNS mJmdns = JmDNS.create(ipAddress, ipAddress.getHostName() + "-jmdns");
            ServiceInfo serviceInfo = ServiceInfo.create(airplayType, airplayName, airplayPort, 65535, 65535, airplayTxt);
            mJmdns.registerService(serviceInfo);
            return mJmdns;
        } catch (Exception e) {
            Log.e("airplayjni", e.toString());
            return null;
        }
    }

    /**
     * Closes the JmDNS handle from registerDNS. A null or non-JmDNS argument throws inside the try
     * and is ignored.
     */
    public static void unregisterDNS(final Object object) {
        try {
            ((JmDNS) object).close();
        } catch (Exception ignored) {
        }
    }

    /**
     * Takes effect for later videoInit and frame-write calls; sessions already running are not
     * reconfigured.
     */
    public static void setFormat(AirplayDataSourceFormat format) {
        AirplayDisplay.format = format;
    }

    public static byte[] getMacAddress() {
        return MacAddressHelper.getInstance().getMacAddressBytes();
    }

    /**
     * Arms only when no timer is pending, so while one waits, a videoQuit for another id adds no
     * second stop. The task runs on the Timer's own thread. It clears the timer before stopping
     * the mirror, so a later videoQuit can arm a new one.
     */
    private static void startTimer(long id) {
        WXCastLog.d("AirplayDisplay", "startTimer");
        if (timer == null) {
            WXCastLog.d("AirplayDisplay", "start timer suc!");
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    stopTimer();
                    stopAirplayMirror(id);
                }
            }, 2500);
        }
    }

    /**
     * Does nothing for an id in online playback or one that is not listed. It can be reached on
     * the Timer thread through startTimer as well as called directly.
     */
    public static void stopAirplayMirror(long number){
        String idStr = String.valueOf(number);
        WXCastLog.d(TAG, "stopAirplayMirror ip:" + idStr);
        if (mOnlinePlayMap.containsKey(idStr)) {
            return;
        }

        if (!idList.contains(idStr)) {
            return;
        }
        // Because the id is removed first, a second call for the same id returns at the check
        // above, so onMirrorStop fires once per listing.
        idList.remove(idStr);
        videoQuit(number);

        if (AirplayReceiverManager.getInstance().getServiceCallback() != null) {
            AirplayReceiverManager.getInstance().getServiceCallback().onMirrorStop(idStr);
        }
        if (AirplayReceiverManager.getInstance().getDeviceStatusCallback() != null) {
            AirplayReceiverManager.getInstance().getDeviceStatusCallback().onMirrorStop(idStr);
        }
    }

    /**
     * Holds at most one pending delayed stop, or null when none is armed; startTimer uses the null
     * state as its signal to arm.
     */
    private static Timer timer;
    /**
     * cancel discards the pending task if it has not yet run, and setting the field to null lets
     * startTimer arm a fresh timer.
     */
    private static void stopTimer(){
        WXCastLog.d("AirplayDisplay", "stopTimer");
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Uses the same precedence as isPlaying and getVideoCurTime: the OnlineVideoCallback overrides
     * only while rendering is off, and the default is 0.
     */
    public static int getVideoTotalTime(long number) {
        String idStr = String.valueOf(number);
        int result = 0;
        if(AirplayReceiverManager.getInstance().getOnlinePlayCallback() != null){
            result = AirplayReceiverManager.getInstance().getOnlinePlayCallback().getVideoTotalTime(idStr);
        }

        if(AirplayReceiverManager.getInstance().getOnlineVideoCallback() != null){
            if(!AirPlayManager.getInstance().isRender()){
                result = AirplayReceiverManager.getInstance().getOnlineVideoCallback().getVideoTotalTime(idStr);
            }
        }

        return result;
    }

    public final static int AIRPLAY_ONLY_START_SERVICE = 0;
    public final static int AIRPLAY_RESET_SOCKET = 1;
    static Object lock = new Object();
}
