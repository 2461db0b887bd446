package com.ralnevan.insight;

/**
 * The kinds of record the library writes.
 */
public enum CrashType {
    /**
     * getName gives each record's "kind" line.
     */
    JAVA("java"),
    ANR("anr"),
    CAUGHT("caught"),
    EVENT("event"),
    ERROR("error");

    private final String name;

    CrashType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
