/*
 * A centred reward popup that shows a coin amount and reports its two buttons to a listener by
 * position string.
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
import com.dorvaria.quan.videowzproject.appInterface.IPopBtnActionListener

class PopNormalReward(context: Context) :
    PopupWindow(LayoutInflater.from(context).inflate(R.layout.pop_normal_reward, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
    private var listener: IPopBtnActionListener? = null

    init {
        // Neither button dismisses the popup: the listener gets "normal_get" or "normal_close",
        // and the popup stays open unless the listener closes it.
        contentView.findViewById<View>(R.id.tv_pop_get).setOnClickListener { listener?.onPopActionClick("normal_get", null) }
        contentView.findViewById<View>(R.id.tv_pop_close).setOnClickListener { listener?.onPopActionClick("normal_close", null) }
    }

    fun setIPopBtnActionListener(listener: IPopBtnActionListener) {
        this.listener = listener
    }

    fun showDramaUnLockSucReward(parent: View, coins: Int) {
        // %s formats an Int as its decimal digits, so 50 coins gives "+50" followed by the fixed
        // suffix.
        contentView.findViewById<TextView>(R.id.tv_pop_coin).text = String.format("+%s金币", coins)
        showAtLocation(parent, Gravity.CENTER, 0, 0)
    }
}
