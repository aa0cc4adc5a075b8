/*
 * Hands out executors from two sources: pools created on demand by name under a shared lock and
 * cached in a map, and two fixed pools built on first access through holder classes. Each wrapper
 * stores only its sizes until its first execute call, and only then creates its
 * ThreadPoolExecutor. The executor is rebuilt if it has been shut down.
 */
package com.pelnemex.common.Thread;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {
    //线程池hash池
    private static Map<String, ExecutorWrapper> poolMap = new HashMap<>();
    /**
     * Guards every read and write of poolMap, since a HashMap gives no thread safety of its own.
     */
    private static Object lock = new Object();

    /**
     * 创建或者获取指定名称的线程池
     * @param poolName
     * @return
     */
    public static ExecutorWrapper getPool(String poolName) {
        synchronized (lock) {
            ExecutorWrapper service = poolMap.get(poolName);
            if (service == null) {
                // Named pools run one thread, so tasks sent to the same name run one after another
                // in submission order.
                int corePoolSize = 1;
                int maxPoolSize = 1;
                long keepAliveTime = 5;
                service = new ExecutorWrapper(corePoolSize, maxPoolSize, keepAliveTime);
                poolMap.put(poolName, service);
            }

            return service;
        }
    }

    public static ExecutorWrapper getPrimaryPool() {
        return PrimaryPoolHolder.pool;
    }

    public static ExecutorWrapper getSecondaryPool() {
        return SecondaryPoolHolder.pool;
    }

    public static class ExecutorWrapper {
        private int corePoolSize;
        private int maxPoolSize;
        private long keepAliveTime;
        private ThreadPoolExecutor executor;

        private ExecutorWrapper(int corePoolSize, int maxPoolSize, long keepAliveTime) {
            this.corePoolSize = corePoolSize;
            this.maxPoolSize = maxPoolSize;
            this.keepAliveTime = keepAliveTime;
        }

        public synchronized void execute(Runnable r) {
            if (r == null)
                return;

            // The method is synchronized, so concurrent first calls create only one executor per
            // wrapper.
            if (executor == null || executor.isShutdown()) {
                // keepAliveTime is read as milliseconds. The queue is unbounded, so once the core
                // threads are busy, tasks wait in the queue and no thread beyond the core size is
                // started.
                executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
            }
            executor.execute(r);
        }
    }

    private static class PrimaryPoolHolder {
        /**
         * Built when getPrimaryPool first runs; class initialization happens once, so concurrent
         * callers share one wrapper.
         */
        public static final ExecutorWrapper pool = new ExecutorWrapper(5, 5, 5);
    }

    private static class SecondaryPoolHolder {
        /**
         * Two core threads; with the unbounded queue the maximum of five is not reached.
         */
        public static final ExecutorWrapper pool = new ExecutorWrapper(2, 5, 5);
    }
}
