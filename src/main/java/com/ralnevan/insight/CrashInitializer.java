/*
 * Entry point that starts crash monitoring once per process. The context-taking init overloads
 * fill in default flags and resolve an Application and base context, reusing the Application
 * already stored in AppInfoProvider when there is one. They then all reach the eight-argument
 * init. That method runs only once: it starts CrashEngine, stores app state in AppInfoProvider,
 * then reads version code, aid, version name and channel from the CrashCache params to set up
 * MonitorCrash. The remaining static methods forward to CrashEngine.
 */
package com.ralnevan.insight;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.ralnevan.insight.core.CrashEngine;
import com.ralnevan.insight.util.TypeUtils;

import java.util.Map;

public final class CrashInitializer {
    /**
     * Set by the first full init call and never cleared, so every later call returns early.
     */
    private static boolean initialized = false;

    public static void addAttachUserData(AttachUserData data, CrashType type) {
        CrashEngine.addAttachUserData(data, type);
    }

    public static boolean isCrashInited() {
        return CrashEngine.isInited();
    }

    public synchronized static void init(@NonNull Context context, @NonNull AttachConfig config,
                                         boolean monitorCrash, boolean monitorJavaCrash, boolean monitorNativeCrash, boolean monitorAnr, long anrCheckInterval) {

        Application application;
        Context baseContext;
        if (AppInfoProvider.getApplication() != null) {
            //如果初始化已引用过app,先复用
            application = AppInfoProvider.getApplication();
            baseContext = context;
        } else {
            if (context instanceof Application) {
                //已传入Application
                application = (Application) context;
                // An Application whose base context is still null has not been attached yet, so
                // init fails here rather than continue.
                if (application.getBaseContext() == null) {
                    throw new IllegalArgumentException("初始化时传入的Application还未attach, 请在init时传入attachBaseContext的参数, 并在init之前手动调用Npth.setApplication(Application).");
                } else {
                    baseContext = context;
                }
            } else {
                //没有传入Application, 则尝试反向获取
                try {
                    // The call or the cast may throw on an unsuitable context; that case and a
                    // null result both end in IllegalArgumentException.
                    application = (Application) context.getApplicationContext();
                } catch (Throwable e) {
                    throw new IllegalArgumentException("初始化时传入了baseContext, 导致无法获取Application实例, 请在init之前手动调用Npth.setApplication(Application).");
                }
                if (application == null) {
                    throw new IllegalArgumentException("初始化时传入了baseContext, 导致无法获取Application实例, 请在init之前手动调用Npth.setApplication(Application).");
                } else if (application.getBaseContext() == null) {
                    baseContext = context;
                } else {
                    baseContext = application.getBaseContext();
                }
            }
        }

        init(application, baseContext, config, monitorCrash, monitorJavaCrash, monitorNativeCrash, monitorAnr, anrCheckInterval);
    }

    public synchronized static void init(@NonNull Context context, @NonNull AttachConfig config, boolean monitorCrash, boolean monitorJavaCrash, boolean monitorNativeCrash, boolean monitorAnr) {
        // An anrCheckInterval of 0 is passed on to CrashEngine unchanged.
        init(context, config, monitorCrash, monitorJavaCrash, monitorNativeCrash, monitorAnr, 0);
    }

    public synchronized static void init(@NonNull Context context, @NonNull AttachConfig config,
                                         boolean enableMonitorCrash, boolean enableJavaCrash, boolean enableNativeCrash) {
        // enableMonitorCrash also stands for ANR monitoring.
        init(context, config, enableMonitorCrash, enableJavaCrash, enableNativeCrash, enableMonitorCrash);
    }

    public synchronized static void init(@NonNull Context context, @NonNull AttachConfig config) {
        // Defaults: crash and ANR monitoring on, Java and native crash monitoring off, because the
        // three-flag overload reuses enableMonitorCrash for ANR.
        init(context, config, true, false, false);
    }

    public synchronized static void init(@NonNull Application application, @NonNull Context baseContext, @NonNull AttachConfig config,
                                         boolean enableMonitorCrash, boolean enableJavaCrash, boolean enableNativeCrash, boolean enableMonitorAnr, long anrCheckInterval) {
        if (initialized) {
            return;
        }
        initialized = true;
        // Order matters: engine start, then app state, then params, because the params read below
        // come from the CrashCache that AppInfoProvider.init builds.
        CrashEngine.start(application, baseContext, enableMonitorCrash, enableJavaCrash,
                enableNativeCrash, enableMonitorAnr, anrCheckInterval);

        AppInfoProvider.init(application, baseContext, config);

        Map<String, Object> param = AppInfoProvider.getCrashCache().getParams();
        int versionCode = TypeUtils.toInt(param.get("update_version_code"), 0);
        int aid = TypeUtils.toInt(param.get("aid"), 4444);
        // String.valueOf on a missing key yields the text "null", which then becomes the version
        // name; the same happens for the channel below.
        String versionName = String.valueOf(param.get("app_version"));
        MonitorCrash monitorCrash = MonitorCrash.init(baseContext, String.valueOf(aid), versionCode, versionName);
        // MonitorCrash.init may return null, and configuration is skipped in that case.
        if (monitorCrash != null) {
            monitorCrash.config().setDeviceId(AppInfoProvider.getCrashCache().getDeviceId()).setChannel(String.valueOf(param.get("channel")));
        }
    }

    public static boolean isCrashEnabled() {
        return CrashEngine.isEnabled();
    }

    public static boolean isCrashStarted() {
        return CrashEngine.isStarted();
    }

    public static boolean isCrashReady() {
        return CrashEngine.isReady();
    }
}
