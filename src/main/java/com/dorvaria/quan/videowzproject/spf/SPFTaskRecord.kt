/*
 * Two counters kept in private shared preferences and read or written directly on each access;
 * both read 0 until first set.
 */
package com.dorvaria.quan.videowzproject.spf

import com.dorvaria.quan.videowzproject.App

object SPFTaskRecord {
    private val spf get() = App.app.getSharedPreferences("spf_task_record", 0)

    var taskDramaWatch: Int
        get() = spf.getInt("task_drama_watch", 0)
        set(value) = spf.edit().putInt("task_drama_watch", value).apply()

    var taskDramaUnLock: Int
        get() = spf.getInt("task_drama_unlock", 0)
        set(value) = spf.edit().putInt("task_drama_unlock", value).apply()
}
