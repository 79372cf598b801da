package editor.core

import app.editor.tasks.EditObject2
import com.dalrelio.lseditor.components.ComponentBase
import com.lorvalor.partialblur.editor.PartialBlurEditor

interface AdvancedEditorHost : EditorHost {
    fun unregisterComponent(component: ComponentBase)

    object Defaults {
        // Every argument goes to addEditObject; start and duration default to -1L, track 0, autoAdd
        // true.
        fun openWithDefaults(editor: PartialBlurEditor, type: Class<*>, start: Long = -1L, duration: Long = -1L, track: Int = 0, autoAdd: Boolean = true): EditObject2 {
            @Suppress("UNCHECKED_CAST")
            return editor.addEditObject(type as Class<EditObject2>, start, duration, track, autoAdd)
        }
    }
}
