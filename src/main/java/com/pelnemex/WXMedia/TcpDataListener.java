/*
 * Receives connection results plus separate video and audio byte payloads.
 */
package com.pelnemex.WXMedia;

public interface TcpDataListener
{

    public void onConnect(int result);

    public void onVideoData(byte[] data);

    public void onAudioData(byte[] data);

    public void onDisconnect(int result);


}
