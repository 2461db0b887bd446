package com.dorvaria.quan.videowzproject.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dorvaria.quan.videowzproject.stub.AppServer
import kotlin.concurrent.thread

class VMUserInfo : ViewModel() {
    val userAccountInfo = MutableLiveData<AppServer.Account>()

    init {
        getUserAccountInfo_2()
    }

    fun getUserAccountInfo_2() {
        thread { userAccountInfo.postValue(AppServer.account()) }
    }
}
