/*
 * Player for URL-based media keyed by session id: it starts video or audio from a URL, seeks in
 * milliseconds, sets the play state, answers playing and time queries as ints, and quits.
 */
package com.pelnemex.airplayreceiver.api.callback;

public interface OnlineVideoChannelCallback {

    void onlineVideoInit(String url, String id);

    void onlineAudioInit(String url, String id);

    void onlineVideoSeekTo(int msec, String id);

    void onlineVideoSetPlayState(int state, String id);

    int isPlaying(String id);

    int getVideoCurTime(String id);

    int getVideoTotalTime(String id);

    void onlineVideoQuit(String id);
}
