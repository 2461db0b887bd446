/*
 * Writes any value, null included, to the debug log under a tag.
 */
package com.dorvaria.quan.videowzproject.extension

import android.util.Log

object ExtensionLog {
    fun log(message: Any?, tag: String) {
        Log.d(tag, message.toString())
    }
}
