package com.melbebex.www.jcprintersdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * SDK后台线程池。心跳线程一直运行，UDP接收线程与其共用此池，因此池中不止一个线程。
 */
public class ThreadUtil {
    private static final int POOL_SIZE = 4;
    private static ExecutorService sThreadPool;

    public static synchronized ExecutorService getSingleThreadPool() {
        if (sThreadPool == null) {
            ThreadPoolExecutor pool = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 30, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(), runnable -> {
                        Thread thread = new Thread(runnable, "jcprintersdk-pool");
                        thread.setDaemon(true);
                        return thread;
                    });
            pool.allowCoreThreadTimeOut(true);
            sThreadPool = pool;
        }
        return sThreadPool;
    }
}
