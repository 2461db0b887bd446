package com.ralnevan.insight;

import java.util.Map;

/**
 * Gives the key/value data added to each record of the crash type it was attached for.
 */
public interface AttachUserData {
    /**
     * Read at every write of that type. Entries get the "user." prefix.
     */
    Map<? extends String, ? extends String> getUserData(CrashType type);
}
