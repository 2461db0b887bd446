package com.ralnevan.insight.util;

public final class ExceptionFilter {
    /**
     * Only a missing throwable is ignored: there is nothing to record.
     */
    public static boolean isIgnored(Throwable throwable) {
        // Any non-null throwable, errors included, is recorded.
        return throwable == null;
    }
}
