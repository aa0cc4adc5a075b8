/*
 * Event carrying one int code, set at construction and read by getCode.
 */
package com.pelnemex.mirrorcast.event;

public class CodeEvent {
    private int code;

    public CodeEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
