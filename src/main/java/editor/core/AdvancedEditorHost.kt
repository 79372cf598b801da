package editor.core

import app.editor.tasks.EditObject2
import com.dalrelio.lseditor.components.ComponentBase
import com.lorvalor.partialblur.editor.PartialBlurEditor

interface AdvancedEditorHost : EditorHost {
    fun attachAudio(listener: ComponentBase)

    object Defaults {
        // Every argument goes to addObject; start and duration default to -1L, track 0, autoAdd
        // true.
        fun openWithDefaults(editor: PartialBlurEditor, index: Class<*>, start: Long = -1L, duration: Long = -1L, track: Int = 0, autoAdd: Boolean = true): EditObject2 {
            return editor.addObject(index, start, duration, track, autoAdd)
        }
    }
}
