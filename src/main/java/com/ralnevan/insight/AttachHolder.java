/*
 * Keeps user attachment data grouped per crash type, along with a map of extra string params and
 * an optional settings object. Only attachLists has an adder; the other list map and config are
 * read-only here, and lookups return null for any crash type that was never added.
 */
package com.ralnevan.insight;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttachHolder {
    private Map<CrashType, List<AttachUserData>> otherAttachLists = new HashMap<>();
    private Map<CrashType, List<AttachUserData>> attachLists = new HashMap<>();
    private Map<String, String> extraParams = new HashMap<>();
    private AttachSettings config = null;

    public void addAttachUserData(AttachUserData data, CrashType crashType) {
        // Creates the list for a crash type on its first add; duplicate entries are kept.
        attachLists.computeIfAbsent(crashType, k -> new ArrayList<>()).add(data);
    }

    @Nullable
    public List<AttachUserData> getAttachList(CrashType crashType) {
        return attachLists.get(crashType);
    }

    @Nullable
    public AttachSettings getConfig() {
        return config;
    }

    public Map<String, String> getExtraParams() {
        return extraParams;
    }

    @Nullable
    public List<AttachUserData> getOtherAttachList(CrashType crashType) {
        return otherAttachLists.get(crashType);
    }
}
