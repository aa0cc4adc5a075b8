package com.pelnemex.amcastreceiver;

import android.app.Application;

/**
 * The receiver's early set-up at app start: the app state (name, UI mode, screen size) that the
 * listeners read, before MirrorManager starts them.
 */
public class AmCastReceiver {
    private static final AmCastReceiver instance = new AmCastReceiver();

    public static AmCastReceiver getInstance() {
        return instance;
    }

    public void init(Application application, String name) {
        MirrorCastApplication2.getInstance().init3(application, name);
    }
}
