/*
 * CrashEngine, ErrorReporter and CrashRecorder call this to turn one event into a text file, and
 * it runs on whatever thread calls it. Lines always come in the same order: header, caller fields,
 * app identity, common params, then user data attached for the type.
 */
package com.ralnevan.insight.core;

import com.ralnevan.insight.AppInfoProvider;
import com.ralnevan.insight.AttachUserData;
import com.ralnevan.insight.CrashType;
import com.ralnevan.insight.MonitorCrash;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * Writes each record as one file of "key: value" lines, ending with the stack, under the app's
 * files dir.
 */
public final class RecordWriter {

    public static void write(CrashType type, Thread thread, Throwable throwable,
                             StackTraceElement[] stack, Map<String, String> fields) {
        // One timestamp is used for both the "time" line and the file name, so the two match.
        long time = System.currentTimeMillis();
        StringBuilder sb = new StringBuilder("kind: ").append(type.getName())
                .append("\ntime: ").append(time)
                .append("\nsession: ").append(AppInfoProvider.getSessionId())
                .append("\nthread: ").append(thread.getName()).append('\n');
        if (fields != null) {
            // Keys print as given, so a caller field may repeat a name that identity also uses,
            // and both lines appear.
            lines(sb, "", fields);
        }
        lines(sb, "", MonitorCrash.identity());
        lines(sb, "common.", AppInfoProvider.getCrashCache().getParams());
        // Null when nothing was attached for this type; each attached source adds its lines with a
        // "user." prefix.
        List<AttachUserData> attached = AppInfoProvider.getAttachHolder().getAttachList(type);
        if (attached != null) {
            for (AttachUserData data : attached) {
                lines(sb, "user.", data.getUserData(type));
            }
        }
        sb.append("stack:\n");
        // A throwable takes precedence over stack, and its printStackTrace text includes causes;
        // without one, stack must be non-null.
        if (throwable != null) {
            StringWriter trace = new StringWriter();
            throwable.printStackTrace(new PrintWriter(trace));
            sb.append(trace);
        } else {
            for (StackTraceElement element : stack) {
                sb.append("\tat ").append(element).append('\n');
            }
        }
        // An OutOfMemoryError is passed to the name builder as a flag; the fourth argument is
        // always false here.
        String name = AppInfoProvider.buildCrashFileName(time, type,
                throwable instanceof OutOfMemoryError, false);
        try (FileOutputStream out = new FileOutputStream(
                new File(AppInfoProvider.getContext().getFilesDir(), name))) {
            out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
            // Nowhere else to report it: the record is dropped.
        }
    }

    private static void lines(StringBuilder sb, String prefix, Map<? extends String, ?> map) {
        for (Map.Entry<? extends String, ?> e : map.entrySet()) {
            sb.append(prefix).append(e.getKey()).append(": ").append(e.getValue()).append('\n');
        }
    }
}
