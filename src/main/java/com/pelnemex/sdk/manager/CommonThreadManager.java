/*
 * Hands out shared thread pools: four fixed-purpose pools built on first use through holder
 * classes, plus one-thread pools kept in a map by name until they are closed. Each pool is a
 * ThreadPoolProxy that creates its ThreadPoolExecutor only on the first execute, and again after
 * that executor has been shut down, so callers can keep one proxy for the life of the process.
 * getSinglePool and closeSinglePool share the map and its lock.
 */
package com.pelnemex.sdk.manager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CommonThreadManager {
    public static final String DEFAULT_SINGLE_POOL_NAME = "DEFAULT_SINGLE_POOL_NAME";
    /**
     * Guarded by mSingleLock and read or written only inside synchronized blocks on that lock.
     */
    private static Map<String, ThreadPoolProxy> mMap = new HashMap<>();
    private static final Object mSingleLock = new Object();

    /**
     * Holder class: the JVM initializes it, and so builds the proxy, on the first call to
     * getShortPool. Class initialization runs once even under concurrent calls, and the same holds
     * for the three holders below.
     */
    private static class ShortInstance {
        public static final ThreadPoolProxy instance = new ThreadPoolProxy(2, 2, 5L, "Short");

        private ShortInstance() {
        }
    }

    private static class LongInstance {
        public static final ThreadPoolProxy instance = new ThreadPoolProxy(5, 5, 5L, "Long");

        private LongInstance() {
        }
    }

    private static class DownloadInstance {
        public static final ThreadPoolProxy instance = new ThreadPoolProxy(3, 3, 5L, "Download");

        private DownloadInstance() {
        }
    }

    private static class CommonInstance {
        public static final ThreadPoolProxy instance = new ThreadPoolProxy(2, 10, 2L, "Common");

        private CommonInstance() {
        }
    }

    public static ThreadPoolProxy getSinglePool() {
        return getSinglePool(DEFAULT_SINGLE_POOL_NAME);
    }

    /**
     * Returns the one proxy kept for name and creates a one-thread pool on the first request.
     * Repeated calls with the same name get the same proxy until closeSinglePool removes it.
     */
    public static ThreadPoolProxy getSinglePool(String name) {
        ThreadPoolProxy threadPool;
        synchronized (mSingleLock) {
            threadPool = mMap.get(name);
            if (threadPool == null) {
                threadPool = new ThreadPoolProxy(1, 1, 5, name);
                mMap.put(name, threadPool);
            }
        }
        return threadPool;
    }

    /**
     * Stops the named single pool and forgets it, so the next getSinglePool(name) builds a new one.
     */
    public static void closeSinglePool(String name) {
        ThreadPoolProxy threadPool;
        synchronized (mSingleLock) {
            threadPool = mMap.remove(name);
        }
        // The proxy is stopped outside the lock, after it has already left the map, so a
        // getSinglePool for the same name from another thread gets a fresh proxy.
        if (threadPool != null) {
            threadPool.stop();
        }
    }

    public static ThreadPoolProxy getCommonPool() {
        return CommonInstance.instance;
    }

    public static ThreadPoolProxy getDownloadPool() {
        return DownloadInstance.instance;
    }

    public static ThreadPoolProxy getLongPool() {
        return LongInstance.instance;
    }

    public static ThreadPoolProxy getShortPool() {
        return ShortInstance.instance;
    }

    public static class ThreadPoolProxy {
        private int mCorePoolSize;
        private long mKeepAliveTime;
        private int mMaximumPoolSize;
        private ThreadPoolExecutor mPool;
        private String mName;

        /**
         * Null tasks are ignored. The keep-alive is in milliseconds and the queue is unbounded.
         * ThreadPoolExecutor only adds threads beyond the core size when the queue refuses a task,
         * so extra tasks wait in the queue instead.
         */
        public synchronized void execute(final Runnable runnable) {
            if (runnable == null) {
                return;
            }
            if (this.mPool == null || this.mPool.isShutdown()) {
                this.mPool = new ThreadPoolExecutor(this.mCorePoolSize, this.mMaximumPoolSize, this.mKeepAliveTime, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(), new ThreadFactory() {
                    public Thread newThread(Runnable r) {
                        // Thread names join the pool name and the task's hash code with no
                        // separator, e.g. pool Short and hash 42 give CommonThreadPool_Short42.
                        return new Thread(r, "CommonThreadPool_" + ThreadPoolProxy.this.mName + "" + r.hashCode());
                    }
                }, new ThreadPoolExecutor.AbortPolicy());
            }
            this.mPool.execute(runnable);
        }

        public synchronized void cancel(Runnable runnable) {
            // Acts only while the executor exists and is either running or still terminating. It
            // removes the task from the queue only, so a task that is already running is left
            // alone.
            if (!(this.mPool == null || (this.mPool.isShutdown() && !this.mPool.isTerminating()))) {
                this.mPool.getQueue().remove(runnable);
            }
        }

        public synchronized boolean contains(Runnable runnable) {
            if (this.mPool == null) {
                return false;
            } else if (this.mPool.isShutdown() && !this.mPool.isTerminating()) {
                return false;
            } else {
                return this.mPool.getQueue().contains(runnable);
            }
        }

        /**
         * shutdownNow interrupts running tasks and drops queued ones. A later execute builds a new
         * executor for this proxy.
         */
        public synchronized void shutdown() {
            if (!(this.mPool == null || (this.mPool.isShutdown() && !this.mPool.isTerminating()))) {
                this.mPool.shutdownNow();
            }
        }

        public void stop() {
            if (!(this.mPool == null || (this.mPool.isShutdown() && !this.mPool.isTerminating()))) {
                this.mPool.shutdownNow();
            }
        }

        private ThreadPoolProxy(int corePoolSize, int maximumPoolSize, long keepAliveTime, String name) {
            this.mCorePoolSize = corePoolSize;
            this.mMaximumPoolSize = maximumPoolSize;
            this.mKeepAliveTime = keepAliveTime;
            this.mName = name;
        }
    }
}
