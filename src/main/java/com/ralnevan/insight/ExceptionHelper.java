/*
 * Static facade over one shared ExceptionReporter, created when the class loads; logException
 * forwards to it.
 */
package com.ralnevan.insight;

public class ExceptionHelper {
    private static ExceptionReporter instance = new ExceptionReporter();
    public static void logException(Throwable e, String msg) {
        instance.catchException(e, msg);
    }

    public static ExceptionReporter getInstance() {
        return instance;
    }
}
