/*
 * Sets up capture on each start call: it chains an uncaught-exception handler, can start a
 * main-thread watchdog, then marks itself started and passes the enable flag to the attach
 * registry. isInited tells whether a non-null base context was given, and isReady and isEnabled
 * read the registry.
 */
package com.ralnevan.insight.core;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralnevan.insight.AppInfoProvider;
import com.ralnevan.insight.AttachUserData;
import com.ralnevan.insight.CrashType;

import java.util.concurrent.atomic.AtomicBoolean;

public final class CrashEngine {
    private static volatile Context context;
    private static volatile boolean started;

    /**
     * Native crashes need a device's native runtime and are not caught: enableNativeCrash is unused.
     */
    public static synchronized void start(Application application, Context baseContext,
                                          boolean enableMonitorCrash, boolean enableJavaCrash,
                                          boolean enableNativeCrash, boolean enableMonitorAnr,
                                          long anrCheckInterval) {
        context = baseContext;
        if (enableJavaCrash) {
            // The earlier default handler still runs after the record is written, even when the
            // write throws.
            Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
                try {
                    RecordWriter.write(CrashType.JAVA, thread, e, null, null);
                } finally {
                    if (previous != null) {
                        previous.uncaughtException(thread, e);
                    }
                }
            });
        }
        if (enableMonitorAnr) {
            // 0 means the default of 5 s.
            watchAnr(anrCheckInterval > 0 ? anrCheckInterval : 5000);
        }
        // Set only after the handlers are installed, with the registry turned on last, so isReady
        // being true means capture is in place.
        started = true;
        AppInfoProvider.getAttachRegistry().turnOn(enableMonitorCrash);
    }

    /**
     * Each interval a no-op is posted to the main thread; one that has not run by the end of the
     * interval gives an ANR record, once per blocked stretch.
     */
    private static void watchAnr(long interval) {
        Looper mainLooper = Looper.getMainLooper();
        Handler handler = new Handler(mainLooper);
        Thread watch = new Thread(() -> {
            // With a 5000 ms interval and the main thread stuck from 0 to 17 s, the check at 5 s
            // writes one ANR record. The checks at 10 s and 15 s stay silent, and blocked clears
            // at 20 s once a post has run.
            boolean blocked = false;
            while (true) {
                // A new flag each round keeps a late answer to an earlier post from counting for
                // this one.
                AtomicBoolean answered = new AtomicBoolean();
                handler.post(() -> answered.set(true));
                try {
                    Thread.sleep(interval);
                } catch (InterruptedException e) {
                    // Interrupting the watcher ends it.
                    return;
                }
                if (answered.get()) {
                    blocked = false;
                } else if (!blocked) {
                    blocked = true;
                    Thread main = mainLooper.getThread();
                    // With no throwable, RecordWriter prints these main-thread frames as the
                    // stack.
                    RecordWriter.write(CrashType.ANR, main, null, main.getStackTrace(), null);
                }
            }
        }, "insight-anr-watch");
        watch.setDaemon(true);
        watch.start();
    }

    public static void addAttachUserData(AttachUserData data, CrashType type) {
        AppInfoProvider.getAttachHolder().addAttachUserData(data, type);
    }

    public static boolean isInited() {
        return context != null;
    }

    public static boolean isStarted() {
        return started;
    }

    public static boolean isEnabled() {
        return AppInfoProvider.getAttachRegistry().isEnabled();
    }

    public static boolean isReady() {
        return AppInfoProvider.getAttachRegistry().isReady();
    }
}
