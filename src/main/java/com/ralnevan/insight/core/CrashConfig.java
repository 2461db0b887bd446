/*
 * Holds the context it was built with in a final field.
 */
package com.ralnevan.insight.core;

import android.content.Context;

public final class CrashConfig {
    private final Context context;

    public CrashConfig(Context context) {
        this.context = context;
    }
}
