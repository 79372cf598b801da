/*
 * Builds the timeline view: it inflates `timeline_scrollview`, binds the child views into fields
 * inherited from `TimelineBase`, and derives the pixel/time scale from screen density. It then
 * attaches a pre-draw hook, a click action for the add-layer button and a scroll-sync listener.
 * Everything happens in the constructor, so the layout must contain every id looked up here.
 */
package com.lorvalor.partialblur.editor

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.dalrelio.blurvideoeditor.R
import com.dalrelio.lseditor.timeline.ProjectTimeView
import com.dalrelio.lseditor.timeline.TLKeyframeMenu
import com.dalrelio.lseditor.ui.ExtendedScrollView
import com.lorvalor.ui.LayersVerticalScroll
import app.editor.tasks.Logger
import app.editor.tasks.PreDrawListener
import app.timeline.ActionClickListener
import app.timeline.JustBeforeDrawRunnable
import app.timeline.LayerManager
import app.timeline.ScrollSyncListener
import app.timeline.TimelineBase
import app.timeline.ViewObjectController

class TimelineManager(context: Context, attrs: AttributeSet): TimelineBase(context, attrs) {
    init
    {
        // Inflation must come first, because every `findViewById` below searches the views it
        // adds.
        inflate(context, R.layout.timeline_scrollview, this)

        addMenu = R.menu.menu_add
        scrollView = findViewById<ExtendedScrollView>(R.id.timeline_ScrollView)

        topContainer = findViewById<LinearLayout>(R.id.timeline_topContainer)
        horizontalScrollContainer = findViewById<RelativeLayout>(R.id.timeline_horscroll_cont)
        timerContainer = findViewById<RelativeLayout>(R.id.timeline_timespace)
        // `!!` makes construction fail if the layout lacks this view. The time view is given this
        // timeline as its owner.
        timeView = findViewById<ProjectTimeView>(R.id.timeline_timeview)!!.apply { timelineBase = this@TimelineManager }

        addNewLayerButton = findViewById<ImageView>(R.id.timeline_addtextbut)
        verticalScrollView = findViewById<LayersVerticalScroll>(R.id.timeline_verticalscroll)
        emptylayer = findViewById<View>(R.id.timeline_emptylayer)
        optionsContainer = findViewById<RelativeLayout>(R.id.timeline_options_container)
        fakeView = findViewById(R.id.timeline_fakeview)
        keyframeMenu = findViewById<TLKeyframeMenu>(R.id.keyframe_menu)!!.apply { setTimelineBase(this@TimelineManager) }

        // Set only after `scrollView` is bound. `scrollListener` comes from `TimelineBase`.
        scrollView.callback = scrollListener
        viewObjectController = ViewObjectController(this)


        // pixels per second of timeline: 32dp
        tickInterval = (this.context.resources.displayMetrics.densityDpi.toFloat() / 160 * 32f).toInt()
        Logger.LogHelper.logInfo("TimelineBase", "Sec2Pix:$tickInterval")
        // Microseconds per pixel, using integer division before the widening: at 96 px per second
        // this is 1000000 / 96 = 10416.
        timePerPixel = (1000000 / tickInterval).toLong()
        // Pixels per tenth of a second. For example, 96 / 10f = 9.6.
        pixelDensity = tickInterval / 10f
        // Five seconds of timeline, e.g. 480 px at 96 px per second.
        tickSpacing = tickInterval * 5
        Logger.LogHelper.logInfo("TimelineBase", "Frame2Pix:$pixelDensity")


        // Created after all views and scale values are assigned.
        layerManager = LayerManager(this)
        val onPreDrawListener: JustBeforeDrawRunnable =
            JustBeforeDrawRunnable(this@TimelineManager)
        // The pre-draw listener fires before each draw pass, delegating to
        // `JustBeforeDrawRunnable` for this timeline.
        viewTreeObserver.addOnPreDrawListener(
            PreDrawListener(
                this@TimelineManager,
                onPreDrawListener
            )
        )



        addNewLayerButton.setOnClickListener(ActionClickListener(this@TimelineManager, 0))

        // Scroll changes of the vertical layer list are reported to `ScrollSyncListener` for this
        // timeline.
        verticalScrollView.viewTreeObserver
            .addOnScrollChangedListener(
                ScrollSyncListener(this@TimelineManager)
            )


    }
}
