// Stand-in for the reward-video ad service, which can't be had here: it plays no video and
// reports the reward as earned on the main thread, unless the activity is gone by then.
package com.dorvaria.quan.videowzproject.stub

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log

object AdService {
    fun showRewardVideo(activity: Activity, adName: String, onRewarded: () -> Unit) {
        Log.d("AdService", "reward video $adName")
        Handler(Looper.getMainLooper()).post { if (!activity.isFinishing) onRewarded() }
    }
}
