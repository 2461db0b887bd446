/*
 * Hosts one short drama from the DPSdk drama-detail widget as a child fragment and wraps it with
 * an episode picker, a looping coin circle and a paid-unlock flow. lazyLoad reads the drama from
 * the arguments, creates the widget and registers an IDPDramaListener whose play and pause events
 * drive the Lottie circle and the shared VMDPDrama. When the SDK asks for an ad, the unlock runs
 * in order: showAdIfNeeded stores the drama id, callback and stored free index; the hint popup's
 * action starts a reward video; onRewardUser frees two episodes; onPopActionClick jumps to them
 * and tells the SDK. The temp fields carry that state between those steps.
 */
package com.dorvaria.quan.videowzproject.fragment

import android.animation.Animator
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.airbnb.lottie.LottieAnimationView
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPWidgetDramaDetailParams
import com.bytedance.sdk.dp.IDPDramaListener
import com.bytedance.sdk.dp.IDPWidget
import com.dorvaria.quan.videowzproject.R
import com.dorvaria.quan.videowzproject.activity.ActivityHome
import com.dorvaria.quan.videowzproject.ad.AdLocalManager
import com.dorvaria.quan.videowzproject.appInterface.IPopBtnActionListener
import com.dorvaria.quan.videowzproject.base.FragmentBase
import com.dorvaria.quan.videowzproject.component.SoundPoolManager
import com.dorvaria.quan.videowzproject.extension.ExtensionLog
import com.dorvaria.quan.videowzproject.extension.ExtensionView
import com.dorvaria.quan.videowzproject.pop.PopDramaEpisodeHint
import com.dorvaria.quan.videowzproject.pop.PopNormalReward
import com.dorvaria.quan.videowzproject.pop.PopVideoWatchCoin
import com.dorvaria.quan.videowzproject.spf.SPFDramaEpisode
import com.dorvaria.quan.videowzproject.spf.SPFTaskRecord
import com.dorvaria.quan.videowzproject.utils.UtilDisplay
import com.dorvaria.quan.videowzproject.utils.UtilEvent
import com.dorvaria.quan.videowzproject.utils.UtilView
import com.dorvaria.quan.videowzproject.vm.VMDPDrama
import com.google.android.material.tabs.TabLayoutMediator
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.ceil

/**
 * Implements the hint popup, reward popup and reward-video callbacks itself, so each popup and the
 * ad manager report back into this fragment.
 */
class FragDramaShow(layoutRes: Int = com.shortvideo.app.hhdj.R.layout.frag_drama_show) : FragmentBase(layoutRes), PopDramaEpisodeHint.IOnDramaEpisodeActionClick, IPopBtnActionListener, AdLocalManager.RewardSimpleListener {
    companion object {
        /**
         * Stores the drama as a Serializable under "item", which lazyLoad reads back; a fragment
         * built without it removes itself on load.
         */
        fun newInstance(drama: DPDrama): FragDramaShow {
            val bundle = Bundle()
            val frag = FragDramaShow()
            bundle.putSerializable("item", drama)
            frag.arguments = bundle
            return frag
        }
    }

    /**
     * Laps of the small circle since the last reset; every eighth lap hands over to the eight-lap
     * animation, and resetDramaCircleNumStatus sets it back to zero.
     */
    private var curAnimationCircleNum = 0
    private var curDrama: DPDrama? = null
    private var dpWidget: IDPWidget? = null
    private var dramaFrag: Fragment? = null
    /**
     * Scoped to the activity, so the playing index and history refresh posted here reach other
     * fragments that share the same activity.
     */
    private val vmDPDrama by lazy { ViewModelProvider(requireActivity()).get(VMDPDrama::class.java) }
    /**
     * Set in showAdIfNeeded and read later by onRewardUser, onPopActionClick and the cancel
     * handler; they describe only the most recent unlock request.
     */
    private var tempDramaId = 0L
    private var tempEpisodeCallback: IDPDramaListener.Callback? = null
    /**
     * The stored first episode index that is not yet free; the reward unlocks this index and the
     * next, and cancel jumps to the one before it.
     */
    private var tempEpisodeLastFreeIndex = 0
    private val popDramaEpisodeHint by lazy {
        PopDramaEpisodeHint(requireContext()).apply { this.setOnDramaEpisodeActionClick(this@FragDramaShow) }
    }
    private val popNormalReward by lazy {
        PopNormalReward(requireContext()).apply { this.setIPopBtnActionListener(this@FragDramaShow) }
    }
    private val popVideoWatchCoin by lazy { PopVideoWatchCoin(requireContext()) }
    /**
     * Coin amount from the last reward video, kept until the reward popup is closed so the coin
     * popup and counter can show it.
     */
    private var tempShowCoinNum = 0

    /**
     * Hides the tap-catching holder at once, then slides the panel down by its own height over 300
     * ms.
     */
    private fun hideDramaEpisode() {
        ExtensionView.run { requireView().findViewById<View>(R.id.fl_drama_episode_click_holder).hide() }
        val animation = TranslateAnimation(
            TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
            TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 1f
        )
        animation.duration = 300
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(p0: Animation?) {}
            override fun onAnimationStart(p0: Animation?) {}
            // A TranslateAnimation does not keep its end position by default, so the panel is
            // hidden here; otherwise it would jump back into view.
            override fun onAnimationEnd(p0: Animation?) {
                ExtensionView.run { requireView().findViewById<View>(R.id.include_drama_episode).hide() }
            }
        })
        requireView().findViewById<View>(R.id.include_drama_episode)!!.startAnimation(animation)
    }

    /**
     * Runs again on each drama switch, so the title, the click handlers and a new adapter and tab
     * mediator are rebuilt for the new drama.
     */
    private fun initDramaEpisode(item: DPDrama) {
        // A status of 0 picks the first label and any other value picks the second.
        requireView().findViewById<TextView>(R.id.tv_drama_episode_title).text = String.format("%s · %s · 共%s集", item.title, if (item.status == 0) "已完结" else "未完结", item.total)
        requireView().findViewById<View>(R.id.v_bottom_holder)!!.setOnClickListener {
            val animation = TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1f, TranslateAnimation.RELATIVE_TO_SELF, 0f
            )
            animation.duration = 300
            // Both views are shown before the slide-up starts, otherwise the animation would run
            // on an invisible panel.
            ExtensionView.run {
                requireView().findViewById<View>(R.id.fl_drama_episode_click_holder).show()
                requireView().findViewById<View>(R.id.include_drama_episode).show()
            }
            requireView().findViewById<View>(R.id.include_drama_episode)!!.startAnimation(animation)
        }
        // Taps on the holder outside the panel close it only while the panel is on screen.
        requireView().findViewById<View>(R.id.fl_drama_episode_click_holder)!!.setOnClickListener { if (requireView().findViewById<View>(R.id.include_drama_episode)!!.isShown) hideDramaEpisode() }
        requireView().findViewById<View>(R.id.v_drama_episode_hide_holder)!!.setOnClickListener {
            hideDramaEpisode()
        }
        // Paged by the child fragment manager and this fragment's lifecycle, so the page fragments
        // are owned and destroyed with this fragment.
        requireView().findViewById<ViewPager2>(R.id.vp_drama_episode)!!.adapter =
            AdapterDramaEpisodePager(item, childFragmentManager, lifecycle)
        TabLayoutMediator(
            requireView().findViewById(R.id.tl_drama_episode),
            requireView().findViewById(R.id.vp_drama_episode)
        ) { tab, position ->
            val v = LayoutInflater.from(requireContext()).inflate(com.shortvideo.app.hhdj.R.layout.tl_drama_episode, requireView().findViewById(R.id.root), false)
            // each tab covers a range of 30 episodes
            val start = position * 30 + 1
            // The last tab is clamped to the total: with 75 episodes, position 2 gives start 61
            // and end 75 instead of 90.
            val end = if (start + 29 > item.total) item.total else start + 29
            v.findViewById<TextView>(com.shortvideo.app.hhdj.R.id.tv_drama_episode).text = String.format("%s-%s", start, end)
            tab.customView = v
        }.attach()

    }

    /**
     * Makes the given drama current, resets the shared playing index and records today's date for
     * this drama id.
     */
    private fun initDramaInfo(item: DPDrama) {
        curDrama = item
        requireView().findViewById<TextView>(R.id.tv_drama_desc)!!.text = String.format("%s·共%s集", item.title, item.total)
        // A value of -1 marks that no episode of the new drama is playing yet; onDPVideoPlay posts
        // the real index.
        vmDPDrama.dramaEpisodeIndexPlaying.postValue(-1)
        // The date is written as yyyy-MM-dd in the China locale, for example 2 March gives the
        // form 0000-03-02, with the year first.
        val todayFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        val today = todayFormat.format(System.currentTimeMillis())
        SPFDramaEpisode.setDramaWatchDate(item.id, today)
    }

    private fun pauseLottieCircleAnimationWhenVideoPause() {
        requireView().findViewById<LottieAnimationView>(R.id.lav_drama_circle_eight).pauseAnimation()
        requireView().findViewById<LottieAnimationView>(R.id.lav_drama_circle).pauseAnimation()
    }

    /**
     * Does nothing until curDrama is set, which initDramaInfo does on load and on each switch.
     */
    private fun refreshDramaStatus(curDramaEpisode: Int) {
        curDrama?.let {
            requireView().findViewById<TextView>(R.id.tv_drama_title)!!.text = it.title
            requireView().findViewById<TextView>(R.id.tv_drama_status)!!.text =
                String.format("第%s集 | %s", curDramaEpisode, if (it.status == 0) "已完结" else "未完结")
        }
    }

    /**
     * Only an ActivityHome host can remove this fragment; under any other context the call does
     * nothing.
     */
    private fun removeThis() {
        when (context) {
            is ActivityHome -> (context as ActivityHome).removeFullScreenFrag(FragDramaShow::class.java.name)
        }
    }

    /**
     * Called when the reward number animation for the eighth lap ends; it shows 0/8 again and
     * swaps the small circle back in.
     */
    internal fun resetDramaCircleNumStatus() {
        curAnimationCircleNum = 0
        requireView().findViewById<TextView>(R.id.tv_drama_circle_num)?.apply {
            text = String.format("%s/%s", curAnimationCircleNum, 8)
        }
        // The small circle takes over from the eight-lap animation again, so the laps go on.
        ExtensionView.run {
            requireView().findViewById<LottieAnimationView>(R.id.lav_drama_circle_eight).hide()
            requireView().findViewById<LottieAnimationView>(R.id.lav_drama_circle).show()
        }
    }

    private fun resumeLottieCircleAnimationWhenVideoResume() {
        requireView().findViewById<LottieAnimationView>(R.id.lav_drama_circle).resumeAnimation()
        requireView().findViewById<LottieAnimationView>(R.id.lav_drama_circle_eight).resumeAnimation()
    }

    /**
     * Runs the floating coin animation on the coin text if it exists and calls animationEndAction
     * when the animation finishes.
     */
    internal fun showFloatNumAnimation(num: Int, animationEndAction: () -> Unit) {
        requireView().findViewById<TextView>(R.id.tv_coin_num)?.let {
            UtilView.animationCoinReward(it, num, animationEndAction)
        }
    }

    /**
     * Binds the account coin total, the share and withdraw buttons and both circle animations;
     * actions for other screens are posted as strings to vmFragOpera.
     */
    override fun getData() {
        vmUserInfo?.userAccountInfo?.observe(this) {
            if (it != null) {
                requireView().findViewById<TextView>(R.id.tv_cash_action_coin_num).text = it.coinTotal.toString()
            }
        }
        requireView().findViewById<View>(R.id.iv_share_friend)!!.setOnClickListener {
            SoundPoolManager.showSound(com.shortvideo.app.hhdj.R.raw.tap_button)
            vmFragOpera?.fragOperaLiveData?.postValue("frag_show_friend_activity")
        }
        requireView().findViewById<View>(R.id.rl_video_withdraw)!!.setOnClickListener {
            SoundPoolManager.showSound(com.shortvideo.app.hhdj.R.raw.tap_button)
            vmFragOpera?.fragOperaLiveData?.postValue("frag_show_cash_common")
        }
        // Shows the current lap count out of 8, which is 0/8 on first load.
        requireView().findViewById<TextView>(R.id.tv_drama_circle_num).text = String.format("%s/%s", curAnimationCircleNum, 8)
        requireView().findViewById<LottieAnimationView>(R.id.lav_drama_circle).setOnClickListener {
            UtilEvent.setTempTaskFromVariable("drama_float_icon")
            UtilEvent.trackEvent("click_item_drama_float_icon")
            vmFragOpera?.fragOperaLiveData?.postValue("frag_hide_drama_with_open_task")
        }
        requireView().findViewById<LottieAnimationView>(R.id.lav_drama_circle_eight).setOnClickListener {
            UtilEvent.setTempTaskFromVariable("drama_float_icon")
            UtilEvent.trackEvent("click_item_drama_float_icon")
            vmFragOpera?.fragOperaLiveData?.postValue("frag_hide_drama_with_open_task")
        }
        // When the eight-lap animation finishes, a reward for 8 laps is requested, and the counter
        // is reset only after its number animation ends.
        requireView().findViewById<LottieAnimationView>(R.id.lav_drama_circle_eight).addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                // The reward arrives through a callback, so the view work is posted through
                // mHandler before the coin animation and the account refresh run.
                vmFixedSceneReward.getFixedSceneReward("looping_short", 8) { coinNum: Int ->
                    mHandler.post {
                        showFloatNumAnimation(coinNum) { resetDramaCircleNumStatus() }
                        vmUserInfo?.refreshUserAccountInfo()
                    }
                }
            }
        })

        // Each repeat of the small looping animation counts as one lap.
        requireView().findViewById<LottieAnimationView>(R.id.lav_drama_circle).addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
                ++curAnimationCircleNum
                // On laps 8, 16 and so on, the label turns into the prize text at 12sp and the
                // eight-lap animation is shown and resumed; its end listener pays out and resets
                // the count.
                if (curAnimationCircleNum % 8 == 0) {
                    requireView().findViewById<TextView>(R.id.tv_drama_circle_num).apply {
                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                        text = "金蛋大奖"
                    }
                    ExtensionView.run {
                        requireView().findViewById<LottieAnimationView>(R.id.lav_drama_circle).hide()
                        requireView().findViewById<LottieAnimationView>(R.id.lav_drama_circle_eight).show()
                    }
                    requireView().findViewById<LottieAnimationView>(R.id.lav_drama_circle_eight)!!.resumeAnimation()
                } else {
                    requireView().findViewById<TextView>(R.id.tv_drama_circle_num).apply {
                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                        text = String.format("%s/%s", curAnimationCircleNum, 8)
                    }
                    // Every other lap requests a single-lap reward and shows the number without
                    // any reset; for example, lap 3 shows 3/8 at 14sp.
                    vmFixedSceneReward.getFixedSceneReward("looping_short", 1) { coinNum: Int ->
                        mHandler.post {
                            showFloatNumAnimation(coinNum) {}
                            vmUserInfo?.refreshUserAccountInfo()
                        }
                    }
                }
            }

            override fun onAnimationEnd(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationStart(animation: Animator) {}

        })
    }

    /**
     * Sizes the status bar spacer, then either removes this fragment when no drama was passed or
     * builds the SDK widget around it.
     */
    override fun lazyLoad() {
        requireView().findViewById<View>(R.id.v_status_holder).layoutParams.height = UtilDisplay.getStatusBarHeight(requireContext())
        curDrama = arguments?.getSerializable("item") as DPDrama?
        if (curDrama == null) {
            removeThis()
        } else {
            curDrama?.let {
                initDramaInfo(it)
                val p = DPWidgetDramaDetailParams.obtain().drama(it)
                dpWidget = DPSdk.factory().createDramaDetail(p)
                // Starts playback at the episode index carried by the passed drama.
                dpWidget!!.setCurrentDramaIndex(it.index)
                p.mCloseListener = View.OnClickListener {
                    removeThis()
                }
                p.listener(object : IDPDramaListener {
                    override fun onDramaSwitch(map: MutableMap<String, Any>?) {
                        super.onDramaSwitch(map)
                        // Builds a new drama from the switch map; a missing or differently typed
                        // value for an Int or Long key makes the cast throw, while missing string
                        // keys become the text "null".
                        map?.let {
                            val curDrama = DPDrama().apply {
                                this.id = it["drama_id"] as Long
                                this.title = it["title"].toString()
                                this.status = it["status"] as Int
                                this.total = it["total"] as Int
                                this.coverImage = it["cover_image"].toString()
                                this.scriptAuthor = it["script_author"].toString()
                                this.scriptName = it["script_name"].toString()
                                this.type = it["type"].toString()
                                this.desc = it["desc"].toString()
                            }
                            initDramaInfo(curDrama)
                            initDramaEpisode(curDrama)
                        }
                    }

                    // On each play the circle resumes, the shared playing index and history
                    // refresh are posted, and the status text is updated to the widget's current
                    // index.
                    override fun onDPVideoPlay(map: MutableMap<String, Any>?) {
                        super.onDPVideoPlay(map)
                        ExtensionLog.log("onDPVideoPlay index:" + dpWidget!!.getCurrentDramaIndex(), "drama: ")
                        resumeLottieCircleAnimationWhenVideoResume()
                        vmDPDrama.dramaEpisodeIndexPlaying.postValue(dpWidget!!.getCurrentDramaIndex())
                        // This curDrama is the field, which initDramaInfo updates on a switch, so
                        // the history refresh uses the id of the drama now shown.
                        vmDPDrama.dramaHistoryRefresh.postValue(curDrama!!.id)
                        refreshDramaStatus(dpWidget!!.getCurrentDramaIndex())
                    }

                    override fun onDPVideoPause(map: MutableMap<String, Any>?) {
                        super.onDPVideoPause(map)
                        ExtensionLog.log("onDPVideoPause : ", "drama: ")
                        pauseLottieCircleAnimationWhenVideoPause()
                    }

                    override fun onDPVideoContinue(map: MutableMap<String, Any>?) {
                        super.onDPVideoContinue(map)
                        ExtensionLog.log("onDPVideoContinue : ", "drama: ")
                        resumeLottieCircleAnimationWhenVideoResume()
                    }

                    override fun onDPVideoCompletion(map: MutableMap<String, Any>?) {
                        super.onDPVideoCompletion(map)
                        // Each finished episode adds one to the drama-watch task count, and the
                        // daily task list is told to refresh.
                        SPFTaskRecord.taskDramaWatch += 1
                        vmTask?.dailyTaskRefreshLiveData?.postValue("drama_watch")

                    }

                    // The SDK hands over a callback that must be told when the reward arrives; it
                    // is kept in tempEpisodeCallback until onPopActionClick uses it, and the
                    // circle is paused while the hint is up.
                    override fun showAdIfNeeded(drama: DPDrama, callback: IDPDramaListener.Callback?, map: MutableMap<String, Any>?) {
                        super.showAdIfNeeded(drama, callback, map)
                        ExtensionLog.log("showAdIfNeeded id:" + drama.id + "  index:" + dpWidget!!.getCurrentDramaIndex(), "drama: ")
                        pauseLottieCircleAnimationWhenVideoPause()
                        tempDramaId = drama.id
                        tempEpisodeCallback = callback
                        tempEpisodeLastFreeIndex = SPFDramaEpisode.getEpisodeLastFreeIndex(drama.id)
                        popDramaEpisodeHint.show(requireView().findViewById(R.id.root))
                        UtilEvent.trackEvent("view_window_drama_unlock", "drama_name", drama.title)
                        UtilEvent.trackEvent("reward_location", "position", "unlock_drama")
                    }

                    override fun isNeedBlock(drama: DPDrama, index: Int, map: MutableMap<String, Any>?): Boolean {
                        ExtensionLog.log("isNeedBlock id:" + drama.id + " " + dpWidget!!.getCurrentDramaIndex(), "drama: ")
                        // Indices up to 999999 return false without a lookup, and only larger
                        // indices consult the stored lock state for this drama.
                        return if (dpWidget!!.getCurrentDramaIndex() <= 999999) {
                            false
                        } else {
                            SPFDramaEpisode.isEpisodeLock(drama.id, dpWidget!!.getCurrentDramaIndex())
                        }
                    }
                })
                // The widget's fragment is added with commitAllowingStateLoss, so the add still
                // goes through if state has already been saved.
                dramaFrag = dpWidget!!.fragment
                childFragmentManager.beginTransaction().add(com.shortvideo.app.hhdj.R.id.fl_frag_sub_container, dramaFrag!!).commitAllowingStateLoss()
                initDramaEpisode(it)
            }
        }

    }

    /**
     * Releases the SDK widget after the fragment's own teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        dpWidget?.destroy()
    }

    /**
     * Starts the reward video with this fragment as listener; if the fragment is detached and has
     * no activity, nothing is shown.
     */
    override fun onDramaEpisodeActionClick() {
        curDrama?.let { UtilEvent.trackEvent("click_window_drama_unlock_get", "drama_name", it.title) }
        activity?.let { AdLocalManager.showRewardVideo(it, "unLock_drama", this, "unlock_drama") }
    }

    override fun onDramaEpisodeCancelClick() {
        curDrama?.let { UtilEvent.trackEvent("click_window_drama_unlock_cancel", "drama_name", it.title) }
        // Jumps back to the episode before the first locked one: a stored free index of 5 moves
        // playback to index 4.
        dpWidget?.setCurrentDramaIndex(tempEpisodeLastFreeIndex - 1)
    }

    /**
     * Always returns true, so back never reaches the host directly; open popups swallow it, an
     * open panel is closed first, and only then is the fragment removed.
     */
    override fun onKeyCodeBack(): Boolean {
        if (popNormalReward.isShowing) return true
        if (popDramaEpisodeHint.isShowing) return true
        if (requireView().findViewById<View>(R.id.include_drama_episode)!!.visibility == View.VISIBLE) {
            hideDramaEpisode()
            return true
        }
        removeThis()
        return true
    }

    override fun onPopActionClick(position: String, params: Any?) {
        // Both the get button and the close button finish the unlock the same way.
        if (position == "normal_get" || position == "normal_close") {
            popNormalReward.dismiss()
            // Moves playback to the first episode unlocked by this reward, since
            // tempEpisodeLastFreeIndex still holds the value from before onRewardUser.
            dpWidget?.setCurrentDramaIndex(tempEpisodeLastFreeIndex)
            tempEpisodeCallback?.onDramaRewardArrived()
            // Cleared after use so a later popup action cannot report the same reward to the SDK
            // twice.
            tempEpisodeCallback = null
            popVideoWatchCoin.show(requireView().findViewById(R.id.root), tempShowCoinNum)
            // A coin flies from the centre of the root to the top coin icon; when it lands, the
            // counter animates and the account info is refreshed.
            showCoinAnim(true, UtilView.getViewCenterLocationInScreen(requireView().findViewById(R.id.root)), UtilView.getViewTopLeftLocationInScreen(requireView().findViewById(R.id.iv_top_coin)),
                requireView().findViewById(R.id.root)) {
                UtilView.animationCoinReward(requireView().findViewById(R.id.tv_circle_reward_hint_top), tempShowCoinNum) {}
                vmUserInfo?.refreshUserAccountInfo()
            }
            // The coin popup closes by itself after 3000 ms.
            requireView().findViewById<View>(R.id.root).postDelayed({
                popVideoWatchCoin.dismiss()
            }, 3000)
        }
    }

    /**
     * Marks two episodes free and moves the stored first locked index past them: with a stored
     * index of 5, episodes 5 and 6 are freed and 7 is stored. The unlock task count rises by 2 to
     * match.
     */
    override fun onRewardUser(coinNum: Int) {
        tempShowCoinNum = coinNum
        SPFDramaEpisode.apply {
            setEpisodeFree(tempDramaId, tempEpisodeLastFreeIndex)
            setEpisodeFree(tempDramaId, tempEpisodeLastFreeIndex + 1)
            setEpisodeLastFreeIndex(tempDramaId, tempEpisodeLastFreeIndex + 2)
        }
        SPFTaskRecord.taskDramaUnLock += 2
        vmTask?.dailyTaskRefreshLiveData?.postValue("drama_unLock")
        popDramaEpisodeHint.dismiss()
        popNormalReward.showDramaUnLockSucReward(requireView().findViewById(R.id.root), coinNum)

    }

    /**
     * Pauses the SDK fragment by calling its lifecycle method directly; nothing happens before
     * lazyLoad has created it.
     */
    override fun pauseVideo() {
        dramaFrag?.onPause()
    }

    /**
     * Closes the episode panel, then tells the widget to play the chosen index; before the widget
     * exists only the panel closes.
     */
    fun playEpisode(episodeIndex: Int) {
        hideDramaEpisode()
        ExtensionLog.log(episodeIndex, "episode Sel Index : ")
        dpWidget?.run { this.setCurrentDramaIndex(episodeIndex) }
    }

    override fun resumeVideo() {
        dramaFrag?.onResume()
    }

    override fun showView(type: String, obj: Any) {}

    override fun statusBar() {}

    inner class AdapterDramaEpisodePager(val item: DPDrama, fragmentManager: FragmentManager, lifecycle: Lifecycle) : FragmentStateAdapter(fragmentManager, lifecycle) {
        /**
         * One page per 30 episodes, rounded up, so 75 episodes give 3 pages and 60 give 2.
         */
        override fun getItemCount() = ceil(item.total / 30.0).toInt()
        override fun createFragment(position: Int): Fragment {
            // Each page gets its first episode number, which is 1, 31, 61 and so on, matching the
            // tab labels.
            return FragDramaEpisode.newInstance(position * 30 + 1, item)
        }
    }
}
