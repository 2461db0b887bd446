/*
 * Holds a string signal for refreshing the daily task list.
 */
package com.dorvaria.quan.videowzproject.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class VMTask : ViewModel() {
    val dailyTaskRefreshLiveData = MutableLiveData<String>()
}
