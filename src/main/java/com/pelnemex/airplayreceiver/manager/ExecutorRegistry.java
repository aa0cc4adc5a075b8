/*
 * Hands out thread-pool wrappers: named ones created once and cached under their name, one shared
 * default built on first request, and unshared ones from createExecutor. Each wrapper keeps only
 * its pool settings and builds its ThreadPoolExecutor on the first execute. It builds a new one
 * again after a shutdown, so a wrapper can be shut down and then reused.
 */
package com.pelnemex.airplayreceiver.manager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorRegistry {

    private static Map<String, ManagedExecutor> executors = new HashMap<>();

    private static Object lock = new Object();

    /**
     * Looks up or creates the executor under the lock, so two threads asking for the same new name
     * get the same instance. Named executors have one core and one maximum thread, so their tasks
     * run one at a time in submission order.
     */
    public static ManagedExecutor getExecutor(String name) {
        synchronized (lock) {
            ManagedExecutor executor = executors.get(name);
            if (executor == null) {
                // The keep-alive is read in milliseconds, so 5L here means 5 ms.
                executor = new ManagedExecutor(1, 1, 5L);
                executors.put(name, executor);
            }
            return executor;
        }

    }

    public static ManagedExecutor getDefaultExecutor() {
        return ExecutorRegistry.DefaultExecutorHolder.defaultExecutor;
    }

    public static ManagedExecutor createExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime) {

        ManagedExecutor managedExecutor = new ManagedExecutor(corePoolSize, maximumPoolSize, keepAliveTime);

        return managedExecutor;
    }

    public static class ManagedExecutor {
        private int corePoolSize;
        private int maxPoolSize;
        private long keepAliveMillis;
        private ThreadPoolExecutor executor;

        /**
         * Synchronized so that two callers cannot both see a missing or stopped pool and each
         * build one. Null tasks are dropped without error.
         */
        public synchronized void execute(Runnable runnable) {
            if (runnable == null) return;
            if (executor == null || executor.isShutdown()) {
                // With an unbounded LinkedBlockingQueue, tasks wait in the queue once corePoolSize
                // threads are busy, so threads beyond corePoolSize are not started.
                executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize,
                        keepAliveMillis, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(),
                        Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
            }

            executor.execute(runnable);
        }


        /**
         * shutdownNow interrupts running tasks and discards queued ones; the next execute call
         * builds a fresh pool from the stored settings.
         */
        public void shutdown() {
            if (executor != null) {
                if (!executor.isShutdown() || executor.isTerminating()) {
                    executor.shutdownNow();
                }
            }
        }

        private ManagedExecutor(int corePoolSize, int maxPoolSize, long keepAliveMillis) {
            this.corePoolSize = corePoolSize;
            this.maxPoolSize = maxPoolSize;
            this.keepAliveMillis = keepAliveMillis;
        }
    }

    /**
     * The holder class is loaded, and the default pool of 5 core and 8 maximum threads is built,
     * only on the first getDefaultExecutor call; the JVM runs this initialization once even with
     * concurrent callers.
     */
    private static class DefaultExecutorHolder {
        public static final ManagedExecutor defaultExecutor = ExecutorRegistry.createExecutor(5, 8, 5L);
    }
}
