/*
 * Builds a repeatable UPnP device identifier from host and device details, so the same device and
 * settings give the same UDN on each run.
 */
package com.pelnemex.dlnasdk.util;

import android.os.Build;

import com.pelnemex.dlnasdk.application.DLNAApplication;
import com.pelnemex.dlnasdk.manager.SettingsManager;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.UUID;

import org.jupnp.model.types.UDN;

public class UpnpUtil {
    /**
     * Hashes the host address and host name (added only when both are non-null), then the model,
     * manufacturer and configured device name, with MD5. BigInteger(-1, digest) reads the hash as
     * a negative number, and longValue keeps its low 64 bits as the UUID's high half. The low half
     * is serviceType.hashCode() widened to long with sign extension, so each service type gets its
     * own UDN.
     */
    public static UDN createUdn(String serviceType) {
        StringBuilder sb = new StringBuilder();

        WXCastLog.d("UpnpUtil","host:"+DLNAApplication.getInstance().getHostName()+" ip:"+DLNAApplication.getInstance().getHostAddress());
        if (DLNAApplication.getInstance().getHostAddress() != null && DLNAApplication.getInstance().getHostName() != null) {
            sb.append(DLNAApplication.getInstance().getHostAddress());
            sb.append(DLNAApplication.getInstance().getHostName());
        }

        sb.append(Build.MODEL).append(Build.MANUFACTURER).
                append(SettingsManager.getInstance().getDeviceName());

        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(sb.toString().getBytes());
            return new UDN(new UUID(new BigInteger(-1, digest.digest()).longValue(), serviceType.hashCode()));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
