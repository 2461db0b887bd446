/*
 * Checks that the attach registry is enabled before recording exceptions or events, then hands the
 * work to CrashRecorder or ErrorReporter. Constructing an instance initializes EventRecorder.
 */
package com.ralnevan.insight;

import com.ralnevan.insight.core.ErrorReporter;
import com.ralnevan.insight.util.ExceptionFilter;
import com.ralnevan.insight.collect.CrashRecorder;
import com.ralnevan.insight.collect.EventRecorder;

import java.util.Map;

public class ExceptionReporter {

    public ExceptionReporter() {
        EventRecorder.init();
    }

    /**
     * Also drops throwables that ExceptionFilter reports as ignored.
     */
    public boolean shouldCatch(Throwable throwable) {
        return AppInfoProvider.getAttachRegistry().isEnabled() && !ExceptionFilter.isIgnored(throwable);
    }

    public void catchException(Throwable throwable, String event) {
        if (!shouldCatch(throwable)) {
            return;
        }

        CrashRecorder.record(throwable, event, true);
    }

    /**
     * Unlike catchException, this applies neither the enabled check nor the filter.
     */
    public void reportError(String event, Throwable throwable) {
        ErrorReporter.report(throwable, event);
    }

    public void logEvent(String category, String event, Map<String, String> params) {
        if (!AppInfoProvider.getAttachRegistry().isEnabled()) {
            return;
        }

        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        // Passes the whole current stack along with the number 5 and the event details to
        // CrashRecorder.
        CrashRecorder.record(elements, 5, category, event, params);
    }

    public void ensureNotReached(String msg) {
        // The message goes in as the category, with a fixed event name and null params.
        logEvent(msg, "EnsureNotReachHere", null);
    }
}
