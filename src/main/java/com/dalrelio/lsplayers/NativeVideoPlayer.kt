/*
 * A Kotlin front for a native video player from the lsplayers library, identified by id and by the
 * native handle that Init returns. Surface setup, prepare, speed and stop call native code
 * directly on the caller's thread. Seek, render, play, next frame, unconfigure, surface release
 * and destroy are posted as messages to a private HandlerThread, so that native work runs there
 * one message at a time in order. The on* methods forward events to listener with the player's id,
 * and onError seeks again to the last target.
 */
package com.dalrelio.lsplayers

import android.graphics.SurfaceTexture
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.Surface
import java.io.FileDescriptor
import java.lang.ref.WeakReference

open class NativeVideoPlayer(val id: Int) {

    private val TAG = "NativeVideoPlayerKOT"
    private var surfaceTexture: SurfaceTexture? = null
    /**
     * Reused 4x4 transform buffer; updateSurfaceTexture returns this same array, so each call
     * overwrites what an earlier caller received.
     */
    private val mat = FloatArray(16)
    /**
     * Last time passed to seek, or -1 before any seek; onError seeks to it again.
     */
    var targetTime: Long = -1

    var handlerThread: HandlerThread = HandlerThread("NativeThread")

    val handler: PlayerHandler
    var DEBUG = false

    private val playerId: Long

    var listener: PlayerListener? = null

    open class PlayerListener {
        open fun onFrameRendered(id: Int) {}
        open fun onSeekEnded(id: Int) {}
        open fun onStarted() {}
        open fun onVideoEnded(id: Int) {}
    }

    companion object {
        init {
            System.loadLibrary("lsplayers")
        }

        private const val MSG_SEEK = 0
        private const val MSG_RENDER = 2
        private const val MSG_PLAY = 1
        private const val MSG_NEXT_FRAME = 3
        private const val MSG_UNCONFIGURE = 4
        private const val MSG_RELEASE_SURFACE = 5
        private const val MSG_DESTROY = 6
    }

    private val lock = Object()

    class PlayerHandler(looper: Looper, player: NativeVideoPlayer) : Handler(looper) {
        // Held weakly so pending messages do not keep the player alive; once it is collected, each
        // message does nothing because of the ?. calls.
        private val playerRef = WeakReference(player)

        override fun handleMessage(msg: Message) {
            val player = playerRef.get()

            when (msg.what) {
                MSG_SEEK -> {
                    // obj is the boxed Long that seek stored.
                    val arg1: Long = msg.obj as Long
                    player?.seekToNat(arg1)
                }

                MSG_PLAY -> {
                    player?.playNat()
                }

                MSG_RENDER -> {
                    player?.renderFrameNat(player.playerId, msg.obj as Long)
                }

                MSG_NEXT_FRAME -> {
                    player?.nextFrameNat()
                }

                MSG_DESTROY -> {
                    player?.destroyNat()
                    // quitSafely ends the looper after the messages already due are handled, so
                    // nothing posted later runs.
                    looper.quitSafely()
                }

                MSG_RELEASE_SURFACE -> {
                    player?.releaseSurfaceNat()
                }

                MSG_UNCONFIGURE -> {
                    player?.unconfigureNat()
                }
            }
        }
    }

    init {
        // The thread must be started before its looper is read, because HandlerThread.getLooper
        // returns null for a thread that has not started.
        handlerThread.start()
        val looper = handlerThread.looper
        handler = PlayerHandler(looper, player = this)

        // Init runs on the constructing thread, not on the handler thread.
        playerId = Init(id)
    }

    private external fun Init(alloc_id: Int): Long
    private external fun setSurfaceNat(surface: Surface)
    private external fun prepareNat(file: String)
    private external fun prepareFDNat(file: FileDescriptor, offset: Long)
    private external fun setSpeedNat(speed: Float)
    private external fun releaseSurfaceNat()
    private external fun unconfigureNat()
    private external fun destroyNat()
    private external fun renderFrameNat(playerId: Long, target: Long)
    private external fun playNat()
    private external fun nextFrameNat()
    private external fun seekToNat(target: Long)
    private external fun stopNat()
    external fun getFramerate(): Int
    private external fun setSeek()

    fun createSurface(oesTextureId: Int) {
        // updateSurfaceTexture needs the GL context that owns this texture to be current on the
        // thread that calls it.
        surfaceTexture = SurfaceTexture(oesTextureId)
        val surface = Surface(surfaceTexture)
        setSurfaceNat(surface)
    }

    fun setSurface(surface: Surface) {
        setSurfaceNat(surface)
    }

    fun prepare(path: String) {
        prepareNat(path)
    }

    fun prepare(fd: FileDescriptor, offset: Long) {
        prepareFDNat(fd, offset)
    }

    fun setSpeed(rate: Float) {
        setSpeedNat(rate)
    }

    fun setTrim(start: Long, end: Long) {}

    fun renderFrame(time: Long) {
        handler.obtainMessage(MSG_RENDER).also {
            it.obj = time
            it.sendToTarget()
        }
    }

    fun play() {
        handler.obtainMessage(MSG_PLAY).sendToTarget()
    }

    fun nextFrame() {
        handler.obtainMessage(MSG_NEXT_FRAME).sendToTarget()
    }

    /**
     * setSeek runs on the caller's thread. The queue is then emptied, so every older seek, render,
     * play or other message that has not run yet is dropped, and this seek runs next.
     */
    fun seek(time: Long) {
        targetTime = time
        setSeek()
        handler.removeCallbacksAndMessages(null)
        handler.obtainMessage(MSG_SEEK).also {
            it.obj = time
            it.sendToTarget()
        }
    }

    /**
     * Runs at once on the caller's thread instead of waiting behind queued messages; unconfigure
     * and destroy do the same before they post.
     */
    fun stop() {
        stopNat()
    }

    fun unconfigure() {
        stopNat()
        handler.sendEmptyMessage(MSG_UNCONFIGURE)
    }

    fun releaseSurface() {
        handler.sendEmptyMessage(MSG_RELEASE_SURFACE)
    }

    fun destroy() {
        stopNat()
        handler.sendEmptyMessage(MSG_DESTROY)
    }

    /**
     * Any exception is caught, including the null surfaceTexture when createSurface was never
     * called. The matrix from the last successful call is then returned, or all zeros if no call
     * has succeeded yet.
     */
    fun updateSurfaceTexture(): FloatArray {
        try {
            surfaceTexture!!.updateTexImage()
            surfaceTexture!!.getTransformMatrix(mat)
        } catch (e: Exception) {
        }
        return mat
    }

    fun onFrameRender() {
        listener?.onFrameRendered(id)
    }

    fun onSeekEnd(oes: Boolean) {
        // oes is only logged.
        Log.d(TAG, "onSeekEnd() called with: oes = $oes")
        listener?.onSeekEnded(id)
    }

    fun onStart() {
        Log.d(TAG, "onStart: ")
        listener?.onStarted()
    }

    fun onVideoEnd() {
        Log.d(TAG, "onVideoEnd: ")
        listener?.onVideoEnded(id)
    }

    fun onDestroy() {
        Log.d(TAG, "onDestroy: ")
    }

    fun onError() {
        Log.e(TAG, "onError: ")
        // Reuses seek, which also empties the queue; with no earlier seek, this seeks to -1.
        this.seek(targetTime)
    }
}
