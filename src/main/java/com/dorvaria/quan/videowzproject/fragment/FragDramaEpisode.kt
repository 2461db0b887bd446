/*
 * Builds a grid of numbered episode buttons from the arguments and keeps the playing one selected
 * by observing the activity's VMDPDrama. A tap passes the episode number to the parent
 * FragDramaShow, so this fragment has to be nested in one.
 */
package com.dorvaria.quan.videowzproject.fragment

import android.os.Bundle
import android.widget.GridLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.bytedance.sdk.dp.DPDrama
import com.dorvaria.quan.videowzproject.R
import com.dorvaria.quan.videowzproject.base.FragmentBase
import com.dorvaria.quan.videowzproject.vm.VMDPDrama

/**
 * One page of the episode panel: up to 30 episodes from the first one, the playing one selected.
 */
class FragDramaEpisode : FragmentBase(R.layout.frag_drama_episode) {
    companion object {
        fun newInstance(firstEpisode: Int, drama: DPDrama): FragDramaEpisode {
            val bundle = Bundle()
            bundle.putInt("first", firstEpisode)
            bundle.putSerializable("item", drama)
            return FragDramaEpisode().apply { arguments = bundle }
        }
    }

    override fun getData() {
        val first = requireArguments().getInt("first")
        val drama = requireArguments().getSerializable("item") as DPDrama
        val grid = requireView().findViewById<GridLayout>(R.id.gl_drama_episode)
        // The range is inclusive and capped at the drama's total: first 31 with total 45 gives 31
        // to 45. A first past the total gives no buttons.
        for (episode in first..minOf(first + 29, drama.total)) {
            val item = layoutInflater.inflate(R.layout.item_drama_episode, grid, false) as TextView
            item.text = episode.toString()
            item.setOnClickListener { (parentFragment as FragDramaShow).playEpisode(episode) }
            grid.addView(item)
        }
        ViewModelProvider(requireActivity())[VMDPDrama::class.java].dramaEpisodeIndexPlaying.observe(viewLifecycleOwner) {
            // Child i shows episode first + i, in the order the loop added them.
            for (i in 0 until grid.childCount) grid.getChildAt(i).isSelected = first + i == it
        }
    }
}
