package com.ralnevan.insight.collect;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one background thread that caught-exception and event records are written on, in order.
 */
public final class EventRecorder {
    private static ExecutorService executor;

    public static synchronized void init() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor(task -> {
                Thread thread = new Thread(task, "insight-recorder");
                // A daemon, so it does not hold the process open. Queued records may be lost at
                // exit.
                thread.setDaemon(true);
                return thread;
            });
        }
    }

    static void post(Runnable task) {
        // init() must run first; before it, executor is null and this throws.
        executor.execute(task);
    }
}
