/*
 * Hands out one single-threaded executor per string key, so tasks under one key run one at a time
 * in submission order while different keys run in parallel. Executors are created on first request
 * under a shared lock. Each one builds its thread pool lazily on execute and builds a new one
 * after shutdown.
 */
package com.pelnemex.wincastreceiver.mgr;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorRegistry {

    /**
     * Entries are never removed, so every call with the same key returns the same executor.
     */
    private static Map<String, KeyedExecutor> executors = new HashMap<>();

    private static Object lock = new Object();


    public static KeyedExecutor getExecutor(String key) {
        synchronized (lock) {
            KeyedExecutor keyedExecutor = executors.get(key);
            if (keyedExecutor == null) {
                // One core and one maximum thread with an unbounded queue means extra tasks wait
                // instead of starting threads; the 5 is passed as milliseconds.
                keyedExecutor = new KeyedExecutor(1, 1, 5L);
                executors.put(key, keyedExecutor);
            }
            return keyedExecutor;
        }
    }

    public static class KeyedExecutor {
        private ThreadPoolExecutor pool;
        private int corePoolSize;
        private int maxPoolSize;
        private long keepAliveTime;

        private KeyedExecutor(int corePoolSize, int maxPoolSize, long keepAliveTime) {
            this.corePoolSize = corePoolSize;
            this.maxPoolSize = maxPoolSize;
            this.keepAliveTime = keepAliveTime;
        }

        /**
         * Both this method and shutdown lock the executor, so a pool cannot be shut down between
         * the check and the submit; after shutdown the next task gets a new pool.
         */
        public synchronized void execute(Runnable r) {
            if (r == null) return;
            if (pool == null || pool.isShutdown()) {
                pool = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
            }
            pool.execute(r);
        }

        public synchronized void shutdown() {
            // Acts while the pool is running or still terminating; shutdownNow interrupts running
            // tasks and drops queued ones.
            if (pool != null && (!pool.isShutdown() || pool.isTerminating())) {
                pool.shutdownNow();
            }
        }
    }


}
