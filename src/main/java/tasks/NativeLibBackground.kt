/*
 * The contract for native-backed tasks: core and appId are settable, Create makes the handle, and
 * updateProgress reports progress per id.
 */
package tasks

import app.editor.tasks.NativeLib
import editor.core.EditorHost

/**
 * A NativeLib that owns a native handle (appId) made by Create() for the host core.
 */
interface NativeLibBackground : NativeLib {
    var core: EditorHost
    var appId: Long
    fun Create()
    fun updateProgress(id: Int, progress: Float)
}
