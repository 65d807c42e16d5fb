/*
 * Lazily creates one shared cached thread pool for SDK background work and hands it out.
 */
package com.melbebex.www.jcprintersdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * SDK后台线程池。心跳线程一直运行，UDP接收线程与其共用此池，因此池中线程数随任务增加（空闲60秒回收）。
 */
public class ThreadUtil {
    private static ExecutorService sThreadPool;

    public static synchronized ExecutorService getSingleThreadPool() {
        if (sThreadPool == null) {
            // The threads are daemons, so they do not keep the JVM alive at exit, and every thread
            // gets the same name.
            sThreadPool = Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "jcprintersdk-pool");
                thread.setDaemon(true);
                return thread;
            });
        }
        return sThreadPool;
    }
}
