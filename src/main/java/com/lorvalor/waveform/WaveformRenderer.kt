/*
 * Draws an audio waveform into a row of bitmap-backed ImageViews. The constructor cuts the width
 * into 512-pixel bitmaps and starts a draw HandlerThread. startExtraction splits totalSamples into
 * three equal ranges in a shared queue and starts three decoding workers. Workers report through
 * WorkerCallback, which posts messages to RenderHandler on the draw thread. Each draw message
 * paints one column into a bitmap and posts an image refresh to the main thread. totalSamples,
 * startSample and samplesPerBucket must be set before startExtraction.
 */
package com.lorvalor.waveform

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import app.audio.AudioReader
import java.lang.ref.WeakReference
import java.util.concurrent.ArrayBlockingQueue
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor

internal const val MSG_END_DRAW = 432
internal const val MSG_DRAW = 616

class WaveformRenderer(
    private val context: Context,
    private val path: String,
    private val container: LinearLayout, width: Int, height: Int
) {
    @JvmField val tag = "Waveformer"
    private val drawThread: HandlerThread = HandlerThread("Draw")
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Held while RenderHandler polls the workers for completion.
     */
    private val lock = Any()
    @JvmField var totalSamples = 0L
    @JvmField var startSample = 0L

    @JvmField var samplesPerBucket = 0
    @JvmField val sampleRate = 44100
    private lateinit var workers: Array<ExtractWorkerNat>

    private val samplesPerBitmap = 512
    /**
     * For example, width 1100 gives ceil(2.15) = 3 bitmaps.
     */
    private val bitmapCount = ceil(width.toFloat() / samplesPerBitmap).toInt()

    @JvmField val waveBitmaps = arrayOfNulls<Bitmap>(bitmapCount)
    private val waveCanvases = arrayOfNulls<Canvas>(bitmapCount)
    @JvmField val waveImageViews = arrayOfNulls<ImageView>(bitmapCount)

    private var height: Int
    @JvmField val width: Int
    private val paint: Paint
    private val innerPaint: Paint
    private val callback: WorkerCallback

    val renderHandler: RenderHandler

    init {
        this.height = height
        this.width = width
        drawThread.start()
        renderHandler = RenderHandler(this, drawThread.looper)

        Log.d(tag, "BitmapCount:$bitmapCount")

        for(i in 0 until bitmapCount) {
            // The last bitmap only covers the remaining width
            val size = if((i + 1) * samplesPerBitmap > width) width - i * samplesPerBitmap else samplesPerBitmap
            val bitmap = Bitmap.createBitmap(size, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas()
            canvas.setBitmap(bitmap)
            val imageView = ImageView(this.context)
            // Each view's width matches its bitmap, so the views sit side by side covering the
            // full width.
            imageView.layoutParams = ViewGroup.LayoutParams(size, ViewGroup.LayoutParams.WRAP_CONTENT)
            container.addView(imageView)
            waveBitmaps[i] = bitmap
            waveCanvases[i] = canvas
            waveImageViews[i] = imageView
        }

        paint = Paint().apply {
            this.style = Paint.Style.STROKE
            this.color = Color.rgb(67, 111, 160);
            this.strokeWidth = 2f
            this.strokeMiter = 2f
            this.strokeCap = Paint.Cap.ROUND
        }

        innerPaint = Paint().apply {
            this.style = Paint.Style.STROKE
            this.color = Color.rgb(0, 191, 225);
            this.strokeWidth = 2f
            this.strokeMiter = 2f
            this.strokeCap = Paint.Cap.ROUND
        }

        callback = WorkerCallback(this)
    }

    /**
     * Throws if startExtraction has not run, because workers is lateinit. Each decoder is
     * destroyed under its worker's lock. The true flag then makes the draw thread quit without
     * waiting for the workers.
     */
    fun stopWorkers() {
        for(w in workers) {
            w.cancelled = true
            synchronized(w.lock) {
                w.decoder?.destroy()
            }
        }
        renderHandler.obtainMessage(MSG_END_DRAW, true).sendToTarget()
    }

    fun startExtraction() {
        workers = Array(3){ ExtractWorkerNat() }
        // Capacity 3 equals the number of jobs, so the put calls below never block.
        val jobQueue = ArrayBlockingQueue<TimeRange>(3)
        // Integer division. For example, totalSamples 1000 gives 333 per range, covering offsets
        // 0–333, 333–666 and 666–999 from startSample.
        val portionSize = totalSamples / workers.size

        for(i in 0 until 3) {
            val start = startSample + i * portionSize
            val end = start + portionSize
            jobQueue.put(TimeRange(start, end))
        }

        for(w in workers) {
            w.path = path
            w.sampleRate = sampleRate
            AudioReader().apply {
                // The decoder is stored on the worker before init, so stopWorkers can reach it
                // through w.decoder.
                w.decoder = this
                init(w.path)
                setListener(w.readerCallback)
            }
            w.listener = callback
            // All workers share this one queue rather than each getting a fixed range.
            w.jobs = jobQueue
            w.samplesPerBucket = samplesPerBucket
            w.startOffset = startSample
            w.processNextJob()
        }
    }

    class RenderHandler(renderer: WaveformRenderer, looper: Looper) : Handler(looper) {
        private val rendererRef = WeakReference(renderer)

        override fun handleMessage(message: Message) {
            // Throws NullPointerException if the renderer has already been garbage-collected.
            val renderer = rendererRef.get()!!

            when(message.what) {
                MSG_END_DRAW -> {
                    // A true flag (from stopWorkers) quits at once. A false flag (from a finished
                    // job) quits only if every worker reports finished.
                    if (message.obj as Boolean) renderer.drawThread.quit()
                    else {

                        var allDone = true
                        synchronized(renderer.lock) {
                            for (w in renderer.workers) {
                                // Stops checking at the first worker that is not finished.
                                if (!allDone)
                                    break;
                                allDone = w.isFinished()
                            }
                        }

                        if (allDone) {
                            renderer.drawThread.quit();
                        }
                    }
                }
                MSG_DRAW -> {
                    val dm = message.obj as DrawMsg
                    val value = dm.amplitude
                    val step = dm.sampleIndex
                    val height =renderer.height.toFloat()
                    // The amplitude is a fraction of the height. For example, value -0.5 with
                    // height 100 gives a 50 px outer line from 25 to 75.
                    val amplitude = height * abs(value)
                    val centerY = height * 0.5f
                    // For example, step 700 lands in bitmap 1 at x = 700 % 512 = 188.
                    val pos = floor(step.toFloat() / renderer.samplesPerBitmap).toInt()
                    // Steps past the last bitmap are logged, not drawn. In the narrower last
                    // bitmap, x can exceed its width, and such lines fall outside the bitmap.
                    if(pos < renderer.bitmapCount) {
                        val canvas = renderer.waveCanvases[pos]!!
                        val x = (step % renderer.samplesPerBitmap).toFloat()
                        val startY = centerY - amplitude * 0.5f
                        val endY = centerY + amplitude * 0.5f
                        canvas.drawLine(
                            x,
                            startY,
                            x,
                            endY,
                            renderer.paint
                        )

                        // The inner line is half as long as the outer one. In the 100 px example
                        // it runs from 37.5 to 62.5.
                        val amplitude2 = amplitude * 0.25f
                        val startY2 = centerY - amplitude2
                        val endY2 = centerY + amplitude2
                        canvas.drawLine(
                            x,
                            startY2,
                            x,
                            endY2,
                            renderer.innerPaint
                        )

                        // The bitmap is drawn on the draw thread, but the ImageView is refreshed
                        // on the main thread, with one post per drawn sample.
                        renderer.mainHandler.post(WaveImageUpdater(renderer, pos))
                    } else {
                        Log.d(renderer.tag, "Array out of bounds: step:" + step + " pos:" + pos + " BcOUNT:" + renderer.bitmapCount)
                    }
                }
            }


        }
    }
    /**
     * sampleIndex picks the bitmap and x column, and amplitude gives the line length as a fraction
     * of the height.
     */
    class DrawMsg(val sampleIndex: Int, val amplitude: Float)
}
