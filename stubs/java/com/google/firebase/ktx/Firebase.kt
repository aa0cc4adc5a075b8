package com.google.firebase.ktx

import com.google.firebase.FirebaseApp

/**
 * Stand-in for firebase-common-ktx (not served): the Firebase entry object and its default app.
 */
object Firebase

val Firebase.app: FirebaseApp
    get() = FirebaseApp.getInstance()
