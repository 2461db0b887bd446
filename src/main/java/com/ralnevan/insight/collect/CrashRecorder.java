package com.ralnevan.insight.collect;

import com.ralnevan.insight.CrashType;
import com.ralnevan.insight.core.RecordWriter;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class CrashRecorder {
    /**
     * async: write on EventRecorder's thread, so the code that caught the throwable goes on at once.
     */
    public static void record(Throwable throwable, String event, boolean async) {
        // Taken here, so the record names the calling thread even when it is written on the
        // recorder's thread.
        Thread thread = Thread.currentThread();
        Runnable write = () -> RecordWriter.write(CrashType.CAUGHT, thread, throwable, null,
                Collections.singletonMap("event", event));
        if (async) {
            EventRecorder.post(write);
        } else {
            write.run();
        }
    }

    /**
     * skip: how many leading frames of stack (its capture and the reporting calls) to drop so
     * the record starts at the caller.
     */
    public static void record(StackTraceElement[] stack, int skip, String category, String event,
                              Map<String, String> params) {
        Thread thread = Thread.currentThread();
        // Throws when skip exceeds stack.length. A skip equal to the length gives an empty stack.
        StackTraceElement[] frames = Arrays.copyOfRange(stack, skip, stack.length);
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("category", category);
        fields.put("event", event);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // The "param." prefix keeps params from replacing category or event. For example,
                // "event" becomes "param.event".
                fields.put("param." + e.getKey(), e.getValue());
            }
        }
        // Always written on the recorder's thread.
        EventRecorder.post(() -> RecordWriter.write(CrashType.EVENT, thread, null, frames, fields));
    }
}
