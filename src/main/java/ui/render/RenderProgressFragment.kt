/*
 * Shows render progress as a bar plus percentage text, with a cancel button that gets both a
 * long-click and a click listener built around this fragment. onCreateView inflates the layout,
 * then onViewCreated looks up the views; updateProgress writes to them only once the bar has been
 * found. Each lifecycle callback just logs its name through log, which writes to logcat and the
 * shared Logger.
 */
package ui.render

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dalrelio.blurvideoeditor.R
import app.editor.tasks.Logger

class RenderProgressFragment : Fragment() {
    private var progressBar: ProgressBar? = null
    private lateinit var progressText: TextView
    /**
     * Last percentage drawn; it starts at INITIAL_PROGRESS, so an update of 0 on a fresh fragment
     * draws nothing.
     */
    private var lastProgress = INITIAL_PROGRESS
    var onCancel: (() -> Unit)? = null

    init {
        log("init()")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        log("onViewCreated() savedState:${savedInstanceState != null}")
        progressBar = view.findViewById(R.id.progressbar)
        progressText = view.findViewById(R.id.textview)

        view.findViewById<Button>(R.id.cancel_button).run {
            setOnLongClickListener(LongClickListener(this@RenderProgressFragment))
            setOnClickListener(ClickListener(this@RenderProgressFragment))
        }

    }

    fun  updateProgress(progressRatio: Float) {
        // A ratio in 0..1 becomes a whole percent, truncated toward zero: 0.456 gives 45.6 and
        // then 45.
        val progress = (progressRatio * 100).toInt()
        if(lastProgress != progress) {
            // Before onViewCreated progressBar is null, so the update is dropped without touching
            // lastProgress and a later call with the same value still draws; progressText is
            // assigned together with progressBar, so it is ready here.
            progressBar?.run {
                lastProgress = progress
                setProgress(progress)
                progressText.text = "$progress%"
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        log("onCreate: SavedState:${savedInstanceState != null}")

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        log("onCreateView() savedState:${savedInstanceState != null}")

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.frag_progress, container, false)
    }



    override fun onDestroy() {
        super.onDestroy()
        log("onDestroy")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        log("onDestroyView")

    }

    override fun onDetach() {
        super.onDetach()
        log("onDetach")
    }

    // Logs to logcat (stdout if that fails) and forwards to the shared log sink when one is set
    private fun log(msg: String) {
        try {
            Log.d("RenderProgressFrag", msg)
        } catch (e: Exception) {
            println("RenderProgressFrag" + ' ' + msg)
        }
        Logger.logger?.log("RenderProgressFrag", msg)
    }

    companion object {

        const val INITIAL_PROGRESS = 0
    }



}
