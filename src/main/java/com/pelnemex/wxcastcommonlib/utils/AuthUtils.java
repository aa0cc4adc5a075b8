/*
 * Creates and verifies cast authorization strings: the local IP becomes a native code, then AES
 * ciphertext, and verification reverses both steps and requires the recovered IP to equal the
 * supplied one.
 */
package com.pelnemex.wxcastcommonlib.utils;

import android.text.TextUtils;

import com.pelnemex.wxcastcommonlib.logger.WXCastLog;
import com.pelnemex.wxnative.wxprotocol;

/**
 * 鉴权相关方法
 *
 */
public class AuthUtils {
    public static boolean checkCastAuthString(String ip, String authString) {
        WXCastLog.d("AuthUtils", "checkCastAuthString ip: " + ip);
        // A null or empty string fails before any decryption.
        if(TextUtils.isEmpty(authString)) {
            return false;
        }
        try {
            final String code = AESUtils.decrypt(authString);
            WXCastLog.d("AuthUtils", "checkCastAuthString: " + wxprotocol.code2ipEx(code) + "code: " + code + "ip: " + ip);
            if (!TextUtils.isEmpty(code))
            {
                // An empty decrypted code and any exception both end in false.
                return wxprotocol.code2ipEx(code).equals(ip);
            }
        }catch (Exception e) {
            WXCastLog.d("AuthUtils", "checkCastAuthString: " + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    public static String getCastAuthString() {
        String ip = NetWorkUtil.getIpAddress();
        // Without a local IP an empty string is returned, which the check rejects.
        if (TextUtils.isEmpty(ip))
            return "";
        final String strCode = wxprotocol.ip2codeEx(ip, true);
        return AESUtils.encrypt(strCode);
    }
}
