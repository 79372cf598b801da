/*
 * Declares play, stop and seek commands plus access to an AudioComponent.
 */
package editor.core

import com.dalrelio.lseditor.components.AudioComponent

interface PlaybackControl {
    fun play()
    fun stop()
    fun seek(pos: Long)
    fun getAudioComponent(): AudioComponent
}
