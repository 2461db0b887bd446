/*
 * Writes an ERROR record synchronously on the calling thread, with the event as a field, only
 * while capture is enabled.
 */
package com.ralnevan.insight.core;

import com.ralnevan.insight.AppInfoProvider;
import com.ralnevan.insight.CrashType;

import java.util.Collections;

public final class ErrorReporter {
    public static void report(Throwable throwable, String event) {
        if (!AppInfoProvider.getAttachRegistry().isEnabled()) {
            return;
        }
        RecordWriter.write(CrashType.ERROR, Thread.currentThread(), throwable, null,
                Collections.singletonMap("event", event));
    }
}
