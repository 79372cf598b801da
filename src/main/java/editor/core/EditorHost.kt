/*
 * Declares what an editor host supplies: a Context, renderer and engine, component registration,
 * task posting, a readiness check, and update, prepare, end and next-frame calls.
 */
package editor.core

import android.content.Context
import app.editor.tasks.NativeLib
import com.dalrelio.lseditor.components.ComponentBase

interface EditorHost {
    fun getContext(): Context
    fun update()
    fun prepare()
    fun post(task: Runnable)
    fun isReady(): Boolean
    fun getRenderer(): NativeLib
    fun getEngine(): RenderPipeline
    fun registerComponent(component: ComponentBase)
    fun end()
    fun nextFrame()
}
