/*
 * Keeps one executor pool per string id in a static map guarded by a lock, so every caller with
 * the same id shares a pool. Each pool builds its ThreadPoolExecutor on the first execute and
 * builds a new one after shutdown, so execute after shutdown still runs tasks. clearQueue drops
 * waiting tasks and leaves any running one alone; shutdown uses shutdownNow, which also discards
 * queued tasks and interrupts workers.
 */
package com.pelnemex.decoder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DecoderPoolRegistry {

    public static class DecoderExecutorPool {
        private ThreadPoolExecutor executor;
        private int corePoolSize;
        private int maximumPoolSize;
        private long keepAliveTime;


        private DecoderExecutorPool(int corePoolSize, int maximumPoolSize, long keepAliveTime) {
            this.corePoolSize = corePoolSize;
            this.maximumPoolSize = maximumPoolSize;
            this.keepAliveTime = keepAliveTime;
        }

        public synchronized void clearQueue() {
            // Only the queue is cleared; a task already running keeps going.
            if (executor != null && (!executor.isShutdown() || executor.isTerminating())) {
                executor.getQueue().clear();
            }
        }

        public synchronized void execute(Runnable runnable) {
            if (runnable == null) {
                return;
            }
            // A shut-down executor is replaced here, so a pool can be used again after
            // shutdown.
            if (executor == null || executor.isShutdown()) {
                executor = new ThreadPoolExecutor(
                        corePoolSize,
                        maximumPoolSize,
                        keepAliveTime, TimeUnit.MILLISECONDS,
                        new LinkedBlockingQueue<Runnable>(),
                        Executors.defaultThreadFactory(),
                        new ThreadPoolExecutor.AbortPolicy());
            }
            // Every method is synchronized on the pool, so creating or replacing the executor here
            // can't race with shutdown or clearQueue.
            executor.execute(runnable);
        }

        public synchronized void shutdown() {
            if (executor != null && (!executor.isShutdown() || executor.isTerminating())) {
                // Tasks still queued are dropped unrun; the next execute creates a fresh executor.
                executor.shutdownNow();
            }
        }

    }

    private static Map<String, DecoderExecutorPool> executorPools = new HashMap<>();

    private static Object lock = new Object();


    public static DecoderExecutorPool getPool(String id) {
        synchronized (lock) {
            // A HashMap accepts a null id too, so null maps to a pool like any other key.
            DecoderExecutorPool pool = executorPools.get(id);
            if (pool == null) {
                // One core and one maximum thread with an unbounded queue run this pool's tasks
                // one at a time in submission order; the 5 ms keep-alive affects only threads
                // above the core count, so it has no effect here.
                pool = new DecoderExecutorPool(1, 1, 5L);
                executorPools.put(id, pool);
            }
            return pool;
        }
    }
}
