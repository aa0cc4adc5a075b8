package com.pelnemex.mirrorcast.manager;

import com.pelnemex.mirrorcast.screencast.jetty.MirrorWebService;

/**
 * Whether the web service that takes reverse control is up.
 */
public class ServiceManager {

    private static class Holder {
        public static final ServiceManager instance = new ServiceManager();
    }

    public static ServiceManager getInstance() {
        return Holder.instance;
    }

    public boolean isServiceRunning() {
        return MirrorWebService.isStarted();
    }
}
