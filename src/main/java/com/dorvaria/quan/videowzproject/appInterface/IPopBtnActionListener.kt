/*
 * Callback for pop buttons, given a position string and optional parameters.
 */
package com.dorvaria.quan.videowzproject.appInterface

interface IPopBtnActionListener {
    fun onPopActionClick(position: String, params: Any?)
}
