/*
 * A centred popup whose two buttons report to an optional listener set after construction; clicks
 * made before a listener is set do nothing.
 */
package com.dorvaria.quan.videowzproject.pop

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.dorvaria.quan.videowzproject.R

/**
 * The unlock prompt of a locked episode. Unlock leaves it up until the reward comes; cancel closes it.
 */
class PopDramaEpisodeHint(context: Context) :
    PopupWindow(LayoutInflater.from(context).inflate(R.layout.pop_drama_episode_hint, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
    interface IOnDramaEpisodeActionClick {
        fun onDramaEpisodeActionClick()
        fun onDramaEpisodeCancelClick()
    }

    /**
     * Null until setOnDramaEpisodeActionClick is called; only one listener is held, and the last
     * one set wins.
     */
    private var listener: IOnDramaEpisodeActionClick? = null

    init {
        contentView.findViewById<View>(R.id.tv_pop_unlock).setOnClickListener { listener?.onDramaEpisodeActionClick() }
        contentView.findViewById<View>(R.id.tv_pop_cancel).setOnClickListener {
            // Dismisses before notifying, so the listener sees the popup already closed.
            dismiss()
            listener?.onDramaEpisodeCancelClick()
        }
    }

    fun setOnDramaEpisodeActionClick(listener: IOnDramaEpisodeActionClick) {
        this.listener = listener
    }

    fun show(parent: View) {
        // Calls made while the popup is up are ignored, so it never shows twice.
        if (!isShowing) showAtLocation(parent, Gravity.CENTER, 0, 0)
    }
}
