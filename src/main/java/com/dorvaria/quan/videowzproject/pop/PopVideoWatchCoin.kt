/*
 * A centred popup that shows a coin gain, with the label "+12" for 12 coins; it has no buttons or
 * listener of its own.
 */
package com.dorvaria.quan.videowzproject.pop

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.dorvaria.quan.videowzproject.R

class PopVideoWatchCoin(context: Context) :
    PopupWindow(LayoutInflater.from(context).inflate(R.layout.pop_video_watch_coin, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
    /**
     * Each call rewrites the label before showing.
     */
    fun show(parent: View, coins: Int) {
        contentView.findViewById<TextView>(R.id.tv_pop_coin).text = String.format("+%s", coins)
        showAtLocation(parent, Gravity.CENTER, 0, 0)
    }
}
