/*
 * Tracks one AndroidMirrorLayout per device ip, creating and preparing the layouts on the main
 * thread. addDevice runs on a worker thread. It takes the device's info from AMCastDeviceManager
 * or fetches it over a discovery socket, posts addLayoutForDevice to the main-thread handler, then
 * polls until that layout's surface is available. The ready and connecting maps are the handshake
 * between the two threads: surface callbacks set ready to true, while removeDevice and
 * removeAllDevices delete the connecting entry so a waiting caller gives up. init must run before
 * a layout is created, since layouts are built with the stored Activity.
 */
package com.pelnemex.amcast.advanced.receiver;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;

import com.pelnemex.amcast.advanced.api.AMCastReceiverApi;
import com.pelnemex.amcast.advanced.api.callback.DisplayCallback;
import com.pelnemex.amcastreceiver.MirrorCastApplication2;
import com.pelnemex.amcastreceiver.logic.PullReceiverServerLogic;
import com.pelnemex.amcastreceiver.manager.AMCastDeviceManager;
import com.pelnemex.amcastreceiver.manager.ThreadPoolManager;
import com.pelnemex.amcastreceiver.model.AndroidDeviceModel;
import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil;
import com.pelnemex.wincastreceiver.mgr.VncSessionManager;
import com.pelnemex.wxcastcommonlib.discover.DeviceDiscoverSocketClient;
import com.pelnemex.wxcastcommonlib.discover.LinkCallback;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示图层的管理类，用于管理每台设备对应的显示图层
 */
public class MirrorDisplayManager {
    private final String tagName = "MirrorDisplayManager";
    private Activity activity;
    /**
     * True once any layout has been added; removeAllDevices sets it false, and so does
     * removeDevice when no layout is left.
     */
    private boolean active = false;
    /**
     * Bound to the main looper, so every posted task, including layout creation and the removal
     * callback, runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

    };
    DisplayCallback callback;
    /**
     * Plain HashMap, written both from posted main-thread tasks and from removeDevice on the
     * caller's thread.
     */
    private Map<String, AndroidMirrorLayout> layouts = new HashMap<>();
    private Map<String, AndroidMirrorJEPGLayout> jepgLayouts = new HashMap<>();

    /**
     * Concurrent because worker threads poll these maps while main-thread surface callbacks write
     * them. An ip counts as connecting from addDevice until a removal deletes it; its ready flag
     * stays false until its surface is available.
     */
    private Map<String, Boolean> connecting = new ConcurrentHashMap<>();
    private Map<String, Boolean> ready = new ConcurrentHashMap<>();

    private boolean initialized = false;
    private boolean started = true;
    Object lock = new Object();
    /**
     * Outside listener that receives every layout's surface events; it is read at event time, so
     * setting it later still takes effect.
     */
    TextureView.SurfaceTextureListener surfaceListener;

    /**
     * Blocks its caller until the layout's surface is ready, so it must not run on the main
     * thread: the posted layout task could then never run, and the loop would end only when a
     * removal cleared connecting.
     */
    public void addDevice(final String ip, int port, int version) {

        WXCastLog.d("addDevice:" + ip);
        // Both flags are set before any other work, so the wait loop at the end blocks from the
        // start and a removal can already cancel it.
        connecting.put(ip, true);
        ready.put(ip, false);
        // A device that is already known skips discovery and gets its layout at once.
        AndroidDeviceModel androidDeviceModel = AMCastDeviceManager.getInstance().getDeviceInfo(ip);
        if (androidDeviceModel == null) {

            // Connects to the device on port 25555 and sends this receiver's own description from
            // buildDeviceInfo; the callback below handles the device's reply or a failure.
            DeviceDiscoverSocketClient discoverSocketClient = new DeviceDiscoverSocketClient(ip, 25555, buildDeviceInfo());
            discoverSocketClient.setLinkCallback(new LinkCallback() {
                @Override
                public void linkSuccess(String deviceInfo) {
                    // Any older entry for this ip is dropped before the reply is parsed.
                    AMCastDeviceManager.getInstance().removeDevice(ip);
                    AndroidDeviceModel deviceModel = new AndroidDeviceModel();
                    try {
                        // NAME, DEVICETYPE, VERSION and PORT are required: if one is missing,
                        // getString or getInt throws, the catch skips saveDeviceInfo, and the
                        // layout is still added with no model, that is, with type 3 and the
                        // default name. WIDTH and HEIGHT are taken only as a pair, and FEATURES
                        // goes into the position field.
                        JSONObject deviceObject = new JSONObject(deviceInfo);
                        deviceModel.setName(deviceObject.getString("NAME"));
                        deviceModel.setDeviceType(deviceObject.getInt("DEVICETYPE"));
                        deviceModel.setVersion(deviceObject.getInt("VERSION"));
                        deviceModel.setIp(ip);
                        deviceModel.setPort(deviceObject.getInt("PORT"));
                        if (deviceObject.has("HEIGHT") && deviceObject.has("WIDTH")) {
                            deviceModel.setHeight(deviceObject.getInt("HEIGHT"));
                            deviceModel.setWidth(deviceObject.getInt("WIDTH"));
                        }
                        if (deviceObject.has("FEATURES")) {
                            deviceModel.setPosition(deviceObject.getInt("FEATURES"));
                        }
                        deviceModel.setExtra(1);
                        deviceModel.setReady(true);
                        AMCastDeviceManager.getInstance().saveDeviceInfo(deviceModel);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Runs whether or not parsing succeeded, so the caller's wait has a layout to
                    // wait on either way.
                    addLayoutForDevice(ip);

                }

                @Override
                public void linkFail(Exception ex) {
                    // A failed link still shows a layout, built with the defaults because no model
                    // was found for this ip.
                    addLayoutForDevice(ip);
                }
            });
            discoverSocketClient.start();
        } else {

            addLayoutForDevice(ip);
        }

        // 等待图层的 surface 可用或设备连接被取消
        while (Boolean.FALSE.equals(ready.get(ip)) && Boolean.TRUE.equals(connecting.get(ip))) {
            try {
                // Polls every 10 ms and ignores interrupts. The loop ends when ready turns TRUE,
                // or when the connecting entry is removed: get then returns null, and
                // Boolean.TRUE.equals(null) is false.
                Thread.sleep(10);
            } catch (InterruptedException ignored) {
            }
        }

    }

    /**
     * Builds this receiver's own description for the discovery handshake: its IP, port 25333, the
     * app key as NAME, VERSION 1 and the UI mode as DEVICETYPE. On a JSONException it returns an
     * empty string.
     */
    public String buildDeviceInfo() {
        JSONObject localObject = new JSONObject();
        try {
            localObject.put("IP", NetWorkUtil.getIpAddress(MirrorCastApplication2.getInstance().getContext()));
            localObject.put("PORT", 25333);
            localObject.put("NAME", MirrorCastApplication2.getInstance().getAppKey());
            localObject.put("VERSION", 1);
            localObject.put("DEVICETYPE", MirrorCastApplication2.getInstance().getUiMode());
            return localObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 保存展示页面和图层回调
     */
    public void init(Activity activity, DisplayCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * 清空展示页面、图层回调和 surface 监听
     */
    public void release() {
        // Leaves the layouts and the ready and connecting flags untouched; only the references
        // used for new layouts and surface events are dropped.
        activity = null;
        callback = null;
        surfaceListener = null;
    }

    /**
     * 准备图层给解码器提供 surface
     *
     * @param ip ip地址
     */
    public synchronized void prepareLayout(final String ip) {
        // With no layout for the ip it returns at once, without waiting.
        if (!layouts.containsKey(ip)) {
            return;
        }
        synchronized (lock) {
            // Reset first, so the wait below blocks until the re-initialized layout reports a new
            // surface.
            ready.put(ip, false);
            // The listener swap and initialize run on the main thread after a 1 ms delay while the
            // caller waits below. The method is synchronized, so a second prepareLayout call waits
            // for the first one's whole wait, while lock is released before the loop.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the main thread because the device may have been removed
                    // during the delay.
                    AndroidMirrorLayout layout = layouts.get(ip);
                    if (layout == null) {
                        return;
                    }
                    layout.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                        @Override
                        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                            // Marking the ip ready releases the waiting caller.
                            ready.put(ip, true);
                            if (surfaceListener != null)
                                surfaceListener.onSurfaceTextureAvailable(surface, width, height);
                        }

                        @Override
                        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                            if (surfaceListener != null)
                                surfaceListener.onSurfaceTextureSizeChanged(surface, width, height);
                        }

                        @Override
                        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                            if (surfaceListener != null)
                                surfaceListener.onSurfaceTextureDestroyed(surface);
                            // Returning false tells the TextureView not to release the
                            // SurfaceTexture itself, which leaves its release to the code that
                            // holds it.
                            return false;
                        }

                        @Override
                        public void onSurfaceTextureUpdated(SurfaceTexture surface) {


                        }
                    });
                    layout.initialize();
                }
            }, 1);
        }
        // 等待图层的 surface 可用或设备连接被取消
        while (Boolean.FALSE.equals(ready.get(ip)) && Boolean.TRUE.equals(connecting.get(ip))) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException ignored) {
            }
        }
    }


    /**
     * Releases the video of the ip's mirror layout and of its JPEG layout, where present, and
     * forgets both. It sends no callback and leaves the connecting and ready flags alone.
     */
    public void removeLayout(String ip) {
        if (layouts.containsKey(ip)) {
            layouts.get(ip).releaseVideo();
            layouts.remove(ip);
        }
        if (jepgLayouts.containsKey(ip)) {
            jepgLayouts.get(ip).release2();
            jepgLayouts.remove(ip);
        }
    }

    public void removeAllDevices() {
        WXCastLog.d("MirrorDisplayManager", "removeAllDevices ");
        activity = null;
        callback = null;
        synchronized (lock) {
            // Entries are removed through the iterator, which keeps the keySet iteration valid
            // while the map shrinks.
            Iterator<String> iterator = layouts.keySet().iterator();
            while (iterator.hasNext()) {
                String ip = iterator.next();
                WXCastLog.d("MirrorDisplayManager", "removeAllDevices ip" + ip);
                if (callback != null) {
                    callback.onMirrorLayoutRemoved(layouts.get(ip), ip, 1000, "");
                }

                if (layouts.get(ip) != null)
                    layouts.get(ip).releaseVideo();
                iterator.remove();
                // Ends any addDevice or prepareLayout wait still blocked on this ip.
                connecting.remove(ip);
                // The VNC session for each ip is disconnected as well.
                VncSessionManager.getInstance().disconnect(ip);
            }
        }
        layouts.clear();
        active = false;
    }

    public void removeDevice(final String ip, final int code, final String reason) {
        if (layouts.containsKey(ip)) {
            // Captured before removeLayout deletes the entry, because the removal callback runs
            // later on the main thread and still needs the layout.
            AndroidMirrorLayout layout = layouts.get(ip);
            // Removed first, so a caller still waiting in addDevice or prepareLayout for this ip
            // stops waiting.
            connecting.remove(ip);
            removeLayout(ip);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    WXCastLog.d("MirrorDisplayManager", "removeDevice ip:" + ip);
                    if (callback != null) {
                        callback.onMirrorLayoutRemoved(layout, ip, code, reason);
                    }

                }
            });

            layouts.remove(ip);
            VncSessionManager.getInstance().disconnect(ip);
        }
        // Checked even when the ip was not present, so a call for an unknown ip still clears
        // active once no layouts remain.
        if (layouts.size() == 0) {
            active = false;
        }
    }

    /**
     * Posted to the main thread because it builds views. The PC-control branch dereferences
     * activity, so init must have stored one by then.
     */
    private void addLayoutForDevice(final String ip) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AndroidMirrorLayout layout;
                AndroidDeviceModel deviceModel = AMCastDeviceManager.getInstance().getDeviceInfo(ip);
                // A saved type of 0 with PC control enabled opens a VNC session at the device's
                // size and builds a type-0 layout. Otherwise the layout takes the saved type and
                // name, or type 3 and the default name when no model exists.
                if (deviceModel != null && deviceModel.getDeviceType() == 0 && MirrorCastApplication2.getInstance().isPcControlEnabled()) {
                    WXCastLog.d("MirrorDisplayManager", "add pc control device");
                    VncSessionManager.getInstance().connect(activity.getApplicationContext(), ip, deviceModel.getWidth(), deviceModel.getHeight());
                    layout = new AndroidMirrorLayout(activity, ip, null, 0, deviceModel.getName());
                    layout.setDeviceSize(deviceModel.getWidth(), deviceModel.getHeight());
                } else {
                    layout = new AndroidMirrorLayout(activity, ip, null, deviceModel == null ? 3 : deviceModel.getDeviceType(), deviceModel == null ? "默认设备名称" : deviceModel.getName());

                }

                // Stored before the callback, so code reacting to onMirrorLayoutAdded finds the
                // layout in getLayouts.
                layouts.put(ip, layout);
                active = true;
                if (callback != null) {
                    callback.onMirrorLayoutAdded(layout, ip);
                }
                // When the other manager's shouldShowLast is set, every other mirror client ip is
                // passed to setPassword on the short pool, off the main thread, and every other
                // pull connection is closed.
                if (com.pelnemex.amcastreceiver.manager.MirrorDisplayManager.getInstance().shouldShowLast()) {
                    WXCastLog.d("MirrorDisplayManager", "can't add Device and SHOW_LAST close first");
                    for (final String otherIp : com.pelnemex.amcastreceiver.manager.MirrorDisplayManager.getInstance().getMirrorClients().keySet()) {
                        if (!otherIp.equals(ip)) {
                            ThreadPoolManager.getShortPool().execute(new Runnable() {
                                @Override
                                public void run() {
                                    AMCastReceiverApi.getInstance().setPassword(otherIp);

                                }
                            });

                        }
                    }
                    for (String otherIp : PullReceiverServerLogic.getInstance().getConnectedIps()) {
                        if (!otherIp.equals(ip)) {
                            PullReceiverServerLogic.getInstance().closeConnection2(otherIp);
                        }
                    }
                }

                // Set after the added callback; the available event marks the ip ready, which ends
                // the wait in addDevice.
                layout.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                    @Override
                    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

                        ready.put(ip, true);

                        WXCastLog.d("MirrorDisplayManager", "onSurfaceTextureAvailable isOver:" + ip);
                        if (surfaceListener != null) {
                            surfaceListener.onSurfaceTextureAvailable(surface, width, height);
                        }
                    }

                    @Override
                    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                        if (surfaceListener != null) {
                            surfaceListener.onSurfaceTextureSizeChanged(surface, width, height);
                        }
                    }

                    @Override
                    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                        if (surfaceListener != null) {
                            surfaceListener.onSurfaceTextureDestroyed(surface);
                        }
                        // As in prepareLayout, the TextureView does not release the SurfaceTexture
                        // itself.
                        return false;
                    }

                    @Override
                    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

                    }
                });

            }
        });

    }

    /**
     * Holder class: the instance is created on the first getInstance call, and class
     * initialization makes that creation happen once across threads.
     */
    private static class InstanceHolder {
        public static final MirrorDisplayManager INSTANCE = new MirrorDisplayManager();
    }

    public static MirrorDisplayManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<String, AndroidMirrorLayout> getLayouts() {
        return layouts;
    }

    public void setSurfaceTextureListener(TextureView.SurfaceTextureListener listener) {
        this.surfaceListener = listener;
    }
}
