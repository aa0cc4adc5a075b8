/*
 * Lazily creates one FirebaseAnalytics using double-checked locking on a volatile field; the
 * default FirebaseApp must already be initialized, which FirebaseTracker does first.
 */
package com.google.firebase.analytics.ktx

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.ktx.app

val Firebase.analytics: FirebaseAnalytics
  get() {
    if (instance == null) {
      synchronized(lock) {
        if (instance == null) {
          instance = FirebaseAnalytics.getInstance(Firebase.app.applicationContext)
        }
      }
    }
    return instance!!
  }

@Volatile
private var instance: FirebaseAnalytics? = null
private val lock = Any()
