package com.dalrelio.lseditor.render

import android.content.Context
import android.content.ContentValues
import android.content.Intent
import android.media.MediaCodec
import android.media.MediaFormat
import android.media.MediaMuxer
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.util.Log
import android.view.Surface
import app.editor.tasks.Logger
import app.editor.tasks.NativeLib
import app.render.tasks.ViewRefreshTask
import app.render.tasks.ViewResetTask
import app.render.tasks.ViewScaleTask
import com.dalrelio.lseditor.audio.AudioMixer
import com.dalrelio.lseditor.audio.DataReader
import com.dalrelio.lseditor.audio.DataReaderST
import com.dalrelio.lseditor.components.ComponentBase
import com.dalrelio.lseditor.data.EditorProject
import editor.core.EditorHost
import editor.core.GlFrameUpdater
import editor.core.GlInitializable
import editor.core.PlaybackClock
import editor.core.PlaybackControl
import editor.core.RenderPipeline
import editor.core.RenderTarget
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Runs one export of the project to an MP4 file. Components register their roles through
 * registerComponent. startRender opens the muxer and the encoder's input surface, then starts the
 * GL render thread. The video and audio encoders hand their formats and samples back through
 * videoListener and audioListener. checkComplete finishes the file once both paths are done.
 */
open class RenderBase : GLRenderer.GLRendererListener, EditorHost {
    lateinit var project: EditorProject
    /**
     * Both width and height must be non-zero before startRender, which throws otherwise; in
     * portrait mode they are swapped for the encoder.
     */
    var width: Int = 0
    var height: Int = 0
    /**
     * Passed unchanged to the encoder together with bitRate when its input surface is prepared.
     */
    var frameRate: Int = 0
    var bitRate: Int = 0

    // RENDER
    lateinit var movieManager: RenderPipeline
    lateinit var nativeLib: NativeLib

    private lateinit var context: Context
    lateinit var mainHandler: Handler
    lateinit var filePath: String
    lateinit var relativePath: String
    var portrait: Boolean = false
    /**
     * Upper bounds of the AVC encoder's supported widths and heights, filled in by
     * prepare(context).
     */
    var maxWidth = 0
    var maxHeight = 0

    // AUDIO
    private val audioMixer : AudioMixer = AudioMixer()
    /**
     * Set by the audio mixer's onComplete; checkComplete ignores it when no audio source was
     * registered.
     */
    private var audioDone = false
    /**
     * Becomes true only when registerComponent sees a PlaybackControl that has an audio component,
     * so a project without one muxes video alone.
     */
    private var audioEnabled = false
    /**
     * Handshake flag: the video format callback waits on stateCondition until this is true, as
     * long as audio is enabled.
     */
    private var audioTrackAdded = false

    // VIDEO
    var outputUri : Uri? = null
    private val videoEncoder : RenderSurfaceRecorder = RenderSurfaceRecorder()
    private var muxer: MediaMuxer? = null
    /**
     * True once a format callback has called muxer.start(); sample callbacks drop data until then,
     * and releaseMuxer clears it.
     */
    private var muxerStarted = false
    private var videoTrackAdded = false
    /**
     * Set by onEncodingFinished; together with audioDone and muxerStarted it decides when
     * checkComplete finalises the file.
     */
    private var videoComplete  = false

    // GL
    lateinit var frameTimer: PlaybackClock
    /**
     * Guards startRender against a second run; set true in startRender and cleared by
     * checkComplete or stop.
     */
    var rendering: Boolean = false
    private var renderThread: GLRenderer? = null

    /**
     * Components whose glInit runs once on the render thread in onInit, in registration order.
     */
    private val glInitList: ArrayList<GlInitializable> = ArrayList()
    /**
     * Components whose glUpdate runs every frame in onFrame, before the native draw.
     */
    private val glUpdateList: ArrayList<GlFrameUpdater> = ArrayList()

    // OTHER
    @JvmField val renderListeners = ArrayList<RenderListener>()
    private val stateLock = ReentrantLock()
    /**
     * The two format callbacks use this condition to wait for each other's track before either
     * starts the muxer.
     */
    private val stateCondition = stateLock.newCondition()

    // Logs to logcat (stdout when logcat is unavailable) and to the shared log sink.
    private fun String.debugLog() {
        try {
            Log.d("RenderBase", this)
        } catch (e: Exception) {
            println("RenderBase $this")
        }
        Logger.logger?.log("RenderBase", this)
    }

    // Logs to the shared log sink, or to logcat when no sink is set.
    private fun String.errorLog() {
        Logger.LogHelper.logError("RenderBase", this)
    }

    /**
     * The native renderer is initialised with the project size first, so the GL components that
     * follow can use it; the pipeline then seeks to 0.
     */
    override fun onInit() {
        "GLRenderer onInit: ".debugLog()
        getRenderer().init(width, height, portrait)
        for (listener in glInitList) listener.glInit()
        for (l in renderListeners) l.onInit()
        getEngine().seek(0)
    }

    /**
     * Either encoder path may call this, so whichever finishes last finalises the file. With no
     * audio, video completion alone is enough. It releases the muxer, then publishes the output.
     * On Q and later that means clearing IS_PENDING on the MediaStore entry; below Q it means a
     * media-scanner broadcast for filePath. A view refresh is then posted.
     */
    fun checkComplete() {
        "checkComplete: ".debugLog()
        synchronized(stateLock) {
            if (videoComplete && (audioDone || !audioEnabled) && muxerStarted) {
                releaseMuxer()
                // The render is over once the file is complete, so a later startRender runs again.
                rendering = false
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val contentResolver = context.contentResolver
                    val videoContentValues = ContentValues().apply {
                        put(MediaStore.Video.Media.IS_PENDING, 0)
                    }
                    contentResolver.update(outputUri!!, videoContentValues, null, null)
                } else {
                    val outputFile = File(filePath)
                    if (outputFile.exists()) {
                        val mediaPathIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).apply { data = Uri.fromFile(outputFile) }
                        context.sendBroadcast(mediaPathIntent)
                    }
                }
                mainHandler.post(ViewRefreshTask(this))
            }
        }
    }

    @Throws(IOException::class)
    open fun prepare(context: Context) {
        this.context = context
        mainHandler = Handler(context.mainLooper)
        // A throwaway AVC encoder is created only to read its size ranges, then released at once.
        val codec = MediaCodec.createEncoderByType("video/avc")
        val capabilities = codec.codecInfo.getCapabilitiesForType("video/avc")
        Logger.LogHelper.logInfo("RenderBase", "MIME TYPE: " + capabilities.mimeType)
        val w = capabilities.videoCapabilities.supportedWidths
        val h = capabilities.videoCapabilities.supportedHeights
        Logger.LogHelper.logInfo("RenderBase", "Dims Low:" + w.lower + "x" + h.lower + " Hight:" + w.upper + "x" + h.upper)
        codec.release()
        maxHeight = h.upper
        maxWidth = w.upper
    }

    fun startRender() {
        synchronized(stateLock) {
            if (rendering) {
                "RenderBase already Running!".debugLog()
                return
            }
        }
        if ((width == 0) || (height == 0)) throw Exception("Project size is not provided!")
        // Every object in the pool is loaded with this host before the muxer or encoder exists.
        for (obj in project.objectPool) obj.load(this)

        // 출력 파일 설정
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10 부터는 MediaStore를 통해 File을 생성해야 합니다.
            val contentResolver = context.contentResolver
            val videoCollection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            val videoContentValues = ContentValues().apply {
                // On Q and later filePath serves as the display name, and relativePath places the
                // entry in the collection.
                put(MediaStore.Video.Media.DISPLAY_NAME, filePath)
                // The entry stays pending, hidden from other apps, until checkComplete sets
                // IS_PENDING back to 0.
                put(MediaStore.Video.Media.IS_PENDING, 1)
                put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
                put(MediaStore.Video.Media.RELATIVE_PATH, relativePath)
            }
            outputUri = contentResolver.insert(videoCollection, videoContentValues)
            val pfd: ParcelFileDescriptor? = contentResolver.openFileDescriptor(outputUri!!, "w")
            ("configureMuxer: $outputUri").debugLog()
            muxer = MediaMuxer(pfd!!.fileDescriptor, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            pfd.close() // close early
        } else {
            muxer = MediaMuxer(filePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        }
        // Portrait output is encoded landscape and rotated by the container hint. For example,
        // width 1080 and height 1920 become a 1920x1080 encoder with a 90-degree hint.
        if (portrait) muxer!!.setOrientationHint(90)
        "Muxer Configured!".debugLog()
        val encoderSurface : Surface? = try {

            videoEncoder.mListener = videoListener
            if (portrait)
                videoEncoder.prepareInputSurface(height, width, bitRate, frameRate)
            else videoEncoder.prepareInputSurface(width, height, bitRate, frameRate)
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        // These flags are set before the audio mixer and the render thread start, so that the
        // track handshake and checkComplete see only this run's events.
        videoTrackAdded = false
        videoComplete = false
        audioTrackAdded = false
        audioDone = false
        // The playback clock restarts from zero for every run, so renderFrame's end test and the
        // progress values start from the beginning.
        frameTimer.trySeek(0)
        frameTimer.start()
        rendering = true
        // The mixer is started only when an audio source was registered; otherwise the video
        // format callback does not wait for an audio track.
        if (audioEnabled) {
            audioMixer.totalTime = project.totalTime
            audioMixer.callback = audioListener
            Log.d("AudioMixer", "start: ")
            audioMixer.handler.sendEmptyMessage(0)
        }
        // The GL render thread draws into the encoder's input surface and calls back into this
        // host through the GLRendererListener methods.
        val thread = GLRenderer(encoderSurface!!, this)
        renderThread = thread
        // 2: start message
        thread.drawHandler.sendEmptyMessage(2)
    }
    /**
     * Sends the clock's current position to the render thread, but only while a render is running;
     * otherwise the call does nothing.
     */
    fun notifySeek() {
        synchronized(stateLock) {
            if (this.rendering) {
                val time = frameTimer.getPosition()
                // 3: seek message
                val msg = renderThread!!.drawHandler
                    .obtainMessage(3, time)
                msg.sendToTarget()
            }
        }
    }
    /**
     * Called for each swapped frame. It either draws the next frame at the clock's duration or
     * ends the render near the project's end.
     */
    fun renderFrame() {
        if (!rendering) {
            "onDrawFrame: IS NOT Rendering!".debugLog()
            return
        }
        // The end test fires 16666 units before totalTime. For example, with totalTime 10_000_000
        // the render ends once the position reaches 9_983_334.
        if (frameTimer.getPosition() >= project.totalTime - 16666)
            end()
        else {
            frameTimer.isPlaying()
            getEngine().renderFrame(frameTimer.getDuration())
        }
    }
    /**
     * Clearing muxerStarted first makes any later sample callback drop its data. Callers must make
     * sure muxer is non-null.
     */
    fun releaseMuxer() {
        muxerStarted = false
        muxer!!.release()
        muxer = null
        "Muxer Released".debugLog()
    }

    interface RenderListener {
        fun onPrepare()
        fun onProgress(progress: Float)
        fun onRenderComplete()
        fun onInit()
    }

    /**
     * Callbacks from the surface recorder that carry the video track into the muxer.
     */
    val videoListener = object : RenderSurfaceRecorder.OutputListener {
        override fun onEncodingFinished() {
            "video encode Compolete".debugLog()
            videoComplete = true
            checkComplete()
        }

        // An encoder error ends the render as a cancel does: the unfinished output is dropped.
        override fun onEncodingError() {
            stop()
        }

        // Adds the video track, then wakes any waiting audio callback. It waits for the audio
        // track when audio is enabled, because MediaMuxer needs every track added before start.
        // The first callback to reach the start check starts the muxer. It returns -1 when no
        // render is running.
        override fun onFormatChanged(format: MediaFormat): Int {
            stateLock.withLock {
                if (!rendering) return -1
                val trackNumber = muxer!!.addTrack(format)
                videoTrackAdded = true
                stateCondition.signalAll()
                while (audioEnabled && !audioTrackAdded) stateCondition.await()
                if (!muxerStarted) {
                    "Muxer Started By Video".debugLog()
                    muxer!!.start()
                    muxerStarted = true
                }
                return trackNumber
            }
        }

        // Writes one encoded video sample and posts the progress. For example, presentationTimeUs
        // 5_000_000 with totalTime 10_000_000 gives 5000/10000 = 0.5; both are divided by 1000 in
        // integers first.
        override fun onSampleData(trackIdx: Int, byteBuffer: ByteBuffer, bufInfo: MediaCodec.BufferInfo) {
            synchronized(stateLock) {
                if (!rendering) "SurfafceListener: status is not rendering".debugLog()
            }
            // Samples that arrive before both tracks are added and the muxer has started are
            // dropped.
            if (!muxerStarted) {
                "onDataAvailable: Muxer is not started!!!!!!".errorLog()
                return
            }
            try {
                muxer!!.writeSampleData(trackIdx, byteBuffer, bufInfo)
                val progress = (bufInfo.presentationTimeUs/1000).toFloat()/(project.totalTime/1000).toFloat()
                mainHandler.post(ViewScaleTask(this@RenderBase, progress))
            } catch (e: Exception) {}
        }
    }
    val audioListener = object : AudioMixer.MixCallback {
        override fun onStatus(state: String?) {
            "audioListener: $state".debugLog()
        }

        override fun onError(code: Int, e: Exception?) {
            "audioListener error:$e code:$code".errorLog()
        }
        // Unlike the video side, this waits for the video track unconditionally, since a running
        // mixer means a video track will also come.
        override fun onFormatChanged(format: MediaFormat?): Int {
            "AudioListener onFormatChanged: ".debugLog()
            stateLock.withLock {
                if (!rendering) return -1
                val trackNumber = muxer!!.addTrack(format)
                audioTrackAdded = true
                stateCondition.signalAll()
                while (!videoTrackAdded) stateCondition.await()
                if (!muxerStarted) {
                    muxer!!.start()
                    muxerStarted = true
                    "Muxer Started by AUDIO!".debugLog()
                }
                return trackNumber
            }
        }

        // Marks the audio path as finished and lets checkComplete decide whether the file is now
        // complete.
        override fun onComplete() {
            "AUDIO onComplete!!".debugLog()
            synchronized(stateLock) {
                audioDone = true
                checkComplete()
            }
        }
        // Audio samples are written only once the muxer has started; earlier ones are dropped.
        override fun onData(trackIdx: Int, bytes: ByteBuffer?, bufferInfo: MediaCodec.BufferInfo?) {
            synchronized(stateLock) { if (!rendering) "AudioListener : status is not rendering".debugLog() }
            try {
                if (muxerStarted) muxer!!.writeSampleData(trackIdx, bytes, bufferInfo!!)
            } catch (e: Exception) {
                // TODO: Muxer 쓰기 오류 처리
            }
        }
    }
    /**
     * Stops the render thread's drawing and signals end of input on the encoder's surface, so no
     * more frames are accepted.
     */
    override fun end() {
        "end call".debugLog()
        renderThread!!.stopRequest()
        videoEncoder.encoder!!.signalEndOfInputStream()
    }

    /*
    OVERRIDES
     */
    override fun registerComponent(component: ComponentBase) {
        if (component is GlInitializable) {
            "addToGLInitList()".debugLog()
            glInitList.add(component)
        }
        if (component is GlFrameUpdater) {
            "addToGLUpdateList()".debugLog()
            glUpdateList.add(component)
        }
        if (component is RenderTarget) {
            "addToMovieManager()".debugLog()
            getEngine().addTarget(component)
        }
        if (component is PlaybackControl) {
            "addToAudioManager()".debugLog()
            // Depends on prepare(context) having run, since context is lateinit.
            val readerContext = context
            val audioTarget = component.getAudioComponent()
            if (audioTarget != null) {
                // Audio targets at speed 1 are read directly with DataReader; any other speed goes
                // through DataReaderST.
                audioEnabled = true
                audioMixer.sources.add(
                    if (audioTarget.getSpeed() == 1f) {
                        Log.d("AudioMixer", "addAudioObject: NORMAL READ")
                        DataReader(readerContext, audioTarget)
                    } else {
                        Log.d("AudioMixer", "addAudioObject: SoundT READ")
                        DataReaderST(readerContext, audioTarget)
                    }
                )
            } else Log.d("AudioMixer", "addAudioObject: No AudioComponent!")
        }
    }
    override fun getContext(): Context {
        return context
    }

    override fun getEngine(): RenderPipeline {
        return movieManager
    }

    override fun getRenderer(): NativeLib {
        return nativeLib
    }

    /**
     * Always reports false.
     */
    override fun isReady(): Boolean {
        return false
    }

    /**
     * Runs each frame step under the same lock as stop, so a cancel can't interleave with
     * renderFrame or end.
     */
    override fun onFrameSwapped() {
        stateLock.withLock {
            renderFrame()
        }
    }
    /**
     * Components update their state for the frame time before the native renderer draws that
     * frame.
     */
    override fun onFrame(time: Long) {
        for (comp in glUpdateList) comp.glUpdate(time)
        getRenderer().draw(time)
    }

    fun onSeek() {
        "onSeek: ".debugLog()
        notifySeek()
    }

    fun onVideoEnd() {
        "OnVideoEnd: ".debugLog()
    }

    fun onAudioEnd() {
    }

    override fun nextFrame() {
        notifySeek()
    }

    override fun post(job: Runnable) {
        // 4: request message, run on the render thread
        renderThread?.drawHandler?.obtainMessage(4, job)?.sendToTarget()
    }

    // The render thread holds no GL objects of its own; components free theirs in destroy().
    override fun onRelease() {}

    override fun update() {}

    override fun prepare() {}

    /**
     * Stops a running render: the render thread, the encoder, the audio mixer and the player host
     * are released, and the unfinished output is dropped. Listeners then get onPrepare.
     */
    fun stop() {
        // The same lock as the muxer's track handshake, so a cancel can't release the muxer between
        // a track's addTrack and start.
        stateLock.withLock {
            "Stop call".debugLog()
            // Cleared first, so a format callback that takes the lock afterwards returns -1 and
            // adds no track.
            rendering = false
            renderThread?.stopRequest()
            renderThread = null
            videoEncoder.release()
            audioMixer.stop()
            getEngine().destroy()
            // stop() is only valid on a started muxer, but release runs for any muxer that was
            // created.
            if (muxerStarted) muxer?.stop()
            if (muxer != null) releaseMuxer()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Deleting the pending MediaStore entry removes the partial file on Q and later;
                // below Q the file at filePath is deleted.
                outputUri?.let { context.contentResolver.delete(it, null, null) }
                outputUri = null
            } else File(filePath).delete()
            // The view reset is posted to the main thread, since stop may run on an encoder
            // callback thread.
            mainHandler.post(ViewResetTask(this))
        }
    }
}
