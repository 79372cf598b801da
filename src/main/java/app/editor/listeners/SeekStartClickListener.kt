package app.editor.listeners

import android.graphics.drawable.AnimatedVectorDrawable
import android.view.View
import com.lorvalor.partialblur.activities.EditorActivity

class SeekStartClickListener(val editor: EditorActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        with(editor) {
            with(this.editor) {
                // Pauses and seeks to 0, then drops queued 101 messages, then scrolls the timeline
                // back to 0.
                pause()
                seek2(0, false)
                handler!!.removeMessages(101)
                timelineManager!!.onScroll(0)
            }
            (seekStartButton.drawable as AnimatedVectorDrawable).start()
        }
    }
}
