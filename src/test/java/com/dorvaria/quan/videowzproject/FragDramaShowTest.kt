/*
 * Robolectric tests that launch ActivityHome with a DPDrama, then drive FragDramaShow through the
 * text buttons of DPDramaFragment and check the page's views, shared preferences, SPF records and
 * the home's view-model LiveData. Each test begins with open(), which makes Lottie run
 * synchronously, launches drama 7 of 65 episodes at a chosen episode and runs the clock 500 ms.
 * The view helpers look views up inside the page's own view, so they fail once the page is gone.
 * page is looked up anew on each read, which lets tests assert that it was removed. Time passes
 * only through runClock.
 */
package com.dorvaria.quan.videowzproject

import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieTask
import com.bytedance.sdk.dp.DPDrama
import com.dorvaria.quan.videowzproject.activity.ActivityHome
import com.dorvaria.quan.videowzproject.fragment.FragDramaShow
import com.dorvaria.quan.videowzproject.spf.SPFDramaEpisode
import com.dorvaria.quan.videowzproject.spf.SPFTaskRecord
import com.dorvaria.quan.videowzproject.vm.*
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class FragDramaShowTest {
    private lateinit var activity: ActivityHome
    /**
     * Found by the fragment's class name as tag on every read, so it gives null once the page is
     * removed, which the closing tests rely on.
     */
    private val page get() = activity.supportFragmentManager.findFragmentByTag(FragDramaShow::class.java.name) as FragDramaShow?
    private fun <T : View> find(id: Int): T = page!!.requireView().findViewById(id)
    private fun text(id: Int) = find<TextView>(id).text.toString()
    /**
     * Exact match against the text of any shown TextView, so "4" does not match "14" or "第4集".
     */
    private fun shown(text: String) = shownViews().any { (it as? TextView)?.text == text }
    private fun panelShown() = find<View>(R.id.include_drama_episode).visibility == View.VISIBLE
    private fun circleFrame() = find<LottieAnimationView>(R.id.lav_drama_circle).frame
    /**
     * Takes the lap count before the slash, e.g. "3/8" gives 3; a label with no number, such as
     * "金蛋大奖", gives null, which ends the loop in the lap test.
     */
    private fun laps() = text(R.id.tv_drama_circle_num).substringBefore('/').toIntOrNull()

    private fun open(index: Int = 1) {
        // Lottie then runs its tasks inline on the calling thread, so the circle animation is
        // loaded without waiting on a background thread.
        LottieTask.EXECUTOR = java.util.concurrent.Executor { it.run() }
        // 65 episodes makes three 30-episode tabs; status is left at 0, which the page shows as
        // 已完结, unlike the switched drama's status 1.
        activity = launch(DPDrama().apply { id = 7; title = "剧"; total = 65; this.index = index })
        runClock(500)
    }

    @Test
    fun opensTheDramaAtItsStartEpisode() {
        open(3)
        assertEquals("剧", text(R.id.tv_drama_title))
        assertEquals("第3集 | 已完结", text(R.id.tv_drama_status))
        // The second text is DPDramaWidget's label: title, episode and state, with "playing"
        // stripped, so a playing episode 3 reads "剧 第3集".
        assertTrue(shown("剧·共65集") && shown("剧 第3集"))
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())
        // The page stores today's date, as yyyy-MM-dd, under watch_date_ plus the drama id in the
        // spf_drama_episode file.
        assertEquals(today, activity.getSharedPreferences("spf_drama_episode", 0).getString("watch_date_7", null))
    }

    @Test
    fun episodePanelTabsPagesAndClosing() {
        open()
        tap("选集")
        val tabs = find<TabLayout>(R.id.tl_drama_episode)
        // Tabs hold 30 episodes each, so 65 gives 1-30, 31-60 and a short last tab 61-65.
        assertEquals(listOf("1-30", "31-60", "61-65"), (0 until tabs.tabCount).map { (tabs.getTabAt(it)!!.customView as TextView).text })
        tap("61-65")
        // Only the chosen tab's episodes are shown: 65 is there, 66 is past the total and 4
        // belongs to the first tab.
        assertTrue(shown("65") && !shown("66") && !shown("4"))
        tap("1-30")
        tap("4")
        assertFalse(panelShown())
        assertEquals("第4集 | 已完结", text(R.id.tv_drama_status))
        tap("选集")
        // Tapping the area around the panel, found by this id name, also closes it.
        tap("fl_drama_episode_click_holder")
        assertFalse(panelShown())
    }

    @Test
    fun playPostsTheEpisodeAndPauseStopsTheCircle() {
        open(2)
        val vm = ViewModelProvider(activity)[VMDPDrama::class.java]
        // Playing posts the episode index and the drama id to the shared VMDPDrama.
        assertEquals(2, vm.dramaEpisodeIndexPlaying.value)
        assertEquals(7L, vm.dramaHistoryRefresh.value)
        // DPDramaWidget only pauses from playing and only continues from paused, so these two taps
        // stop and restart the circle.
        tap("暂停/继续")
        val paused = circleFrame()
        runClock(1000)
        assertEquals(paused, circleFrame())
        tap("暂停/继续")
        assertTrue(circleFrame() > paused)
    }

    @Test
    fun lapsPayCoinsAndTheEighthPaysTheGoldenEgg() {
        open()
        val before = laps()!!
        // 5 s of playing completes one lap, which also pays coins shown with a leading "+".
        runClock(5000)
        assertEquals(before + 1, laps())
        assertTrue(text(R.id.tv_coin_num).startsWith("+"))
        // A pause and continue in between must not count a lap of its own.
        tap("暂停/继续")
        tap("暂停/继续")
        assertEquals(before + 1, laps())
        // Runs until the label stops showing "n/8", which happens when the eighth lap ends.
        while (laps() != null) runClock(1000)
        assertEquals("金蛋大奖", text(R.id.tv_drama_circle_num))
        assertTrue(find<View>(R.id.lav_drama_circle_eight).isShown)
        // After 3 s the golden egg gives way to a fresh count, and the next 5 s lap brings it to
        // 1/8.
        runClock(3000)
        assertEquals("0/8", text(R.id.tv_drama_circle_num))
        runClock(5000)
        assertEquals("1/8", text(R.id.tv_drama_circle_num))
    }

    @Test
    fun anEpisodeWatchedToTheEndCountsTheTask() {
        open()
        // 播完 reports completion only while playing; the page then counts the watch task and posts
        // its name to VMTask.
        tap("播完")
        assertEquals(1, SPFTaskRecord.taskDramaWatch)
        assertEquals("drama_watch", ViewModelProvider(activity)[VMTask::class.java].dailyTaskRefreshLiveData.value)
    }

    @Test
    fun unlockFreesTwoEpisodesAndPlaysTheFirst() {
        // DPDramaWidget lets episodes up to 5 play and sends 6 to showAdIfNeeded, so the page
        // opens its unlock pop and marks 6 as locked.
        open(6)
        assertTrue(SPFDramaEpisode.isEpisodeLock(7, 6) && !SPFDramaEpisode.isEpisodeLock(7, 5))
        tap("看视频解锁2集")
        // Reads the reward from the one shown text ending in 金币, e.g. "+50金币" gives "+50".
        val coins = shownViews().filterIsInstance<TextView>().single { it.text.endsWith("金币") }.text.removeSuffix("金币").toString()
        assertEquals(8, SPFDramaEpisode.getEpisodeLastFreeIndex(7))
        // After unlocking, 7 is free and 8 stays locked, and the unlock task counts the 2
        // episodes.
        assertFalse(SPFDramaEpisode.isEpisodeLock(7, 7) || !SPFDramaEpisode.isEpisodeLock(7, 8))
        assertEquals(2, SPFTaskRecord.taskDramaUnLock)
        // Claiming calls the widget's reward callback, which raises its free limit by 2 and
        // restarts episode 6, now allowed to play.
        tap("领取")
        assertEquals("第6集 | 已完结", text(R.id.tv_drama_status))
        assertTrue(coins.startsWith("+") && shown(coins))
        // The coin message is gone again after 3 s.
        runClock(3000)
        assertFalse(shown(coins))
    }

    @Test
    fun cancelGoesBackToTheLastFreeEpisode() {
        open(6)
        // Cancelling the pop moves to episode 5, the last one that is not locked.
        tap("取消")
        assertEquals("第5集 | 已完结", text(R.id.tv_drama_status))
    }

    @Test
    fun switchedDramaTakesOverTitleStatusAndPanel() {
        open()
        // 换剧 reports drama 9001 with status 1 and 20 episodes, which fit in a single tab.
        tap("换剧")
        assertEquals("第1集 | 未完结", text(R.id.tv_drama_status))
        assertEquals("替身短剧 · 未完结 · 共20集", text(R.id.tv_drama_episode_title))
        assertEquals(1, find<TabLayout>(R.id.tl_drama_episode).tabCount)
    }

    @Test
    fun backClosesThePanelThenThePageAndIsSwallowedByAPop() {
        open(6)
        // With the unlock pop up, back is taken by the pop and the page stays.
        activity.onBackPressed()
        assertTrue(shown("看视频解锁2集"))
        tap("取消")
        tap("选集")
        // With the panel open, the first back closes only the panel and the second removes the
        // page.
        activity.onBackPressed()
        runClock(500)
        assertFalse(panelShown())
        activity.onBackPressed()
        runClock(500)
        assertNull(page)
    }

    @Test
    fun closeControlRemovesThePage() {
        open()
        // 关闭 invokes the close listener the page set on the widget's params.
        tap("关闭")
        assertNull(page)
    }

    @Test
    fun controlsPostToTheHomeWhichHidesAndPausesTheDrama() {
        open()
        val opera = ViewModelProvider(activity)[VMFragOpera::class.java].fragOperaLiveData
        // Share and cash-out post the name of the home fragment to show.
        tap("分享")
        assertEquals("frag_show_friend_activity", opera.value)
        tap("提现")
        assertEquals("frag_show_cash_common", opera.value)
        // Tapping the circle hides the page, and back on the home shows it again.
        tap("lav_drama_circle")
        assertTrue(page!!.isHidden)
        activity.onBackPressed()
        runClock(500)
        assertFalse(page!!.isHidden)
    }

    @Test
    fun homePausesAndResumesTheVideo() {
        open()
        // pauseVideo and resumeVideo, called by the home, stop and restart the circle just as the
        // player's own pause does.
        page!!.pauseVideo()
        val paused = circleFrame()
        runClock(1000)
        assertEquals(paused, circleFrame())
        page!!.resumeVideo()
        runClock(1000)
        assertTrue(circleFrame() > paused)
    }
}
