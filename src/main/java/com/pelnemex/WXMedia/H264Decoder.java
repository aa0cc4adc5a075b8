/*
 * Wraps a native library behind static methods that share a long context handle, which Create or
 * Open return and the other native calls take. Draw takes a frame as separate Y, U and V buffers
 * for one handle. It passes the frame first to any callback registered for that handle and then to
 * any surface view stored under it. Both lookups use static maps shared by every handle.
 */
package com.pelnemex.WXMedia;

import android.view.Surface;

import com.pelnemex.decoder.opengles.MyGlSurfaceView;

import java.nio.ByteBuffer;
import java.util.HashMap;

public class H264Decoder
{

    /**
     * Holds one callback per context handle, so a second registration for the same handle replaces
     * the first.
     */
    public static HashMap<Long, H264DecoderCallback> dataCallbacks = new HashMap<>();
    /**
     * Draw looks up the view to paint by context handle; when no view is stored under a handle,
     * frames for it are not drawn.
     */
    public static HashMap<Long, MyGlSurfaceView> surfaceviews;



    static
    {

        // Runs on first use of the class, so the library is loaded before any native method here
        // can be called.
        System.loadLibrary("h264decoder");
        surfaceviews = new HashMap<>();
    }


    /**
     * 传入第一个数据，获取宽度
     */
    public static native int GetWidth(byte[] data, int clen);

    /**
     * 传入第一个数据，获取高度
     */
    public static native int GetHeight(byte[] data, int clen);

    /**
     * The returned handle is the key for the decode, output and close calls and for both maps.
     */
    public static native long Create(int width, int height);

    public static native int Decode(long contextPointer, byte[] data, int clen);

    public static native void SetPixFormat(long contextPointer, long format);


    public static native void GetI420(long contextPointer, byte[] yuvData);

    public static native void GetI420(long contextPointer, byte[] yData, byte[] uData, byte[] vData);


    public static native void GetYUY2(long contextPointer, byte[] yuvData);

    public static native void GetARGB(long contextPointer, byte[] argbData);

    public static native void Display(long contextPointer, Surface surface, int width, int height);

    public static native int Render(long contextPointer);

    public static native void Close(long contextPointer);

    public static native long Open(byte[] data, int clen);

    public static native int DecodeAudio(long contextPointer, byte[] data, int clen, byte[] buff);

    public static native long GetSampleRate(long contextPointer);

    public static native long GetChannel(long contextPointer);

    public static native int Destroy(long contextPointer);



    public static void logCallback(String log)
    {

    }

    //start 可以回调数据
    /** data callback*/
    public static void Draw(long contextPointer, ByteBuffer y, ByteBuffer u, ByteBuffer v)
    {
        // A frame can reach both a callback and a surface view, with the callback running first.
        if (dataCallbacks.containsKey(contextPointer))
        {
            H264DecoderCallback callback = dataCallbacks.get(contextPointer);
            callback.onDataCallback(contextPointer, y, u, v);
        }
        MyGlSurfaceView surfacecaccc = surfaceviews.get(contextPointer);
        if(surfacecaccc!=null){
            surfacecaccc.drawFrame(y,u,v);
        }
    }

    public interface H264DecoderCallback
    {
        void onDataCallback(long contextPointer, ByteBuffer y, ByteBuffer u, ByteBuffer v);

    }

    public static void addDataCallback(long contextPointer, H264DecoderCallback callback)
    {

        dataCallbacks.put(contextPointer, callback);
    }

    public static void removeDataCallback(long contextPointer)
    {
        dataCallbacks.remove(contextPointer);
    }
    //end


}
