/*
 * Static logging entry points; both bodies are empty, so calls do nothing.
 */
package com.ralnevan.insight;

public class ApmLogger {

    public static void logMessage(String msg) {

    }

    public static void clearLog() {
    }
}
