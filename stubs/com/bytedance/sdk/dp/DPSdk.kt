// Stand-in for the short-drama player SDK (com.bytedance.sdk.dp), which can't be had here.
// It plays nothing: it shows the drama and episode as text and has controls to drive the callbacks.
package com.bytedance.sdk.dp

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import java.io.Serializable

private const val FREE = 5

object DPSdk {
    fun factory() = this
    fun createDramaDetail(params: DPWidgetDramaDetailParams): IDPWidget = DPDramaWidget(params)
}

interface IDPWidget {
    val fragment: Fragment
    fun setCurrentDramaIndex(index: Int)
    fun getCurrentDramaIndex(): Int
    fun destroy()
}

class DPDrama : Serializable {
    var id = 0L
    var title: String? = null
    var status = 0
    var total = 0
    var coverImage: String? = null
    var scriptAuthor: String? = null
    var scriptName: String? = null
    var type: String? = null
    var desc: String? = null
    var index = 1
}

class DPWidgetDramaDetailParams private constructor() {
    internal var mDrama: DPDrama? = null
    internal var mListener: IDPDramaListener? = null
    var mCloseListener: View.OnClickListener? = null

    fun drama(drama: DPDrama) = apply { mDrama = drama }
    fun listener(listener: IDPDramaListener) = apply { mListener = listener }

    companion object {
        fun obtain() = DPWidgetDramaDetailParams()
    }
}

interface IDPDramaListener {
    fun onDramaSwitch(map: MutableMap<String, Any>?) {}
    fun onDPVideoPlay(map: MutableMap<String, Any>?) {}
    fun onDPVideoPause(map: MutableMap<String, Any>?) {}
    fun onDPVideoContinue(map: MutableMap<String, Any>?) {}
    fun onDPVideoCompletion(map: MutableMap<String, Any>?) {}
    fun showAdIfNeeded(drama: DPDrama, callback: Callback?, map: MutableMap<String, Any>?) {}
    fun isNeedBlock(drama: DPDrama, index: Int, map: MutableMap<String, Any>?): Boolean = false

    interface Callback {
        fun onDramaRewardArrived()
    }
}

internal class DPDramaWidget(internal val params: DPWidgetDramaDetailParams) : IDPWidget {
    private val handler = Handler(Looper.getMainLooper())
    private val start = Runnable { startEpisode() }
    private var drama = params.mDrama!!
    private var index = drama.index
    private var free = FREE
    internal var state = ""
    override val fragment = DPDramaFragment().also { it.widget = this }

    override fun setCurrentDramaIndex(index: Int) {
        this.index = index
        handler.removeCallbacks(start)
        handler.post(start)
    }

    override fun getCurrentDramaIndex() = index

    override fun destroy() = handler.removeCallbacksAndMessages(null)

    private fun map() = mutableMapOf<String, Any>("drama_id" to drama.id, "index" to index)

    private fun startEpisode() {
        val l = params.mListener ?: return
        if (index <= free && !l.isNeedBlock(drama, index, map())) {
            state = "playing"
            l.onDPVideoPlay(map())
        } else {
            state = " 待解锁"
            l.showAdIfNeeded(drama, object : IDPDramaListener.Callback {
                override fun onDramaRewardArrived() {
                    free += 2
                    setCurrentDramaIndex(index)
                }
            }, map())
        }
        show()
    }

    /** Pauses or continues what is playing; nothing else. */
    fun pause(paused: Boolean) {
        if (state != (if (paused) "playing" else " 已暂停")) return
        state = if (paused) " 已暂停" else "playing"
        params.mListener?.run { if (paused) onDPVideoPause(map()) else onDPVideoContinue(map()) }
        show()
    }

    fun complete() {
        if (state != "playing") return
        params.mListener?.onDPVideoCompletion(map())
        if (index < drama.total) setCurrentDramaIndex(index + 1)
    }

    fun switchDrama() {
        params.mListener?.onDramaSwitch(mutableMapOf(
            "drama_id" to 9001L, "status" to 1, "total" to 20, "title" to "替身短剧", "cover_image" to "",
            "script_author" to "", "script_name" to "替身短剧", "type" to "", "desc" to ""
        ))
        drama = DPDrama().apply { id = 9001; title = "替身短剧"; status = 1; total = 20 }
        free = FREE
        setCurrentDramaIndex(1)
    }

    fun show() {
        fragment.label?.text = "${drama.title} 第${index}集" + state.removePrefix("playing")
    }
}

class DPDramaFragment : Fragment() {
    internal var widget: DPDramaWidget? = null
    internal var label: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val c = requireContext()
        val w = widget!!
        val box = LinearLayout(c).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setBackgroundColor(0xFF111111.toInt())
        }
        label = TextView(c).apply { setTextColor(Color.WHITE); textSize = 18f }
        box.addView(label)
        mapOf<String, (View) -> Unit>(
            "关闭" to { w.params.mCloseListener?.onClick(it) }, "暂停/继续" to { w.pause(w.state == "playing") },
            "播完" to { w.complete() }, "换剧" to { w.switchDrama() }
        ).forEach { (t, a) -> box.addView(Button(c).apply { text = t; setOnClickListener(a) }, -2, -2) }
        w.show()
        return box
    }

    override fun onResume() {
        super.onResume()
        widget?.pause(false)
    }

    override fun onPause() {
        super.onPause()
        widget?.pause(true)
    }
}
