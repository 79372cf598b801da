/*
 * Holds one private AudioReaderListener whose callbacks do nothing, except that OnData accepts
 * every chunk of bytes by returning true.
 */
package com.dalrelio.lseditor.tools

import com.dalrelio.ffimp.AudioReaderListener

class AudioBeatFinder {

    private val listenerForST: AudioReaderListener = object : AudioReaderListener {
        override fun OnDestroy() {}
        override fun OnData(data: ByteArray): Boolean {
            return true
        }

        override fun OnStop() {}
        override fun OnFinished() {
        }
    }
}
