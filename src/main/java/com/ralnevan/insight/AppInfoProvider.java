/*
 * Holds process-wide application state in static fields: the Application and Context captured by
 * the first init, a start time, a random session id, and lazily built CrashCache and CrashConfig
 * objects. init should run before the lazy getters, because getCrashCache and getCrashConfig build
 * their objects from the stored context, which stays null until init sets it. The channel returned
 * by getChannel comes from the CrashCache params map, while the other getters return their fields
 * as stored. Session ids, derived ids and crash file names all embed the same session id.
 */
package com.ralnevan.insight;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import com.ralnevan.insight.core.CrashCache;
import com.ralnevan.insight.core.AttachRegistry;
import com.ralnevan.insight.core.CrashConfig;
import com.ralnevan.insight.core.CrashCacheFactory;

import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public final class AppInfoProvider {
    private static volatile String processName;
    private static volatile int versionCode;
    private static volatile ConcurrentHashMap<Integer, String> customInfo;
    private static String channel = "default";
    private static Context context;
    private static int launchCount;
    private static long startTime;
    private static boolean debugMode;
    private static Application application;
    private static AttachRegistry attachRegistry = new AttachRegistry();
    private static AttachHolder attachHolder = new AttachHolder();
    @SuppressLint("StaticFieldLeak")
    private static CrashCache crashCache;
    private static volatile CrashConfig crashConfig = null;
    private static volatile String sessionId = null;
    private static Object sessionLock = new Object();

    public static String getProcessName() {
        return processName;
    }

    public static int getVersionCode() {
        return versionCode;
    }

    public static ConcurrentHashMap<Integer, String> getCustomInfo() {
        return customInfo;
    }

    /**
     * Reads the channel from the CrashCache params, creating the cache on first use, and returns
     * "unknown" when the key is absent; this is separate from getChannelName, which returns the
     * static field.
     */
    public static String getChannel() {
        Object val = getCrashCache().getParams().get("channel");
        if (val != null) {
            return String.valueOf(val);
        } else {
            return "unknown";
        }
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static int getLaunchCount() {
        return launchCount;
    }

    public static String getChannelName() {
        return channel;
    }

    public static long getStartTime() {
        return startTime;
    }

    public static AttachRegistry getAttachRegistry() {
        return attachRegistry;
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Double-checked lazy creation under sessionLock; the volatile field lets other threads see the
     * finished string.
     */
    public static String getSessionId() {
        if (sessionId == null) {
            synchronized (sessionLock) {
                if (sessionId == null) {
                    // Long.toHexString prints a negative long in two's-complement form, so
                    // nextLong -1 gives "ffffffffffffffff" followed by 'U'.
                    sessionId = Long.toHexString(new Random().nextLong()) + 'U';
                }
            }
        }
        return sessionId;
    }

    public static String generateSessionId() {
        // Appends a fresh random hex part to the shared session id; for example, session "abcU"
        // and random 255 give "abcU_ffG".
        return getSessionId() + '_' + Long.toHexString(new Random().nextLong()) + 'G';
    }

    public static boolean isLocalTest() {
        // The && short-circuits, so the channel, and with it possibly a new CrashCache, is read
        // only once the registry reports ready.
        return getAttachRegistry().isReady() && getChannel().contains("local_test");
    }

    /**
     * Double-checked under the class lock, so racing first callers share one CrashConfig.
     */
    public static CrashConfig getCrashConfig() {
        if (crashConfig == null) {
            synchronized (AppInfoProvider.class) {
                if (crashConfig == null) {
                    crashConfig = new CrashConfig(context);
                }
            }
        }
        return crashConfig;
    }

    public static AttachHolder getAttachHolder() {
        return attachHolder;
    }

    /**
     * Runs the two-argument init first so that context is set before any cache is built; the
     * existing or factory-made cache is then passed into a new CrashCache, which replaces the
     * static field.
     */
    static void init(Application application, Context baseContext, AttachConfig config) {
        init(application, baseContext);
        crashCache = new CrashCache(context, config, getCrashCache());
    }

    public static void init(Application app, Context baseContext) {
        // Only the first call takes effect, and later calls leave application, context, start time
        // and session id unchanged; the 'G' session id set here replaces any 'U' id that
        // getSessionId created earlier.
        if (application == null) {
            startTime = System.currentTimeMillis();
            context = baseContext;
            application = app;
            sessionId = Long.toHexString(new Random().nextLong()) + 'G';
        }
    }

    /**
     * For example, time 1000, a crash type named "java", session "aU", not OOM, start 900, not
     * ignored and random 16 give "1000_java_aU_normal_900_normal_10G".
     */
    public static String buildCrashFileName(long time, CrashType crashType, boolean isOOM, boolean needIgnore) {
        return time + "_" + crashType.getName() + '_' + getSessionId()
                + '_' + (isOOM ? "oom_" : "normal_")
                + getStartTime() + '_' + (needIgnore ? "ignore_" : "normal_")
                + Long.toHexString(new Random().nextLong()) + 'G';
    }

    /**
     * The creation is lazy and unsynchronized, and it uses whatever context is stored, which is
     * null before init.
     */
    public static CrashCache getCrashCache() {
        if (crashCache == null) {
            crashCache = CrashCacheFactory.create(context);
        }
        return crashCache;
    }
}
