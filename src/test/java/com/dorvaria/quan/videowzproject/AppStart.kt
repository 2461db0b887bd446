package com.dorvaria.quan.videowzproject

import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.ViewRootImpl
import android.view.WindowManagerGlobal
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.bytedance.sdk.dp.DPDrama
import com.dorvaria.quan.videowzproject.activity.ActivityHome
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import java.io.FileOutputStream
import java.time.Duration

/** Runs the main thread's clock, letting worker threads post back between its steps. */
internal fun runClock(ms: Long) = repeat((ms / 50).toInt()) {
    // The short real sleep lets worker threads finish and post before the clock moves on.
    Thread.sleep(2)
    // 50 ms steps: 1000 ms is 20 steps, and a remainder under 50 ms is dropped.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
}

private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

/** The views shown in every window, the activity's and the pops'. */
internal fun shownViews() = WindowManagerGlobal.getInstance().windowViews.flatMap { views(it) }.filter { it.isShown }

/** Taps the last shown view with that text or id name (through its clickable parent), then runs one second. */
internal fun tap(word: String) {
    // Ids in the app's 0x7f package are matched by entry name. Taking the last match means later
    // windows, such as pops, beat the page beneath.
    val v = shownViews().last { (it as? TextView)?.text?.toString() == word || it.id ushr 24 == 0x7f && it.resources.getResourceEntryName(it.id) == word }
    // Climbs to the nearest clickable ancestor, because inner texts take no clicks themselves.
    // Throws if there is none.
    generateSequence(v) { it.parent as? View }.first { it.isClickable }.performClick()
    runClock(1000)
}

/**
 * Launches ActivityHome with the drama, as the launcher does, minding three limits of Robolectric:
 * frames wait for the clock instead of moving it on, the page's endless circle loops on instead of
 * stopping after one repeat, and the window counts as visible to the app, so animations run.
 */
internal fun launch(drama: DPDrama): ActivityHome {
    // Paused before building, so frames follow the clock from the first layout.
    ShadowChoreographer.setPaused(true)
    val controller = Robolectric.buildActivity(ActivityHome::class.java, Intent().putExtra("drama", drama)).create().start().postCreate(null).resume()
    val circle = controller.get().findViewById<LottieAnimationView>(R.id.lav_drama_circle)
    // Reads private Lottie fields by name, so renamed fields make this throw.
    val drawable = LottieAnimationView::class.java.getDeclaredField("lottieDrawable").apply { isAccessible = true }.get(circle)
    val animator = LottieDrawable::class.java.getDeclaredField("animator").apply { isAccessible = true }.get(drawable)
    ValueAnimator::class.java.getDeclaredField("mRepeatCount").apply { isAccessible = true }.setInt(animator, ValueAnimator.INFINITE)
    controller.visible()
    (controller.get().window.decorView.parent as ViewRootImpl).dispatchAppVisibility(true)
    return controller.get()
}

/**
 * The app's start (mvn -B test -Dtest=AppStart): ActivityHome with the drama of -Ddrama.*, then
 * the -Dtaps (texts or view id names, "back" for the back key), then -Dseconds of the clock.
 * Prints the texts on screen and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    private fun prop(name: String, default: String): String = System.getProperty(name, default)

    @Test
    fun run() {
        val activity = launch(DPDrama().apply {
            // Defaults give a 65-episode drama opened at episode 1.
            id = prop("drama.id", "1001").toLong()
            title = prop("drama.title", "示例短剧")
            total = prop("drama.total", "65").toInt()
            status = prop("drama.status", "0").toInt()
            index = prop("drama.index", "1").toInt()
        })
        // One second first, so the page settles before the taps.
        runClock(1000)
        // Taps run in order, each followed by one second. "back" calls onBackPressed with no clock
        // after it.
        prop("taps", "").split(',').filter { it.isNotBlank() }.forEach { if (it == "back") activity.onBackPressed() else tap(it) }
        // For example, -Dseconds=3 runs 3000 ms in 60 steps.
        runClock(prop("seconds", "10").toLong() * 1000)
        shownViews().filterIsInstance<TextView>().forEach { if (it.text.isNotEmpty()) println(it.text) }
        val decor = activity.window.decorView
        // The decor must be laid out by now; a zero size makes createBitmap throw.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        // The pops show centred, which Robolectric does not place.
        WindowManagerGlobal.getInstance().windowViews.forEach {
            // Windows are drawn in order onto one bitmap, so pops land over the page.
            it.draw(Canvas(bitmap).apply { translate((decor.width - it.width) / 2f, (decor.height - it.height) / 2f) })
        }
        // The target directory must exist relative to the working directory.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, FileOutputStream("target/screen.png"))
        println("saved target/screen.png")
    }
}
