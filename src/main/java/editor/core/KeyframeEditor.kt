/*
 * Declares keyframe set, delete and lookup by Int frame, a keys array, current-frame setting, a
 * settings tab and teardown.
 */
package editor.core

interface KeyframeEditor {
    fun setKeyframe(frame: Int)
    fun deleteKeyframe(frame: Int)
    fun hasKeyframe(frame: Int): Boolean
    val keys: IntArray
    fun setCurrentFrame(frame: Int)
    fun openSettingsTab()
    fun destroy()
}
