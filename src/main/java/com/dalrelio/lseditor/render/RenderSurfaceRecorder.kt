/*
 * Encodes whatever is drawn onto a codec-created input surface as H.264 (AVC) video and passes
 * each encoded sample to an OutputListener. prepareInputSurface configures and starts the encoder
 * in asynchronous mode, after which CodecCallback receives output buffers, format changes and
 * errors on the codec's own thread. The track index returned by the listener's onFormatChanged is
 * stored and sent with each later sample. An end-of-stream buffer or a codec error ends in
 * release(), which frees the encoder and surface under the same lock used while draining output.
 */
package com.dalrelio.lseditor.render

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.util.Log
import android.view.Surface
import app.editor.tasks.Logger
import java.io.IOException
import java.nio.ByteBuffer

class RenderSurfaceRecorder {
    interface OutputListener {
        fun onEncodingFinished()
        fun onEncodingError()
        fun onSampleData(trackIndex: Int, data: ByteBuffer, info: MediaCodec.BufferInfo)
        fun onFormatChanged(mediaFormat: MediaFormat): Int
    }

    /**
     * Must be assigned before prepareInputSurface starts the encoder, because every callback reads
     * it without a check.
     */
    lateinit var mListener: OutputListener
    var encoder: MediaCodec? = null
    private var inputSurface: Surface? = null
    /**
     * Stays -1 until the listener answers onFormatChanged, so samples are tagged with whatever
     * index the listener chose.
     */
    var trackIndex: Int = -1
        private set
    /**
     * Held both while an output buffer is handed out and while release() tears down, so a buffer
     * is never read from a codec being stopped.
     */
    private val lock = Any()
    private val callback = CodecCallback()

    @Throws(IOException::class)
    fun prepareInputSurface(
        width: Int,
        height: Int,
        bitrate: Int,
        frameRate: Int
    ): Surface? {
        // The surface colour format makes the encoder take frames from the Surface created below
        // rather than from input byte buffers.
        val format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height)
        format.setInteger(
            MediaFormat.KEY_COLOR_FORMAT,
            MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface
        )
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate)
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate)
        // Requests a key frame every 2 seconds of video.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2)
        // In asynchronous mode MediaCodec requires the callback to be set before configure.
        encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC)
        encoder!!.let { encoder ->
            encoder.setCallback(callback)
            encoder.configure(
                format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE
            )
            // The input surface can only be created after configure and before start.
            inputSurface = encoder.createInputSurface()
            encoder.start()
            return inputSurface
        }
    }

    private inner class CodecCallback : MediaCodec.Callback() {
        /**
         * Nothing to do here, since frames arrive through the input surface.
         */
        override fun onInputBufferAvailable(codec: MediaCodec, index: Int) {}
        override fun onOutputBufferAvailable(
            codec: MediaCodec,
            index: Int,
            bufferInfo: MediaCodec.BufferInfo
        ) {
            synchronized(lock) {
                // After release() has cleared the encoder, late buffers are dropped.
                if (encoder == null) return
                val buffer = codec.getOutputBuffer(index)!!
                // The listener must finish with the buffer before it is handed back to the codec
                // on the next line.
                mListener.onSampleData(trackIndex, buffer, bufferInfo)
                try {
                    codec.releaseOutputBuffer(index, false)
                } catch (e: Exception) {
                    mListener.onEncodingError()
                    return
                }
                // release() takes the same lock again while it is held here; JVM monitors are
                // reentrant, so this does not deadlock.
                if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                    try {
                        // If Log.d throws, the message goes to standard output instead.
                        Log.d("RenderSurfaceRecorder", "drainEncoder: EOS")
                    } catch (e: Exception) {
                        println("RenderSurfaceRecorder drainEncoder: EOS")
                    }
                    Logger.logger?.log("RenderSurfaceRecorder", "drainEncoder: EOS")
                    mListener.onEncodingFinished()
                    release()
                }
            }
        }

        override fun onOutputFormatChanged(
            codec: MediaCodec,
            mediaFormat: MediaFormat
        ) {
            try {
                Log.d("RenderSurfaceRecorder", "onOutputFormatChanged: ")
            } catch (e: Exception) {
                println("RenderSurfaceRecorder onOutputFormatChanged: ")
            }
            Logger.logger?.log("RenderSurfaceRecorder", "onOutputFormatChanged: ")
            // Assigned outside the lock; samples that arrive earlier carry -1.
            trackIndex = mListener.onFormatChanged(mediaFormat)
        }

        /**
         * Errors are logged and reported to the listener, and the encoder is released.
         */
        override fun onError(
            codec: MediaCodec,
            codecException: MediaCodec.CodecException
        ) {
            val error = "onError: " + codecException.message
            try {
                Log.d("RenderSurfaceRecorder", error)
            } catch (e: Exception) {
                println("RenderSurfaceRecorder $error")
            }
            Logger.logger?.log("RenderSurfaceRecorder", error)
            mListener.onEncodingError()
            release()
        }
    }

    /**
     * Safe to call more than once: each resource is nulled after being freed, so a repeated call
     * only logs.
     */
    fun release() {
        val msg = "Release"
        try {
            Log.d("RenderSurfaceRecorder", msg)
        } catch (e: Exception) {
            println("RenderSurfaceRecorder $msg")
        }
        Logger.logger?.log("RenderSurfaceRecorder", "Release")
        synchronized(lock) {
            if (encoder != null) {
                try {
                    encoder!!.stop()
                    encoder!!.release()
                    encoder = null
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if (inputSurface != null) {
                try {
                    inputSurface!!.release()
                    inputSurface = null
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
