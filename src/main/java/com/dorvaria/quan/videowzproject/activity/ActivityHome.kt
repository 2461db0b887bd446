/*
 * Hosts one drama fragment and routes the view-model signal and the back key to it. The fragment
 * is found by its class-name tag each time, so the lookup gives null before the add transaction
 * has run and after the fragment is removed.
 */
package com.dorvaria.quan.videowzproject.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.bytedance.sdk.dp.DPDrama
import com.dorvaria.quan.videowzproject.fragment.FragDramaShow
import com.dorvaria.quan.videowzproject.vm.VMFragOpera

/**
 * Shows the drama its intent carries ("drama") full screen. The task page asked for by
 * "frag_hide_drama_with_open_task" is not part of this app, so the drama page is only hidden and
 * paused; back brings it back.
 */
class ActivityHome : AppCompatActivity() {
    private val dramaFrag get() = supportFragmentManager.findFragmentByTag(FragDramaShow::class.java.name) as FragDramaShow?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fragments reach this observer through the activity-scoped view model; any string other
        // than the one checked is ignored.
        ViewModelProvider(this)[VMFragOpera::class.java].fragOperaLiveData.observe(this) {
            val frag = dramaFrag
            if (it == "frag_hide_drama_with_open_task" && frag != null) {
                supportFragmentManager.beginTransaction().hide(frag).commitAllowingStateLoss()
                frag.pauseVideo()
            }
        }
        val drama = intent.getSerializableExtra("drama") as DPDrama?
        if (savedInstanceState == null && drama != null) {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, FragDramaShow.newInstance(drama), FragDramaShow::class.java.name).commit()
        }
    }

    fun removeFullScreenFrag(tag: String) {
        supportFragmentManager.findFragmentByTag(tag)?.let { supportFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss() }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val frag = dramaFrag
        // Back order: with no fragment the activity handles it, a hidden fragment is shown and
        // resumed, otherwise the fragment may consume the key.
        if (frag == null) {
            super.onBackPressed()
        } else if (frag.isHidden) {
            supportFragmentManager.beginTransaction().show(frag).commitAllowingStateLoss()
            frag.resumeVideo()
        } else if (!frag.onKeyCodeBack()) {
            super.onBackPressed()
        }
    }
}
