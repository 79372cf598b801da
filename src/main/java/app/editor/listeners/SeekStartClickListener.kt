package app.editor.listeners

import android.graphics.drawable.AnimatedVectorDrawable
import android.view.View
import app.editor.tasks.EditorBase
import com.lorvalor.partialblur.activities.EditorActivity

class SeekStartClickListener(val editor: EditorActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        with(editor) {
            with(this.editor) {
                // Pauses and seeks to 0, then drops queued MSG_ANIM_UPDATE messages, then scrolls the timeline
                // back to 0.
                pause()
                seek(0, false)
                handler!!.removeMessages(EditorBase.MessageHandler.MSG_ANIM_UPDATE)
                timelineManager!!.onScroll(0)
            }
            (seekStartButton.drawable as AnimatedVectorDrawable).start()
        }
    }
}
