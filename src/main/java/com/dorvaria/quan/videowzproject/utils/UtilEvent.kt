/*
 * Logs events to the debug log, each tagged with the last task source set; a missing key or value
 * prints as empty.
 */
package com.dorvaria.quan.videowzproject.utils

import com.dorvaria.quan.videowzproject.extension.ExtensionLog

object UtilEvent {
    private var tempTaskFrom = ""

    fun setTempTaskFromVariable(from: String) {
        tempTaskFrom = from
    }

    fun trackEvent(event: String, key: String? = null, value: String? = null) {
        ExtensionLog.log("$event ${key ?: ""}=${value ?: ""} task_from=$tempTaskFrom", "event")
    }
}
