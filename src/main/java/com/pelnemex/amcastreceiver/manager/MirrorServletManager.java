/*
 * Holds mirror and display servlets keyed by session id in two concurrent maps and closes them
 * either per session or all at once. The servlet count covers mirror servlets only, and the active
 * flag drops to false once no mirror servlet remains.
 */
package com.pelnemex.amcastreceiver.manager;

import android.text.TextUtils;

import com.pelnemex.amcastreceiver.servlet.DisplayServlet;
import com.pelnemex.amcastreceiver.servlet.MirrorServlet;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MirrorServletManager {

    private final String logTag = "MirrorDisplayManager";
    public boolean enabled = true;
    private Map<String, MirrorServlet> mirrorServlets = new ConcurrentHashMap<>();
    private Map<String, DisplayServlet> displayServlets = new ConcurrentHashMap<>();
    private boolean active;

    public MirrorServletManager() {

    }

    /**
     * Each servlet is closed before its map is cleared.
     */
    public void closeAll() {
        active = false;
        for (Map.Entry<String, MirrorServlet> entry : mirrorServlets.entrySet()) {
            MirrorServlet client = entry.getValue();
            client.close();
        }
        mirrorServlets.clear();

        for (Map.Entry<String, DisplayServlet> entry : displayServlets.entrySet()) {
            DisplayServlet client = entry.getValue();
            client.close();
        }
        displayServlets.clear();

    }

    public void removeServlet(String sessionId) {
        // A null or empty id is ignored, and an unknown id changes nothing.
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        if (mirrorServlets.get(sessionId) != null) {
            mirrorServlets.get(sessionId).close();
        }
        mirrorServlets.remove(sessionId);

        if (displayServlets.get(sessionId) != null) {
            displayServlets.get(sessionId).close();
        }
        displayServlets.remove(sessionId);

        if (mirrorServlets.size() == 0) {
            active = false;
        }
    }

    public static MirrorServletManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Display servlets are not counted.
     */
    public int getServletCount(){
        return mirrorServlets.size();
    }

    private static class InstanceHolder {
        public static final MirrorServletManager INSTANCE = new MirrorServletManager();
    }
}
