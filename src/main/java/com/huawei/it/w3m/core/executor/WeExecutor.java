/*
 * One process-wide cached thread pool: each task runs on an idle thread if there is one, else on a
 * new thread, with no cap on how many run at once.
 */
package com.huawei.it.w3m.core.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The platform's shared background executor.
 */
public class WeExecutor {

    private static final WeExecutor INSTANCE = new WeExecutor();

    private final ExecutorService executor = Executors.newCachedThreadPool();

    private WeExecutor() {
    }

    public static WeExecutor getSignleton() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
