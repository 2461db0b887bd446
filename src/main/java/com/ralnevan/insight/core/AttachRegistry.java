/*
 * Two flags set together by turnOn, which CrashEngine.start calls: ready turns true and enabled
 * takes the value given.
 */
package com.ralnevan.insight.core;

public final class AttachRegistry {
    private volatile boolean ready;
    private volatile boolean enabled;

    public boolean isReady() {
        return ready;
    }

    public boolean isEnabled() {
        return enabled;
    }

    void turnOn(boolean enabled) {
        this.enabled = enabled;
        ready = true;
    }
}
