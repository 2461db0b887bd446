/*
 * Fetches the account when created and on each refresh, off the main thread, and posts it so
 * observers receive it on the main thread.
 */
package com.dorvaria.quan.videowzproject.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dorvaria.quan.videowzproject.stub.AppServer
import kotlin.concurrent.thread

class VMUserInfo : ViewModel() {
    val userAccountInfo = MutableLiveData<AppServer.Account>()

    init {
        refreshUserAccountInfo()
    }

    fun refreshUserAccountInfo() {
        thread { userAccountInfo.postValue(AppServer.account()) }
    }
}
