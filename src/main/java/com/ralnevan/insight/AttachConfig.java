package com.ralnevan.insight;

import java.util.Map;

/**
 * Handed in by the library's caller; CrashCache is built from it.
 */
public interface AttachConfig {
    /**
     * These entries override same-named params of the earlier CrashCache.
     */
    Map<String, Object> getCommonParams();

    String getDeviceId();
}
