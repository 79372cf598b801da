/*
 * Shows timed items as views laid out in horizontal layer rows, and converts between time and
 * pixels through the shared timePerPixel scale. Scroll callbacks turn the scroll offset into a
 * time, update the time view and the keyframe menu, and pass seeks to timelineHandler; onScroll
 * does the reverse and moves the scroll view to a given time. addItemView and removeItemView keep
 * four things in step for each layer: the lineviews map, the sortedViews list, the contentLayout
 * and the overlay. addLayer and removeLayer add and remove rows in topContainer and reposition
 * addNewLayerButton. The lateinit views and the companion scale values must be set before any of
 * this runs, because timelineHandler and keyframeMenu are dereferenced with !!.
 */
package app.timeline

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import app.media.MediaUtils

import com.dalrelio.blurvideoeditor.R
import com.dalrelio.lseditor.timeline.ProjectTimeView
import com.dalrelio.lseditor.timeline.TLKeyframeMenu
import com.dalrelio.lseditor.ui.ExtendedScrollView
import com.lorvalor.ui.LayersVerticalScroll

import app.editor.tasks.Logger
import app.editor.tasks.PreDrawListener
import editor.core.TimelineItem
import editor.core.TimelineTouchListener

import java.util.Collections
import kotlin.math.max

open class Timeline(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs),
    TimelineTouchListener {
    lateinit var addNewLayerButton: ImageView


    /**
     * Converts the scroll offset to time by multiplying by timePerPixel, so x 200 with
     * timePerPixel 50 gives time 10000.
     */
    val scrollListener = object : ExtendedScrollView.ScrollCallback {

        // Setting the flag here is what later lets onScrollFinished call onKeyframeSnapped.
        override fun onTouchDown() {
            scrollViewScrolling = true
            timelineHandler!!.onTimelineReady()

        }

        override fun onScrollFinished(x: Int, finishedByTouch: Boolean) {
            val time = x * timePerPixel
            val message = "OnScrollEnded:$time"
            // If Log.d throws, for example when it runs outside an Android runtime, the message
            // goes to standard output instead.
            try {
                Log.d("TimelineBase", message)
            } catch (e: Exception) {
                println("TimelineBase $message")
            }
            Logger.logger?.log("TimelineBase", message)

            setCurrentTime(time)
            // the last scrub position may have been dropped by the seek throttle
            timelineHandler!!.onSeek(time)
            // Only scrolls begun with a touch-down fire onKeyframeSnapped; finishedByTouch then
            // decides whether the flag stays set.
            if (scrollViewScrolling) {
                scrollViewScrolling = finishedByTouch
                timelineHandler!!.onKeyframeSnapped()
            }

        }

        // Intermediate scroll positions only seek; they neither snap nor change
        // scrollViewScrolling.
        override fun onScrolled(x: Int) {
            val time = x * timePerPixel

            setCurrentTime(time)

            timelineHandler!!
                .onSeek(time)
        }
    }
    /** limitTime in pixels (set with it in setLimit). */
    var limit = 0
        /**
         * Only setLimit writes this value.
         */
        private set
    /**
     * The raw time last passed to setLimit, before it is converted to pixels.
     */
    var limitTime: Long = 0
    var keyframeMenu: TLKeyframeMenu? = null
    var fakeView: View? = null
    lateinit var optionsContainer: RelativeLayout

    /**
     * Must be set before the first scroll or touch-down arrives, because the scroll callbacks
     * dereference it with !!.
     */
    @JvmField var timelineHandler: TimelineListener? = null

    lateinit var layerManager: LayerManager


    /**
     * Only ACTION_DOWN is handled, and it is tested with raw screen coordinates, so isPointInView
     * must compare against on-screen positions.
     */
    override fun onTouch(event: MotionEvent) {
        if (event.action == MotionEvent.ACTION_DOWN) {
            val controller = viewObjectController
            val x = event.rawX.toInt()
            val y = event.rawY.toInt()
            val selected = controller.selected
            // Clear the selection when the touch lands outside the selected view and both handles
            if (selected != null && !controller.isPointInView(selected, x, y)
                && !controller.isPointInView(controller.leftHandle, x, y)
                && !controller.isPointInView(controller.rightHandle, x, y)
            ) {
                viewObjectController.clearSelection()
            }
        }
    }

    /**
     * Inverse of the scroll listener and truncated toward zero: 10049 / 50 scrolls to x 200.
     * Throws ArithmeticException if timePerPixel is 0.
     */
    override fun onScroll(timeInMilli: Long) {

        val xPos = (timeInMilli / timePerPixel).toInt()
        scrollView.scrollTo(xPos, 0)
        timeView.currentTime = timeInMilli
        if (keyframeMenu!!.visibility == VISIBLE) {
            val menu = keyframeMenu!!
            // The keyframe menu counts frames from 1, so a time of 250000 gives kfNum 2 and sets
            // frame 3.
            val kfNum = (timeInMilli / 100000).toInt()

            menu.currentFrame = kfNum + 1
            menu.animationComponent.setCurrentFrame(kfNum + 1)
            menu.refreshState()
        }
    }


    interface OnInitListener {
        fun onInit()
    }

    @JvmField var onInitListener: OnInitListener? = null

    /**
     * The !! throws if the item's id is not registered in its layer. The overlay entry exists only
     * for items added to autoPack layers.
     */
    override fun removeItemView(editObject: TimelineItem) {

        val col = layerManager.getLayer(editObject.timeline.layer)

        val id = editObject.id
        val objView = col.lineviews[id]!!

        col.lineviews.remove(id)
        col.sortedViews.remove(objView)
        col.contentLayout.removeView(objView)

        val objectViews = col.objectViews
        if (objectViews[id] != null) {
            col.overlayLayout!!.removeView(objectViews[id])
            objectViews.remove(id)
        }

    }

    override fun addItemView(editObject: TimelineItem) {
        val message = "addEditObjectView: ${editObject.id}"
        try {
            Log.d("TimelineBase", message)
        } catch (e: Exception) {
            println("TimelineBase $message")
        }
        Logger.logger?.log("TimelineBase", message)

        // createView must return a TimelineObjectView, or the cast throws ClassCastException.
        val timelineObjectView = editObject.createView() as TimelineObjectView
        val l = editObject.timeline.layer
        val layer = layerManager.layers[l]
        // A missing layer is created with type 1, not auto-packed, before the view is attached.
        if (layer == null) {
            addLayer(editObject.timeline.layer, 1, false)
        }

        val layerId = editObject.timeline.layer
        val startTime = editObject.timeline.startTime
        val endTime = editObject.timeline.endTime
        timelineObjectView.viewController = viewObjectController


        timelineObjectView.also {
            // Checked again after the possible addLayer; if the layer is still missing, this logs
            // instead of throwing, and the view is never attached.
            if (layerManager.layers[layerId] == null) {
                val error = Throwable("No LAYER")
                val logger = Logger.logger
                if (logger != null) {
                    logger.error("TimelineBase", "addViewToLayer: $error")
                } else {
                    Log.e("TimelineBase", "addViewToLayer: ", error)
                }
            } else {
                val scale = timePerPixel


                // Span in pixels. startTime 3000 and endTime 9000 at timePerPixel 30 give 100 to
                // 300.
                val startX = (startTime / scale).toInt()

                val end = (endTime / scale).toInt()


                val column = layerManager.getLayer(layerId)
                column.let {


                    it.lineviews.put(timelineObjectView.editId, timelineObjectView)
                    val sortedViews = it.sortedViews
                    sortedViews.add(timelineObjectView)
                    // Re-sorting after each insert keeps sortedViews in the natural order of
                    // TimelineObjectView. A single element needs no sort.
                    if (sortedViews.size > 1) {
                        Collections.sort(sortedViews)
                    }


                    timelineObjectView.layer = column
                    // layerLength only grows here, to the latest end time seen in the layer.
                    it.layerLength = max(timelineObjectView.endTime, it.layerLength)

                    it.contentLayout.addView(timelineObjectView)

                    timelineObjectView.setSpan(startX, end)


                    // In autoPack layers each item gets its own transition button in the overlay,
                    // keyed by the same id. The button is 50 px wide and one row high, centred
                    // vertically, and starts out GONE.
                    if (it.autoPack) {
                        val id = timelineObjectView.editId
                        val invisImageView =
                            LayoutInflater.from(column.context).inflate(R.layout.view_transition_button, null)

                        it.objectViews.put(id, invisImageView)
                        invisImageView.setOnClickListener(
                            TimelineClickHandler(column, id)
                        )

                        val widthLayout = 50
                        val params1 = LayoutParams(widthLayout, LayerManager.itemHeight)
                        params1.addRule(CENTER_VERTICAL)
                        it.overlayLayout!!.addView(
                            invisImageView,
                            params1
                        )
                        invisImageView.visibility = GONE
                    }
                }
            }

            // Runs whether or not the layer existed, so the view updates its layout even when it
            // was not attached.
            timelineObjectView.updateLayout()
        }
    }

    /**
     * The time view refresh is posted to the main looper rather than run inline. Unlike onScroll,
     * this posts the keyframe menu's refresher and does not touch animationComponent.
     */
    fun setCurrentTime(currentTime: Long) {
        timeView.currentTime = currentTime
        Handler(Looper.getMainLooper()).post(timeView.updater)
        if (keyframeMenu!!.visibility == VISIBLE) {
            val menu = keyframeMenu!!
            val numFrames = (currentTime / 100000).toInt() + 1
            menu.currentFrame = numFrames
            menu.post(menu.refresher)
        }
    }

    /**
     * Selects the item, puts it into moveState 3 with a highlighted frame drawn on top, and locks
     * both scroll views so that drags move the item instead of scrolling.
     */
    fun setMovingView(editObject: TimelineItem) {
        val layerID = editObject.timeline.layer
        val message = "setMovingView: LAer ID:$layerID objId:${editObject.id}"
        try {
            Log.d("TimelineBase", message)
        } catch (e: Exception) {
            println("TimelineBase $message")
        }
        Logger.logger?.log("TimelineBase", message)
        val view = layerManager.getLayer(layerID)
        val id = editObject.id
        val objectView = view.getLineView(id)
        val controller = viewObjectController
        controller.selected = objectView
        Log.d("TimelineObjectView", "readyToMove: ")
        objectView.moveState = 3
        val frame = objectView.editLayout
        frame.background = ResourcesCompat.getDrawable(
            frame.resources, R.drawable.rectengle, null
        )
        frame.requestLayout()
        frame.bringToFront()
        // Handles are placed only if the view accepts the move.
        if (objectView.canStartMove(1)) {
            controller.positionHandles()
        }
        scrollView.interceptBlocked = true
        verticalScrollView.scrollLocked = true
    }


    private fun setTotalTimeText(milli: Long) {
        timeView.setTotalTimeText(milli)
    }


    /**
     * Does nothing if the layer id is already present. Otherwise it creates the row, appends it,
     * and moves emptylayer back to the end.
     */
    fun addLayer(layerId: Int, type: Int, autoPack: Boolean) {
        if (layerManager.layers[layerId] != null) return
        val manager = layerManager
        val column = LayerView(manager.context, layerId, type, autoPack, manager, manager.layerListener)
        val layers = manager.layers
        layers.put(layerId, column)
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayerManager.itemHeight)
        val timeline = manager.timeline
        timeline.topContainer.addView(column, params)
        // Keep the empty layer as the last child of the container
        timeline.topContainer.removeView(timeline.emptylayer)
        timeline.topContainer.addView(timeline.emptylayer)
        // The AddButtonUpdater runs on the row's next pre-draw, once the row has been laid out.
        column.viewTreeObserver.addOnPreDrawListener(
            PreDrawListener(column, AddButtonUpdater(manager, column))
        )
        // Places the add button below the last row. With 3 layers and itemHeight 60, its y is 180.
        timeline.addNewLayerButton.y = (layers.size() * LayerManager.itemHeight).toFloat()
        manager.layerCount++

    }

    /**
     * Current horizontal scroll offset in pixels.
     */
    @get:Suppress("unused")
    val scroll: Int
        get() = scrollView.scrollX

    lateinit var timeView: ProjectTimeView

    /**
     * Set on touch-down and cleared when a scroll ends without touch.
     */
    var scrollViewScrolling = false
    /**
     * Stores the limit in both time and pixels, pushes the pixel limit to the scroll view,
     * rebuilds the time ruler, and sizes topContainer to match.
     */
    fun setLimit(timeInMilli: Long) {
        val message = "setLimit: $timeInMilli"
        try {
            Log.d("TimelineBase", message)
        } catch (e: Exception) {
            println("TimelineBase $message")
        }
        Logger.logger?.log("TimelineBase", message)
        limitTime = timeInMilli
        val limitToSet = (timeInMilli / timePerPixel).toInt()
        limit = limitToSet
        scrollView.limit = limitToSet
        val borderX = limitToSet
        timerContainer.removeAllViews()
        // One tick per tickSpacing pixels, plus one for the origin. A limit of 1000 with
        // tickSpacing 100 gives 11 ticks, labelled 0, 5s up to 50s. A tickSpacing of 0 throws
        // ArithmeticException.
        val tickNum = borderX / tickSpacing + 1
        val totalTimeLabels = tickNum
        val timeDisplayHeight = MediaUtils.dpToPx(20f, context).toInt()
        val smallWidth = MediaUtils.dpToPx(5f, context).toInt()
        val largeWidth = smallWidth * 2
        val smallParam = LayoutParams(2, smallWidth)
        smallParam.addRule(ALIGN_PARENT_BOTTOM)
        val param = ViewGroup.LayoutParams(largeWidth * 2, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The ruler extends past the limit by the timeline's own width.
        val lineContainerParams = LayoutParams(
            borderX + width, timeDisplayHeight
        )
        timerContainer.layoutParams = lineContainerParams
        val startSpace = MediaUtils.dpToPx(10f, context)

        for (i in 0 until totalTimeLabels) {
            val line = ImageView(context)
            line.setImageResource(R.drawable.smallsquare)
            line.x = tickSpacing * i + startSpace
            line.layoutParams = smallParam

            timerContainer.addView(line)
            val text = inflate(context, R.layout.text_view_time, null) as TextView
            text.layoutParams = param
            // Each label is 2 × largeWidth wide and shifted left by largeWidth, which centres it
            // on its tick.
            text.x = tickSpacing * i - largeWidth + startSpace
            timerContainer.addView(text)
            // Each tick stands for five seconds; full minutes are highlighted
            val seconds = i * 5
            val secondsMod = seconds % 60
            if (secondsMod != 0) {
                text.text = "$secondsMod" + "s"
            } else {
                // Tick 12 is 60 seconds, so it shows "1m" in orange. Tick 0 is also orange but
                // shows "0".
                if (i != 0) {
                    val minutes = seconds / 60
                    text.setTextColor(resources.getColor(R.color.colorOrange))
                    text.text = "$minutes" + "m"
                } else {
                    text.setTextColor(resources.getColor(R.color.colorOrange))
                    text.text = "0"
                }
            }
        }
        setTotalTimeText(timeInMilli)


        val paramsA = topContainer.layoutParams

        // Content width is the limit plus half the visible width. A limit of 1000 on a 600 px wide
        // view gives 1300.
        paramsA.width = limit + width / 2
        topContainer.layoutParams = paramsA


    }


    lateinit var timerContainer: RelativeLayout
    lateinit var horizontalScrollContainer: RelativeLayout
    lateinit var topContainer: LinearLayout
    lateinit var container: LinearLayout
    lateinit var emptylayer: View
    lateinit var viewObjectController: ViewObjectController


    lateinit var verticalScrollView: LayersVerticalScroll

    lateinit var scrollView: ExtendedScrollView

    var addMenu = 0


    /**
     * Adds a keyframe at the current scroll position only while the keyframe menu is visible.
     */
    override fun onDown() {
        if (keyframeMenu!!.visibility == VISIBLE) {
            keyframeMenu!!.addKeyframeAtScroll()
        }

    }

    /**
     * Does nothing for an unknown id. Otherwise it removes the row and its option view, moves the
     * add button up, and repositions the remaining rows on the container's next pre-draw.
     */
    override fun removeLayer(layerId: Int) {

        val manager = layerManager
        val layers = manager.layers
        val column = layers[layerId]
        if (column != null) {
            for (objectView in column.layerObjectViews) {
            }
            layers.remove(layerId)
            val timeline = manager.timeline
            timeline.topContainer.removeView(column)
            timeline.optionsContainer.removeView(manager.optionViews[column.layerId])
            timeline.addNewLayerButton.y = (layers.size() * LayerManager.itemHeight).toFloat()
            val topContainer = timeline.topContainer
            topContainer.viewTreeObserver.addOnPreDrawListener(
                PreDrawListener(topContainer, LayerPositionUpdater(manager))
            )
        }

    }

    /**
     * Shared by every Timeline instance. timePerPixel and tickSpacing are divisors in the layout
     * math, so they must be non-zero before scrolling, adding items or calling setLimit.
     */
    companion object {
        @JvmField var pixelDensity: Float = 0f
        @JvmField var tickInterval: Int = 0
        @JvmField var tickSpacing: Int = 0
        @JvmField var timePerPixel: Long = 0

    }

}

/**
 * Lets code use the name TimelineBase for this class.
 */
typealias TimelineBase = Timeline
