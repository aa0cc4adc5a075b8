/*
 * Hands out executors that are created when first needed. Named single-thread pools are cached in
 * a static map, and one two-thread pool is shared by all callers. Each ReceiverThreadPool builds
 * its ThreadPoolExecutor on the first execute and builds a new one after a shutdown, so a pool
 * handle stays usable after shutdown. Tasks wait in an unbounded LinkedBlockingQueue, so extra
 * tasks queue up and the thread count never exceeds the core size.
 */
package com.pelnemex.amcast.advanced.receiver;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池工具类
 */
public class ReceiverThreadPools {
    /**
     * 按名称缓存的单线程池
     */
    private static Map<String, ReceiverThreadPool> pools = new HashMap<>();
    private static Object poolLock = new Object();

    /**
     * 获取线程池，不存在时创建单线程池
     */
    public static ReceiverThreadPool getPool(String poolName) {
        ReceiverThreadPool pool;
        // Lookup and insert happen as one step, so two callers asking for the same name get the
        // same pool object.
        synchronized (poolLock) {
            pool = pools.get(poolName);
            if (pool == null) {
                // One core thread and one maximum thread, so tasks on a named pool run one at a
                // time in the order they were submitted.
                pool = new ReceiverThreadPool(1, 1, 5, poolName);
                pools.put(poolName, pool);
            }
        }
        return pool;
    }

    /**
     * 共享的双线程池
     */
    public static ReceiverThreadPool getShortPool() {
        return ReceiverThreadPools.ShortPoolHolder.shortPool;
    }

    private static class ShortPoolHolder {
        public static final ReceiverThreadPool shortPool = new ReceiverThreadPool(2, 2, 5, "Short");
    }

    /**
     * 异步执行任务的线程池
     */
    @SuppressWarnings("WeakerAccess")
    public static class ReceiverThreadPool {
        private ThreadPoolExecutor executor;
        private int corePoolSize;
        private int maxPoolSize;
        private long keepAliveTime;
        private String poolName;

        /**
         * 创建线程池，keepAliveTime 单位为毫秒
         */
        private ReceiverThreadPool(int corePoolSize, int maxPoolSize, long keepAliveTime, String poolName) {
            this.corePoolSize = corePoolSize;
            this.maxPoolSize = maxPoolSize;
            this.keepAliveTime = keepAliveTime;
            this.poolName = poolName;
        }

        /**
         * 添加任务，线程池未创建或已关闭时重新创建
         */
        public synchronized void execute(Runnable runnable) {
            if (runnable == null) {
                return;
            }
            // A shut-down executor is replaced on the next task, so shutdown() does not
            // permanently disable this pool.
            if (executor == null || executor.isShutdown()) {
                executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, TimeUnit.MILLISECONDS,
                        new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        // Thread names join the pool name with the hash code of the runnable that
                        // the factory receives.
                        return new Thread(r, "ReceiverThreadPool_" + poolName+ r.hashCode());
                    }
                }, new ThreadPoolExecutor.AbortPolicy());
            }

            executor.execute(runnable);
        }

        /**
         * 释放线程池
         */
        public synchronized void shutdown() {
            if (executor != null) {
                // Runs shutdownNow unless the executor has fully terminated. It runs when the
                // executor is still running, and also when it is shut down but still terminating.
                if (!executor.isShutdown() || executor.isTerminating()) {
                    // Interrupts running tasks and discards the queued ones. The next execute then
                    // starts a new executor.
                    executor.shutdownNow();
                }
            }
        }
    }
}
