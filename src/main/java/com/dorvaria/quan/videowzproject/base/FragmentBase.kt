/*
 * Base class for the app's fragments: a subclass passes its layout and overrides the empty hooks,
 * some of which ActivityHome calls, such as onKeyCodeBack, pauseVideo and resumeVideo. It also
 * gives a main-thread handler and a coin fly-to animation that runs a callback when done.
 */
package com.dorvaria.quan.videowzproject.base

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dorvaria.quan.videowzproject.R
import com.dorvaria.quan.videowzproject.vm.VMFixedSceneReward
import com.dorvaria.quan.videowzproject.vm.VMFragOpera
import com.dorvaria.quan.videowzproject.vm.VMTask
import com.dorvaria.quan.videowzproject.vm.VMUserInfo

/**
 * Inflates its layout, calls getData() once the view exists and lazyLoad() on the first resume.
 * The view models are shared through the activity.
 */
open class FragmentBase(private val layoutRes: Int) : Fragment() {
    protected val mHandler = Handler(Looper.getMainLooper())
    /**
     * Belongs to the fragment instance and is never reset, so lazyLoad runs once even if the view
     * is recreated and the fragment resumes again.
     */
    private var loaded = false
    /**
     * Each getter asks ViewModelProvider on every access and gives null while the fragment has no
     * activity.
     */
    protected val vmUserInfo: VMUserInfo? get() = activityViewModel()
    protected val vmFragOpera: VMFragOpera? get() = activityViewModel()
    protected val vmTask: VMTask? get() = activityViewModel()
    /**
     * Unlike the others, this one assumes an attached activity and throws without one.
     */
    protected val vmFixedSceneReward: VMFixedSceneReward get() = activityViewModel()!!

    private inline fun <reified T : ViewModel> activityViewModel() = activity?.let { ViewModelProvider(it)[T::class.java] }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(layoutRes, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after inflation, so overrides may call requireView().
        getData()
    }

    override fun onResume() {
        super.onResume()
        if (!loaded) {
            loaded = true
            lazyLoad()
        }
    }

    open fun getData() {}
    open fun lazyLoad() {}
    open fun onKeyCodeBack() = false
    open fun pauseVideo() {}
    open fun resumeVideo() {}
    open fun showView(type: String, obj: Any) {}
    open fun statusBar() {}

    /**
     * A coin flies from one screen point to the other over root, then `end` runs; without the
     * flight `end` runs at once.
     */
    fun showCoinAnim(fly: Boolean, from: IntArray, to: IntArray, root: ViewGroup, end: () -> Unit) {
        if (!fly) return end()
        // Screen points minus root's screen origin become translations inside root: from (300,
        // 900) with root at (0, 100), the 60-pixel coin starts at (300, 800).
        val origin = IntArray(2).also { root.getLocationOnScreen(it) }
        val coin = ImageView(requireContext()).apply { setImageResource(R.drawable.ic_coin) }
        root.addView(coin, 60, 60)
        coin.translationX = (from[0] - origin[0]).toFloat()
        coin.translationY = (from[1] - origin[1]).toFloat()
        coin.animate().translationX((to[0] - origin[0]).toFloat()).translationY((to[1] - origin[1]).toFloat()).setDuration(600).withEndAction {
            root.removeView(coin)
            end()
        }
    }
}
