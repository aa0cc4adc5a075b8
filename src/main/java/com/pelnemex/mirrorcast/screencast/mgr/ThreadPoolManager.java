/*
 * Hands out named executors. getPool creates and caches one single-thread pool per name in a map
 * under poolLock, while the common and short pools are fixed holder singletons. Each
 * NamedThreadPool creates its ThreadPoolExecutor on first execute and builds a fresh one after
 * shutdown. This lets one name be shut down and reused, as SignalSocketClient does per device IP.
 */
package com.pelnemex.mirrorcast.screencast.mgr;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 描述：线程池manager
 */
public class ThreadPoolManager {

    private static Map<String, NamedThreadPool> pools = new HashMap<>();
    private static final Object poolLock = new Object();
    /**
     * A name always returns the same NamedThreadPool object; the map never drops entries, so each
     * distinct name stays cached for the life of the process.
     */
    public static NamedThreadPool getPool(String name) {
        synchronized (poolLock) {
            NamedThreadPool res = pools.get(name);
            if (res == null) {
                // One core and one max thread, so tasks for one name run one at a time in
                // submission order.
                res = new NamedThreadPool(1,1,5, name);
                pools.put(name, res);
            }
            return res;
        }
    }

    public static NamedThreadPool getCommonPool() {
        return CommonPoolHolder.INSTANCE;
    }
    public static NamedThreadPool getShortPool() {
        return ShortPoolHolder.INSTANCE;
    }

    public static NamedThreadPool getDefaultPool() {
        return getPool("DEFAULT_SINGLE_POOL_NAME");
    }

    private static class CommonPoolHolder {
        /**
         * Because the task queue is unbounded, this executor stays at its 2 core threads and
         * queues further tasks rather than growing toward 10.
         */
        public static final NamedThreadPool INSTANCE = new NamedThreadPool(2, 10, 2, "Common");
    }

    private static class ShortPoolHolder {
        public static final NamedThreadPool INSTANCE = new NamedThreadPool(2, 2, 5, "Short");
    }



    public static class NamedThreadPool {
        private String poolName;
        private int corePoolSize = 0;
        private int maxPoolSize = 0;
        private long keepAliveMillis = 0;
        private ThreadPoolExecutor executor;

        private NamedThreadPool(int corePoolSize, int maxPoolSize, long keepAliveMillis, String poolName) {
            this.corePoolSize = corePoolSize;
            this.maxPoolSize = maxPoolSize;
            this.keepAliveMillis = keepAliveMillis;
            this.poolName = poolName;
        }

        /**
         * 执行线程池
         */
        public synchronized void execute(Runnable task) {
            if (task == null) return;
            // Rebuilds the executor after shutdown, so a shut-down name accepts work again; the
            // unbounded queue keeps AbortPolicy from rejecting tasks on a live executor.
            if (executor == null || executor.isShutdown()) {
                executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize,
                        keepAliveMillis, TimeUnit.MILLISECONDS,
                        new LinkedBlockingQueue<Runnable>(),
                        new ThreadFactory() {
                            @Override
                            public Thread newThread(Runnable r) {
                                // Thread names join the prefix, the pool name and the runnable's
                                // hash code, e.g. AMCastThreadPool_heartBeat followed by that
                                // number.
                                return new Thread(r, "AMCastThreadPool_"+ poolName + r.hashCode());
                            }
                        }, new ThreadPoolExecutor.AbortPolicy());
            }
            executor.execute(task);
        }
        public synchronized void shutdown() {
            // shutdownNow interrupts running tasks and drops queued ones; the next execute on this
            // pool creates a new executor.
            if (executor != null && (!executor.isShutdown() || executor.isTerminating())) {
                executor.shutdownNow();
            }
        }
    }
}
