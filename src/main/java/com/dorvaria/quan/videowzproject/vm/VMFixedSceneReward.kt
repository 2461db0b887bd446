package com.dorvaria.quan.videowzproject.vm

import androidx.lifecycle.ViewModel
import com.dorvaria.quan.videowzproject.stub.AppServer
import kotlin.concurrent.thread

class VMFixedSceneReward : ViewModel() {
    /**
     * The server is asked off the main thread, so the callback runs on a worker thread.
     */
    fun getFixedSceneReward(scene: String, num: Int, callback: (Int) -> Unit) {
        // The callback must switch to the main thread before it touches views.
        thread { callback(AppServer.grantSceneReward(scene, num)) }
    }
}
