/*
 * Holds project state: canvas size and its width-to-height ratio, total time, version, an optional
 * playback clock and a list of edit objects.
 */
package com.dalrelio.lseditor.data

import app.editor.tasks.EditObject2
import editor.core.PlaybackClock

class EditorProject {
    var objectId: Int = 0
    var totalTime: Long = 0
    var version : String = "0"
    var canvasWidth  = 0
        private set
    var canvasHeight = 0
        private set
    var canvasRatio  = 0f
        private set
    fun setCanvasSize(canvasWidth: Int, canvasHeight: Int) {
        this.canvasWidth = canvasWidth
        this.canvasHeight = canvasHeight
        // Float division: 1920x1080 gives about 1.778, and a height of 0 gives Infinity or NaN
        // instead of throwing.
        canvasRatio = canvasWidth.toFloat() / canvasHeight
    }
    var frameTimer : PlaybackClock? = null
    val objectPool = mutableListOf<EditObject2>()
    companion object {
        const val TAG = "EditorProject"
    }
}
