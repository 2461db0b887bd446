/*
 * Shared live values: the number of the playing episode and a drama-history refresh signal.
 */
package com.dorvaria.quan.videowzproject.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class VMDPDrama : ViewModel() {
    val dramaEpisodeIndexPlaying = MutableLiveData<Int>()
    val dramaHistoryRefresh = MutableLiveData<Long>()
}
