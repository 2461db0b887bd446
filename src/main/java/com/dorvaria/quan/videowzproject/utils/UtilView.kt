/*
 * Helpers for views' screen positions and a rising coin label.
 */
package com.dorvaria.quan.videowzproject.utils

import android.view.View
import android.widget.TextView

object UtilView {
    /**
     * "+coins" rises and fades from the text view's place; `end` runs once it is gone.
     */
    fun animationCoinReward(textView: TextView, coins: Int, end: () -> Unit) {
        textView.text = "+$coins"
        // Position and alpha are reset first, so a repeated call restarts from the fully visible
        // state.
        textView.translationY = 0f
        textView.alpha = 1f
        textView.visibility = View.VISIBLE
        textView.animate().translationY(-60f).alpha(0f).setDuration(800).withEndAction {
            textView.visibility = View.INVISIBLE
            end()
        }
    }

    fun getViewCenterLocationInScreen(view: View): IntArray {
        val location = getViewTopLeftLocationInScreen(view)
        // Adds half the size to the top-left corner: a 100x40 view at (20, 300) gives (70, 320).
        return intArrayOf(location[0] + view.width / 2, location[1] + view.height / 2)
    }

    fun getViewTopLeftLocationInScreen(view: View): IntArray {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return location
    }
}
