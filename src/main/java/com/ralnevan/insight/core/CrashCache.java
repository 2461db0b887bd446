/*
 * Holds common parameters and a device id; the no-argument form, which CrashCacheFactory uses,
 * starts empty with a null id.
 */
package com.ralnevan.insight.core;

import android.content.Context;

import com.ralnevan.insight.AttachConfig;

import java.util.HashMap;
import java.util.Map;

public final class CrashCache {
    private final Map<String, Object> params = new HashMap<>();
    private final String deviceId;

    CrashCache() {
        deviceId = null;
    }

    /**
     * Takes the earlier cache's params, with the config's over them.
     */
    public CrashCache(Context context, AttachConfig config, CrashCache earlier) {
        params.putAll(earlier.params);
        // Earlier {a=1, b=2} with config {b=3} gives {a=1, b=3}.
        params.putAll(config.getCommonParams());
        deviceId = config.getDeviceId();
    }

    /**
     * Returns the live map, so changes a caller makes show up in later reads.
     */
    public Map<String, Object> getParams() {
        return params;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
