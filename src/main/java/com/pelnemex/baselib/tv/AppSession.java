/*
 * Holds one process-wide static string, starting empty, that the application class overwrites.
 */
package com.pelnemex.baselib.tv;

public class AppSession {
    public static String token = "";
}
