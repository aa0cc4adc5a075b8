/*
 * Holds two strings fixed at construction; getFirst and getSecond read them, and no method changes
 * them.
 */
package com.pelnemex.mirrorcast.screencast.bean;

public class StringPair {
    private String first;
    private String second;

    public StringPair(String first, String second){
        this.first = first;
        this.second = second;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }
}
