/*
 * Runs background tasks on one shared cached pool, which reuses idle threads and adds new ones
 * with no upper bound.
 */
package com.tallavel.unzip.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务线程池。
 */
public class ExecutorsManager {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void post(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
