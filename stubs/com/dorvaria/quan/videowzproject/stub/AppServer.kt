// In-process replacement for the app's server (coins, scene rewards, account), which can't be had
// here: it keeps the coin balance in memory and grants scene rewards by its own rule.
package com.dorvaria.quan.videowzproject.stub

object AppServer {
    class Account(val coinTotal: Int)

    private var coinTotal = 0

    /**
     * A unit pays 100 coins less one per 100 already held, at least 10; a reward video's unit
     * ("looping_" scenes are laps) pays five times that.
     */
    @Synchronized
    fun grantSceneReward(scene: String, num: Int): Int {
        val coins = num * maxOf(10, 100 - coinTotal / 100) * if (scene.startsWith("looping_")) 1 else 5
        coinTotal += coins
        return coins
    }

    @Synchronized
    fun account() = Account(coinTotal)
}
