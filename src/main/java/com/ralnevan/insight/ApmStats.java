/*
 * Static stats-flush hook with an empty body; calling it does nothing.
 */
package com.ralnevan.insight;

public class ApmStats {

    public static void flushStats() {}
}
