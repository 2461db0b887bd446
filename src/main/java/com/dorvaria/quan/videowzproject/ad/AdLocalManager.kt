package com.dorvaria.quan.videowzproject.ad

import android.app.Activity
import com.dorvaria.quan.videowzproject.stub.AdService
import com.dorvaria.quan.videowzproject.stub.AppServer
import kotlin.concurrent.thread

object AdLocalManager {
    interface RewardSimpleListener {
        fun onRewardUser(coinNum: Int)
    }

    /**
     * Once the ad reports the reward, the server grants the coins for the position, and the
     * listener gets them on the main thread.
     */
    fun showRewardVideo(activity: Activity, adName: String, listener: RewardSimpleListener, position: String) {
        AdService.showRewardVideo(activity, adName) {
            // The server call runs on a new thread rather than the ad's callback thread.
            thread {
                // Each reward asks the server for one grant of the position's scene.
                val coins = AppServer.grantSceneReward(position, 1)
                activity.runOnUiThread { listener.onRewardUser(coins) }
            }
        }
    }
}
