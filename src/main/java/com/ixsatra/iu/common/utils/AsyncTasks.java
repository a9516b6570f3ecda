/*
 * Uses one process-wide cached thread pool: each task reuses an idle thread or starts a new one,
 * so many tasks run in parallel with no queue limit.
 */
package com.ixsatra.iu.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs small jobs off the main thread. */
public class AsyncTasks {
    private static final AsyncTasks INSTANCE = new AsyncTasks();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static AsyncTasks getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
