/*
 * Callback that turns a key and value into a processed value, possibly null.
 */
package com.ralnevan.insight;

import androidx.annotation.Nullable;

public interface ParamProcessor {
    @Nullable
    String process(String key, String value);
}
