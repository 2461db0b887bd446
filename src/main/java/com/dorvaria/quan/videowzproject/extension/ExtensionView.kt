/*
 * Extensions that switch a view between visible and gone, which frees its layout space.
 */
package com.dorvaria.quan.videowzproject.extension

import android.view.View

object ExtensionView {
    fun View.show() {
        visibility = View.VISIBLE
    }

    fun View.hide() {
        visibility = View.GONE
    }
}
