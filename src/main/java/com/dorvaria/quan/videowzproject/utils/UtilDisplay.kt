/*
 * Reads the platform's status bar height dimension by name, in pixels, and returns 0 when that
 * resource is not found.
 */
package com.dorvaria.quan.videowzproject.utils

import android.annotation.SuppressLint
import android.content.Context

object UtilDisplay {
    @SuppressLint("DiscouragedApi", "InternalInsetResource")
    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
