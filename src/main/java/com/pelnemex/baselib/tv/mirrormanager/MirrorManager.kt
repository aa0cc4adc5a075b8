/*
 * Wraps the AMCast receiver API as one shared receiver. init configures the API, register starts
 * its service and subscribes this object to device events, and release undoes both and drops all
 * listeners. Cast and video events from the service reach the overridden AMCastCallback methods,
 * which pass each one to every callback added through addCallback, in the order they were added.
 * Device added and removed events are turned into MirrorSenderDevice objects and passed to
 * deviceCallbacks, while most other methods forward a single call to the API.
 */
package com.pelnemex.baselib.tv.mirrormanager

import android.app.Activity
import android.app.Application
import android.text.TextUtils
import com.pelnemex.amcast.advanced.api.AMCastReceiverApi
import com.pelnemex.amcast.advanced.api.callback.AMCastCallback
import com.pelnemex.amcast.advanced.api.callback.DeviceCallback
import com.pelnemex.amcast.advanced.api.callback.DisplayCallback
import com.pelnemex.amcast.advanced.receiver.bean.DeviceInfo
import com.pelnemex.baselib.tv.mirrormanager.callback.MirrorDeviceCallback
import com.pelnemex.mirrorcast.screencast.mgr.ThreadPoolManager

class MirrorManager : AMCastCallback(), DeviceCallback {
    /**
     * Listeners for sender devices coming and going; release and clearDeviceCallbacks empty it.
     */
    private val deviceCallbacks = ArrayList<MirrorDeviceCallback>()
    /**
     * Listeners that get every cast and video event after the superclass handler has run; a
     * callback added twice is called twice per event.
     */
    private val callbacks = ArrayList<AMCastCallback>()

    fun register() {
        // This object is passed to startService as the AMCastCallback, so the service's events
        // arrive at the overrides below.
        AMCastReceiverApi.getInstance().startService(4487, 24486, 15432, this)
        AMCastReceiverApi.getInstance().addDeviceListener(this)
    }

    fun release() {
        // Emptying the cached code makes the next read of castCode ask the API again instead of
        // returning the old value.
        castCode = ""
        clearDeviceCallbacks()
        clearCallbacks()
        AMCastReceiverApi.getInstance().removeDeviceListener(this)
        AMCastReceiverApi.getInstance().stopService()
    }

    override fun onDeviceAdded(senderDevice: DeviceInfo) {
        // Each event builds a new MirrorSenderDevice from the DeviceInfo fields, so an added and a
        // removed notice for the same sender carry separate objects.
        val device = MirrorSenderDevice(senderDevice.name, senderDevice.address, senderDevice.port, true)
        deviceCallbacks.forEach { callback -> callback.onDeviceAdded(device) }
    }

    override fun onDeviceRemoved(senderDevice: DeviceInfo) {
        val device = MirrorSenderDevice(senderDevice.name, senderDevice.address, senderDevice.port, true)
        deviceCallbacks.forEach { callback -> callback.onDeviceRemoved(device) }
    }

    override fun onDataReceive(data: ByteArray?, ip: String?) {
        // Every override here runs the superclass handler first, then relays the same arguments
        // unchanged to each registered callback.
        super.onDataReceive(data, ip)
        callbacks.forEach { callback -> callback.onDataReceive(data, ip) }
    }

    override fun onCastStop(ip: String?) {
        super.onCastStop(ip)
        callbacks.forEach { callback -> callback.onCastStop(ip) }
    }

    override fun onCastStart(ip: String?) {
        super.onCastStart(ip)
        callbacks.forEach { callback -> callback.onCastStart(ip) }
    }

    override fun onCastError(ip: String?, errorCode: Int) {
        super.onCastError(ip, errorCode)
        callbacks.forEach { callback -> callback.onCastError(ip, errorCode) }
    }

    override fun onDeviceInfo(ip: String?, deviceInfo: String?) {
        super.onDeviceInfo(ip, deviceInfo)
        callbacks.forEach { callback -> callback.onDeviceInfo(ip, deviceInfo) }
    }

    override fun onVideoDataReceive(data: ByteArray?, ip: String?) {
        super.onVideoDataReceive(data, ip)
        callbacks.forEach { callback -> callback.onVideoDataReceive(data, ip) }
    }

    override fun onVideoInit(width: Int, height: Int, ip: String?) {
        super.onVideoInit(width, height, ip)
        callbacks.forEach { callback -> callback.onVideoInit(width, height, ip) }
    }


    /**
     * instance and getInstance2 both return the single object that SingletonHolder creates on
     * first access.
     */
    companion object {
        @JvmStatic
        val instance: MirrorManager
            get() = SingletonHolder.instance

        @JvmStatic
        fun getInstance2() = instance
    }

    /**
     * 投屏码
     */
    private var castCode: String = ""
        get() {
            // Lazy fetch: an empty value is replaced by getDeviceCode(false) and kept, but if the
            // API itself returns an empty code, every read queries it again.
            if (TextUtils.isEmpty(field)) {
                field = AMCastReceiverApi.getInstance().getDeviceCode(false)
            }
            return field
        }

    fun getCastCode2() = this.castCode

    private object SingletonHolder {
        val instance = MirrorManager()
    }

    fun init(application: Application, name: String) {
        // The API is initialized before getInstance is used for resolution level 4 and disabling
        // the screen setting; the empty strings and null are passed through as is.
        AMCastReceiverApi.init(application, name, "", "", null);
        AMCastReceiverApi.getInstance().setResolution(4)
        AMCastReceiverApi.getInstance().setScreenEnabled(false)
    }

    fun connect(ip: String) {
        AMCastReceiverApi.getInstance().setSessionName(ip)
    }

    fun addCallback(callback: AMCastCallback) {
        callbacks.add(callback)
    }

    fun clearCallbacks() {
        callbacks.clear()
    }

    fun clearDeviceCallbacks() {
        deviceCallbacks.clear()
    }

    fun stopAsync() {
        // Only clearPassword runs, on the default thread pool, so this method returns before that
        // call finishes.
        ThreadPoolManager.getDefaultPool().execute { AMCastReceiverApi.getInstance().clearPassword() }
    }

    fun getDevice(ip: String): DeviceInfo? {
        return AMCastReceiverApi.getInstance().getDeviceInfo(ip)
    }

    fun bindView(activity: Activity, amcastViewCallback: DisplayCallback) {
        AMCastReceiverApi.getInstance().initPlayer(activity, amcastViewCallback)
    }

    fun pause() {
        // Releases the player that bindView set up with the activity.
        AMCastReceiverApi.getInstance().releasePlayer()
    }

    fun setDeviceName(deviceName: String) {
        AMCastReceiverApi.getInstance().setDeviceName2(deviceName)
    }

    fun setPlaybackEnabled(z: Boolean) {
        AMCastReceiverApi.getInstance().setAudioEnabled(z)
    }

    fun connectToPort(ip: String, port: Int) {
        AMCastReceiverApi.getInstance().updateDeviceState(ip, port)
    }

    fun setOrientation(z: Boolean) {
        // true is passed to setMode as 2, false as 1.
        AMCastReceiverApi.getInstance().setMode(if (z) 2 else 1)
    }

}
