/*
 * Activity-scoped string channel; ActivityHome acts on one of its values.
 */
package com.dorvaria.quan.videowzproject.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class VMFragOpera : ViewModel() {
    val fragOperaLiveData = MutableLiveData<String>()
}
