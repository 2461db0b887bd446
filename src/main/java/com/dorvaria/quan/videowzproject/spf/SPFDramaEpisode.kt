package com.dorvaria.quan.videowzproject.spf

import com.dorvaria.quan.videowzproject.App

/**
 * Per drama: the watch date, the first locked episode ("last free index") and the episodes freed
 * past it.
 */
object SPFDramaEpisode {
    /** Episodes 1 to 5 are free, as in the player. */
    private const val FIRST_LOCKED_EPISODE = 6
    /**
     * Mode 0 is MODE_PRIVATE.
     */
    private val spf get() = App.app.getSharedPreferences("spf_drama_episode", 0)

    fun setDramaWatchDate(dramaId: Long, date: String) = spf.edit().putString("watch_date_$dramaId", date).apply()

    fun getEpisodeLastFreeIndex(dramaId: Long) = spf.getInt("last_free_$dramaId", FIRST_LOCKED_EPISODE)

    /**
     * apply() writes in the background, but reads right after already see the new value.
     */
    fun setEpisodeLastFreeIndex(dramaId: Long, index: Int) = spf.edit().putInt("last_free_$dramaId", index).apply()

    fun setEpisodeFree(dramaId: Long, index: Int) = spf.edit().putBoolean("free_${dramaId}_$index", true).apply()

    /**
     * For example, with a stored index of 6, episode 5 is open. Episode 6 is locked unless
     * setEpisodeFree(id, 6) ran.
     */
    fun isEpisodeLock(dramaId: Long, index: Int) =
        index >= getEpisodeLastFreeIndex(dramaId) && !spf.getBoolean("free_${dramaId}_$index", false)
}
