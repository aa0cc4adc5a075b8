/*
 * Buffers byte arrays for one device in a non-blocking queue and drains them on a pool thread,
 * passing each array with the device id to the application's connection listener. Producers call
 * enqueue from any thread, startDispatch starts the single drain loop, and stop ends the loop,
 * drops whatever is still queued and shuts the pool down.
 */
package com.pelnemex.amcastreceiver.helper;

import com.pelnemex.amcast.advanced.receiver.ReceiverThreadPools;
import com.pelnemex.amcastreceiver.MirrorCastApplication2;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.util.concurrent.ConcurrentLinkedQueue;

public class SocketDataHelper {

    private final ConcurrentLinkedQueue<byte[]> dataQueue = new ConcurrentLinkedQueue<>();
    /**
     * Volatile so that the drain loop on the pool thread sees a stop() made from another thread.
     */
    private volatile boolean stopped;
    private String deviceId;

    public SocketDataHelper(String deviceId) {
        this.deviceId = deviceId;
    }

    public void startDispatch() {
        ReceiverThreadPools.getPool(deviceId + "SocketDataHelper").execute(new Runnable() {
            @Override
            public void run() {
                // When the queue is empty the loop sleeps 10 ms before checking again. While the
                // listener is null, queued data is left in the queue rather than dropped.
                while (!stopped) {
                    try {
                        if (!dataQueue.isEmpty()) {
                            if (MirrorCastApplication2.getInstance().getConnectionListener() != null) {
                                MirrorCastApplication2.getInstance().getConnectionListener().onSessionData(dataQueue.poll(), deviceId);
                            }
                        } else {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        // An exception thrown by the listener is logged and the loop carries on
                        // with the next item.
                        WXCastLog.e("SocketDataHelper", deviceId + "Exception " + e.toString());
                    }
                }
            }
        });
    }

    public void stop() {
        stopped = true;
        dataQueue.clear();
        // The pool name is built exactly as in startDispatch; the two must stay in step to reach
        // the same pool.
        ReceiverThreadPools.getPool(deviceId + "SocketDataHelper").shutdown();
    }

    public void enqueue(byte[] data) {
        dataQueue.add(data);
    }
}
