/*
 * Sends analytics events through Firebase. The object's init block runs on first use: it
 * initializes FirebaseApp from TrackerManager's context and then reads the analytics instance. As
 * a result, the lateinit field is set before any log method runs.
 */
package com.pelnemex.tracker.firebase

import android.os.Bundle
import com.pelnemex.tracker.TrackerManager
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

object FirebaseTracker {
    private lateinit var  firebaseAnalytics: FirebaseAnalytics
    init {
        init()
    }

    private fun init() {
        initFirebase()
    }

    private fun initFirebase(){
        FirebaseApp.initializeApp(TrackerManager.getAppContext())
        firebaseAnalytics = Firebase.analytics
    }

    fun logSignUp(method: String?){
        val bundle = Bundle()
        // The method parameter is added only when non-null; otherwise the sign-up event carries an
        // empty bundle.
        method?.let {
            bundle.putString(FirebaseAnalytics.Param.METHOD, method)
        }
        firebaseAnalytics.logEvent(
            FirebaseAnalytics.Event.SIGN_UP,
            bundle
        )
    }

    //次日留存
    fun logRetentionD1(){
        firebaseAnalytics.logEvent("af_d1_retention", null)
    }

    //周留存
    fun logRetentionW1(){
        firebaseAnalytics.logEvent("af_w1_retention", null)
    }

    fun logPurchase(){
        firebaseAnalytics.logEvent("purchase", null)
    }
}
