/*
 * A timeline row that owns its object views and the geometry used while dragging them. lineviews
 * is keyed by edit id, and sortedViews is the ordered list that the bound and hit tests scan.
 * computeBounds and computeFreeBounds turn a requested drag span into an allowed start and end
 * between neighbours. indexAt finds the view under an x, overlapWith measures a clash, and
 * packViews lays the views end to end when autoPack is set.
 */
package app.timeline

import android.content.Context
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.res.ResourcesCompat
import com.dalrelio.blurvideoeditor.R

/**
 * One row of the timeline. Object views go into contentLayout and overlayLayout is stacked above
 * it. Layers sort by ascending layerId.
 */
class LayerView(
        context: Context, val layerId: Int, var type: Int, @JvmField var autoPack: Boolean, layerManager: LayerManager, @JvmField var listener: LayerListener?) : RelativeLayout(context), Comparable<LayerView> {
    /**
     * Assigned in init from the constructor argument of the same name.
     */
    lateinit var layerManager: LayerManager
    var noDelete: Boolean = false
    /**
     * Keyed by edit id; getLineView and overlapWith read it.
     */
    @JvmField var lineviews = SparseArray<TimelineObjectView>()
    /**
     * Scanned by indexAt and both bound methods; computeFreeBounds expects it to be ordered by x,
     * and packViews lays the views out in its order.
     */
    val sortedViews = ArrayList<TimelineObjectView>()
    lateinit var contentLayout: RelativeLayout
    lateinit var overlayLayout: RelativeLayout
    /**
     * Keyed by edit id; packViews needs an entry here for every view in sortedViews.
     */
    val objectViews = SparseArray<View>()
    //ghost view
    lateinit var ghostView: View
    /**
     * The total packed time span, written only by packViews.
     */
    var layerLength: Long = 0
    private val tmpPos = FloatArray(2)
    @JvmField val ghostBounds = FloatArray(2)

    init {
        this.layerManager = layerManager

        contentLayout = RelativeLayout(context)
        val layoutParams = LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        addView(contentLayout, layoutParams)

        //create overlay view, which is above the content layout
        overlayLayout = RelativeLayout(getContext())
        // Added after contentLayout so it draws on top. The same LayoutParams instance is shared
        // by both children.
        addView(overlayLayout, layoutParams)

        //add ghost view
        ghostView = View(context)
        ghostView.background = ResourcesCompat.getDrawable(resources, R.drawable.ghost_view_bg, null)
        // The ghost is added to contentLayout, so it draws beneath overlayLayout; it starts out
        // GONE.
        contentLayout.addView(ghostView)
        ghostView.visibility = View.GONE
    }

    override fun compareTo(other: LayerView): Int {
        // The subtraction orders correctly only while the difference of two ids fits in an Int,
        // which holds for non-negative ids.
        return layerId - other.layerId
    }

    /**
     * Computes bounds for object
     *
     * @param x      probe x, used to find the occupied slot and the neighbours
     * @param startX requested start
     * @param endX   requested end
     * @param bounds receives start and end
     */
    fun computeBounds(object_: TimelineObjectView, x: Float, startX: Float, endX: Float, bounds: FloatArray) {
        // The object itself is skipped, so only another view under x counts as taken.
        val newIndex = indexAt(object_.editId, x)
        // The span starts as the whole layer width and is narrowed below by neighbours and by the
        // requested span.
        var newX = 0f
        var newEnd = getWidth().toFloat()
        if (newIndex > -1) {
            //position is taken by another view, keep the old position
            newX = object_.oldPosX
            // bounds[1] is an end x, not a width: old start plus the requested length.
            newEnd = endX - startX + newX
        } else {
            //find neighbours
            val len = sortedViews.size
            // Every other view is scanned, not just the nearest, and the tightest limit on each
            // side is kept.
            for (i in 0 until len) {
                val target = sortedViews[i]
                if (target.editId == object_.editId) {
                    continue //this one
                }
                val guideEnd = target.x + target.width
                // Neighbours ending left of x raise the start and neighbours starting right of x
                // lower the end. E.g. neighbours [0,100] and [300,400], x 150, request 80..350
                // gives 100..300.
                if (guideEnd < x) {
                    newX = Math.max(newX, guideEnd)
                }
                // No view containing x reaches here, because indexAt would already have returned
                // it.
                if (target.x > x) {
                    newEnd = Math.min(newEnd, target.x)
                }
            }

            // The request can only narrow the span further; with no limiting neighbour the result
            // is startX..endX clipped to 0..width.
            newX = Math.max(newX, startX)
            newEnd = Math.min(newEnd, endX)
        }

        bounds[0] = newX
        bounds[1] = newEnd
    }

    /**
     * Like [computeBounds], but keeps the object length and shifts it to fit between its neighbours
     *
     * @param object_
     * @param x
     * @param startX
     * @param endX
     * @param bounds
     */
    fun computeFreeBounds(object_: TimelineObjectView, x: Float, startX: Float, endX: Float, bounds: FloatArray) {
        // Unlike computeBounds, the result keeps endX - startX as its length or falls back to
        // oldPosX.
        val newIndex = indexAt(object_.editId, x)
        val length = endX - startX
        var newX = 0f
        var newEnd = length
        if (newIndex > -1) {
            //position is taken by another view, keep the old position
            newX = object_.oldPosX
            newEnd = newX + length
        } else {
            // Start never goes below 0.
            newX = Math.max(startX, 0f)
            // E.g. with no neighbours, length 100 and startX -30, the result is start 0 and end
            // 100.
            newEnd = newX + length
            //end of the last neighbour on the left
            var guideEnd = 0f
            //find neighbours
            val len = sortedViews.size
            // With the views ordered by x, guideEnd ends up as the right edge of the last view
            // left of x.
            for (i in 0 until len) {
                val target = sortedViews[i]
                if (target.editId == object_.editId) {
                    continue //this one
                }
                // Each view ending left of x pushes the start to its right edge, so with several
                // such views the furthest one wins through max.
                if (target.x + target.width < x) {
                    guideEnd = target.x + target.width
                    newX = Math.max(newX, guideEnd)
                    newEnd = newX + length
                }
                // The loop stops at the first view starting right of x, so it relies on
                // sortedViews being ordered by x.
                if (x >= target.x) {
                    // Views starting at or left of x are passed over; no other view can straddle x
                    // here, since indexAt returned -1.
                    continue
                }
                //first neighbour on the right: clamp the end to it and shift the start back
                if (newX + length > target.x) {
                    newEnd = target.x
                    // E.g. length 100, left end 50, right neighbour at 120, start 80: end becomes
                    // 120 and start max(50, 20) = 50. That span is 70, so the check below rolls
                    // back.
                    newX = Math.max(guideEnd, target.x - length)
                }
                break
            }
        }

        //check if event can fit
        if (newEnd - newX < length) {
            //cannot fit this event, rollback to old pos
            newX = object_.oldPosX
            newEnd = newX + length
        }

        bounds[0] = newX
        bounds[1] = newEnd
    }

    /**
     * Computes overlap width
     *
     * @param objectId Object that need to be excluded
     * @param startX   Object start
     * @param endX     Object end
     * @return overlap width between start X and endX
     */
    fun overlapWith(objectId: Int, startX: Float, endX: Float): Float {
        // Returns the first positive overlap found, not the sum. Edges that only touch give 0.
        // View [100,200] against 150..300 gives 50.
        for (i in 0 until lineviews.size()) {
            // Only lineviews is checked here, while indexAt and the bound methods scan
            // sortedViews.
            val view = lineviews.valueAt(i)
            if (view.editId != objectId) {
                val left = view.x
                val overlap = Math.max(0f, Math.min(endX, left + view.width) - Math.max(startX, left))
                if (overlap > 0) {
                    return overlap
                }
            }
        }

        // The result is also 0 for an empty layer or when only objectId is on it.
        return 0f
    }

    /**
     * @return Snapshot array of all line views
     */
    val layerObjectViews: Array<TimelineObjectView>
        get() = Array(lineviews.size()) { lineviews.valueAt(it) }

    /**
     * Finds time line object view by x coordinate
     *
     * @param x coordinate
     * @return found view index, or -1 if view cannot be found
     */
    fun indexAt(id: Int, x: Float): Int {
        val len = sortedViews.size
        for (i in 0 until len) {
            // The caller's own view is skipped, so dragging over its old place does not count as a
            // hit.
            if (sortedViews[i].editId != id) {
                val viewX = sortedViews[i].x
                val viewRight = viewX + sortedViews[i].width //right bound
                // Both edges are inclusive. The result is a position in sortedViews, not an edit
                // id.
                if (viewX <= x && x <= viewRight) {
                    //x is within [left bound, right bound]
                    return i
                }
            }
        }

        return -1
    }

    fun getLineView(id: Int): TimelineObjectView {
        // Every call logs the count and each view's edit-object id before the lookup.
        Log.d("Layer", "getLineView: " + lineviews.size())
        for (i in 0 until lineviews.size()) {
            Log.d("Layer", "view:" + lineviews.valueAt(i).editObject.id)
        }
        // lineviews is keyed by edit id.
        return lineviews.get(id)
    }

    /**
     * Without autoPack nothing moves and layerLength is left unchanged.
     */
    fun packViews() {
        if (!autoPack) {
            return  //just ignoring
        }

        val len = sortedViews.size
        var length: Long = 0
        // The order of sortedViews decides the packed order.
        for (i in 0 until len) {
            Log.d("Layer", "put: id:" + sortedViews[i].editId + " st:" + sortedViews[i].startTime)
            // Every sorted view must have an entry in objectViews under its edit id.
            val objectView = objectViews.get(sortedViews[i].editId)!!
            // Each view's entry in objectViews is hidden while its line view is repositioned.
            objectView.visibility = View.GONE
            // E.g. lengths 2000 and 3000 give spans 0..2000 and 2000..5000, and layerLength 5000.
            val start = length
            length += sortedViews[i].length.toLong()
            //every view is placed at the end of the one before it
            sortedViews[i].editObject.timeline.setStartEnd(start, length)
            // x follows from the new start time, e.g. start 2000 with timePerPixel 10 puts the
            // view at 200.
            sortedViews[i].x = (start / Timeline.timePerPixel).toFloat()
            // y 0 puts every packed view on the row's top edge.
            sortedViews[i].y = 0f
            sortedViews[i].viewController.updateValues()
        }

        // The packed total of all views, or 0 when the layer has no views.
        layerLength = length
    }

    /**
     * Events a layer reports to its host: objects dragged over it, changes to it and taps on its
     * add button.
     */
    interface LayerListener {
        /**
         * Callback for when an object is moved over a layer
         *
         * @param index 0 hides the arrow, any other value shows it
         * @param layer layer under the object
         * @param newX  object x inside the scroll content
         */
        fun onLayerMoved(index: Int, layer: LayerView, newX: Float)

        /**
         * Callback when something on layer have been changed
         */
        fun onLayerAction(editId: Int)

        fun onAddClicked(position: Int)
    }
}
