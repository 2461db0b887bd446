/*
 * Always returns a new empty cache; the context is not used.
 */
package com.ralnevan.insight.core;

import android.content.Context;

public final class CrashCacheFactory {
    public static CrashCache create(Context context) {
        return new CrashCache();
    }
}
