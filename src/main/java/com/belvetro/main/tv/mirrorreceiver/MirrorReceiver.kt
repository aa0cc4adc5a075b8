/*
 * Wraps the AirplayReceiverAdvanced library behind one process-wide MirrorReceiver. It registers
 * itself as the library's AirplayCallBack and relays each event to its own list of listeners, in
 * the order they were added. The other methods pass settings and player setup straight to
 * AirplayReceiverAdvanced, AirplayReceiverManager, AirplayMirrorManager or AirPlayManager.
 * stopReceiver empties the listener list, so listeners have to be added again before a later
 * startReceiver.
 */
package com.belvetro.main.tv.mirrorreceiver

import android.app.Activity
import android.app.Application
import android.view.TextureView
import com.pelnemex.airplay.advanced.api.AirplayReceiverAdvanced
import com.pelnemex.airplay.advanced.api.callback.AirplayCallBack
import com.pelnemex.airplay.advanced.api.callback.AirplayViewCallback
import com.pelnemex.airplay.advanced.receiver.AirPlayManager
import com.pelnemex.airplay.advanced.receiver.AirplayMirrorManager
import com.pelnemex.airplayreceiver.AirplayReceiverManager

class MirrorReceiver : AirplayCallBack {

    /**
     * Listeners that receive each forwarded event; duplicates are not filtered, so a callback
     * added twice fires twice per event.
     */
    private val callbacks: ArrayList<AirplayCallBack> = ArrayList()

    companion object {
        @JvmStatic
        val instance: MirrorReceiver
            get()  = SingletonHolder.instance
    }

    /**
     * Calls clearAirplayCallBack before starting and registers this instance only after the
     * receiver is started; listeners added through addCallBack are left untouched.
     */
    fun startReceiver() {
        AirplayReceiverAdvanced.getInstance().clearAirplayCallBack();
        AirplayReceiverAdvanced.getInstance().startAirplayReceiver();
        AirplayReceiverAdvanced.getInstance().addAirplayCallBack(this);
    }

    /**
     * Local listeners are removed before the library is stopped, so no event raised during the
     * stop reaches them.
     */
    fun stopReceiver() {
        clearCallBacks()
        AirplayReceiverAdvanced.getInstance().stopAirplay();
    }

    /**
     * Each override relays the event unchanged to every listener in insertion order; with an empty
     * list the event is simply dropped.
     */
    override fun onAudioQuit(s: String?) {
        callbacks.forEach { callback ->
            callback.onAudioQuit(s)
        }
    }

    override fun onAudioStart(s: String?) {
        callbacks.forEach { callback ->
            callback.onAudioStart(s)
        }
    }

    override fun onMirrorStart(s: String?) {
        callbacks.forEach { callback ->
            callback.onMirrorStart(s)
        }
    }

    override fun onMirrorStop(s: String?) {
        callbacks.forEach { callback ->
            callback.onMirrorStop(s)
        }
    }

    override fun onOpenFail() {
        callbacks.forEach { callback ->
            callback.onOpenFail()
        }
    }

    override fun onOpenSuccess() {
        callbacks.forEach { callback ->
            callback.onOpenSuccess()
        }
    }

    override fun onWaitTimeOut() {
        callbacks.forEach { callback ->
            callback.onWaitTimeOut()
        }
    }

    fun addCallBack(callback: AirplayCallBack) {
        callbacks.add(callback)
    }

    fun clearCallBacks() {
        callbacks.clear()
    }

    fun closeConnection(ip: String?) {
        AirplayReceiverAdvanced.getInstance().closeAirplayConnection(ip)
    }

    fun init(application: Application, name:String){
        AirplayReceiverAdvanced.init(application, name,"","",null)
    }

    fun setDeviceName(deviceName: String){
        AirplayReceiverManager.getInstance().setDisplayName(deviceName)
    }

    fun initPlayer2(activity: Activity, airplayViewCallback: AirplayViewCallback) {
        AirplayReceiverAdvanced.getInstance().initPlayer(activity, airplayViewCallback)
    }

    fun setResolution(level: Int) {
        AirplayReceiverAdvanced.getInstance().setAirplayResolution(level)
    }

    fun setSoftDecode2(isSoftDecode: Boolean) {
        AirplayReceiverAdvanced.getInstance().setSoftDecode(isSoftDecode)
    }

    fun setSurfaceTextureListener(listener: TextureView.SurfaceTextureListener?) {
        AirplayMirrorManager.getInstance().setSurfaceTextureCallback(listener)
    }

    fun setPortrait2(isPortrait: Boolean) {
        AirPlayManager.getInstance().setPortrait(isPortrait)
    }

    fun releasePlayer2(){
        AirplayReceiverAdvanced.getInstance().releasePlayer()
    }

    private object SingletonHolder {
        val instance = MirrorReceiver()
    }

}
