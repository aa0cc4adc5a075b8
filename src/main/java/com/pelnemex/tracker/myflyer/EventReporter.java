/*
 * Reports purchase and registration both through MyFlyerClient, which sends in the background
 * against the stored attribution id, and through FirebaseTracker. The empty purchase map leaves
 * out the data key.
 */
package com.pelnemex.tracker.myflyer;

import java.util.HashMap;

import com.pelnemex.tracker.firebase.FirebaseTracker;

public class EventReporter {

    public static void reportPurchase() {
        HashMap<String, Object> map = new HashMap<>();
        MyFlyerClient.trackEventWithData(MyFlyerClient.EventType.purchase, map);
        FirebaseTracker.INSTANCE.logPurchase();
    }

    public static void reportRegister(String registerMethod) {
        MyFlyerClient.trackEvent(MyFlyerClient.EventType.register);
        FirebaseTracker.INSTANCE.logSignUp(registerMethod);
    }
}
