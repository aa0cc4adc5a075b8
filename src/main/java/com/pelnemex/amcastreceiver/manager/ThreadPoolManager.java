/*
 * Hands out named thread pools. getPool returns one single-thread NamedThreadPool per name,
 * created on first request and kept in a static map under a lock. getShortPool returns one shared
 * two-thread pool. Each NamedThreadPool builds its ThreadPoolExecutor lazily in execute and builds
 * a new one after a shutdown, so a name stays usable after shutdown.
 */
package com.pelnemex.amcastreceiver.manager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {

    /**
     * Entries are never removed, so each name keeps its pool object for the life of the process.
     */
    private static Map<String, NamedThreadPool> pools = new HashMap<>();
    private static Object lock = new Object();

    public static NamedThreadPool getPool(String poolName) {
        synchronized (lock) {
            NamedThreadPool pool = pools.get(poolName);
            if (pool == null) {
                // Core 1, maximum 1, keep-alive 5 ms. With an unbounded queue, tasks under one
                // name run one at a time in submission order.
                pool = new NamedThreadPool(1, 1, 5, poolName);
                pools.put(poolName, pool);
            }
            return pool;
        }
    }

    public static NamedThreadPool getShortPool() {
        return InstanceHolder.INSTANCE;
    }

    public static NamedThreadPool getDefaultPool() {
        return ThreadPoolManager.getPool("DEFAULT_SINGLE_POOL_NAME");
    }

    private static class InstanceHolder {
        public static final NamedThreadPool INSTANCE = new NamedThreadPool(2, 2, 5, "Short");
    }

    public static class NamedThreadPool {

        private int corePoolSize;
        private int maxPoolSize;
        private long keepAliveTime;
        private ThreadPoolExecutor executor;
        private String poolName;

        private NamedThreadPool(int corePoolSize, int maxPoolSize, long keepAliveTime, String poolName) {
            this.corePoolSize = corePoolSize;
            this.maxPoolSize = maxPoolSize;
            this.keepAliveTime = keepAliveTime;
            this.poolName = poolName;
        }

        /**
         * A null runnable is ignored. Being synchronized keeps two callers from each building an
         * executor.
         */
        public synchronized void execute(final Runnable runnable) {
            if (runnable == null) {
                return;
            }
            // A shut-down executor is replaced rather than reused, so tasks submitted after
            // shutdown() still run.
            if (executor == null || executor.isShutdown()) {
                executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, TimeUnit.MILLISECONDS,
                        new LinkedBlockingQueue<Runnable>(),
                        new ThreadFactory() {
                            @Override
                            public Thread newThread(Runnable r) {
                                // Thread names join the prefix, the pool name and the runnable's
                                // hash, for example "ReceiverThreadPool_Short" followed by digits.
                                return new Thread(r, "ReceiverThreadPool_" + poolName + r.hashCode());
                            }
                        }, new ThreadPoolExecutor.AbortPolicy());
            }
            executor.execute(runnable);
        }

        public synchronized void shutdown() {
            // Acts if the executor is not yet shut down, or is still terminating. shutdownNow
            // interrupts running tasks and drops queued ones, and an executor that has fully
            // terminated is left alone.
            if (executor != null && (!executor.isShutdown() || executor.isTerminating())) {
                executor.shutdownNow();
            }
        }
    }
}
