package com.dorvaria.quan.videowzproject.component

import android.media.SoundPool
import com.dorvaria.quan.videowzproject.App

object SoundPoolManager {
    private val soundIds = HashMap<Int, Int>()
    private val soundPool by lazy {
        // At most two sounds play at once.
        SoundPool.Builder().setMaxStreams(2).build().apply {
            // Every finished load plays its sound. This is how the first request is heard.
            setOnLoadCompleteListener { pool, soundId, _ -> pool.play(soundId, 1f, 1f, 0, 0, 1f) }
        }
    }

    /**
     * The first call for a sound loads it and plays it once loaded; later calls play it at once.
     */
    fun showSound(rawRes: Int) {
        val soundId = soundIds[rawRes]
        if (soundId == null) {
            // Only this call loads, and the id is kept for later plays.
            soundIds[rawRes] = soundPool.load(App.app, rawRes, 1)
        } else {
            soundPool.play(soundId, 1f, 1f, 0, 0, 1f)
        }
    }
}
