/*
 * Holds the identity fields that RecordWriter copies into every record; init sets them and
 * config() adds more. The latest init wins, so identity() reads only that instance's map, and
 * changes made through an earlier monitor's config no longer reach records.
 */
package com.ralnevan.insight;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app identity that every record carries.
 */
public final class MonitorCrash {
    private static volatile MonitorCrash instance;
    /**
     * Insertion order is kept, so fields print in the order they were set; setting a key again
     * replaces its value in place.
     */
    private final Map<String, String> identity = new LinkedHashMap<>();
    private final Config config = new Config();

    /**
     * Null without a context; otherwise the new monitor replaces any earlier one.
     */
    public static MonitorCrash init(Context context, String aid, int versionCode, String versionName) {
        if (context == null) {
            return null;
        }
        MonitorCrash monitor = new MonitorCrash();
        monitor.identity.put("aid", aid);
        monitor.identity.put("version_code", String.valueOf(versionCode));
        monitor.identity.put("version_name", versionName);
        instance = monitor;
        return monitor;
    }

    public Config config() {
        return config;
    }

    public static Map<String, String> identity() {
        MonitorCrash monitor = instance;
        // Before any init with a context, this gives an empty map, so records carry no identity
        // lines.
        return monitor == null ? Collections.emptyMap() : monitor.identity;
    }

    public final class Config {
        public Config setDeviceId(String deviceId) {
            identity.put("device_id", deviceId);
            return this;
        }

        public Config setChannel(String channel) {
            identity.put("channel", channel);
            return this;
        }
    }
}
