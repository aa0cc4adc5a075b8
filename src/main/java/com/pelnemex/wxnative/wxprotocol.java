/*
 * Declares native static conversions between IP strings and codes, backed by the wxprotocol-lib
 * library that the static block loads when the class initializes.
 */
package com.pelnemex.wxnative;

public class wxprotocol {
    
    public native static String ip2codeEx(String ip);

    public native static String ip2codeEx(String ip, boolean h265);

    public native static String code2ipEx(String code);
    
    public native static String ip2code(int width,String ip, boolean h265);

    public native static String code2ip(String name,String code);

    static {
        System.loadLibrary("wxprotocol-lib");
    }
}
