/*
 * Keyframe toolbar for the timeline, showing the current frame number with set, delete, settings
 * and done buttons. All four buttons share one KeyframeMenuClickListener, which tells them apart
 * by their integer tags. addKeyframeAtScroll turns the timeline's scroll offset into a frame and
 * records it in both KeyframeEditor and KeyframeView, while refreshState redraws the label and
 * delete button from currentFrame. setKeyframeView, setSettingController and setTimelineBase must
 * run before either method, since they fill the lateinit fields those methods read.
 */
package com.dalrelio.lseditor.timeline

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalrelio.blurvideoeditor.R
import editor.core.KeyframeEditor
import kotlin.math.floor
import app.timeline.KeyframeMenuClickListener
import app.timeline.KeyframeTouchListener
import app.timeline.KeyframeView
import app.timeline.Timeline

class TLKeyframeMenu (context: Context?, attrs: AttributeSet?) :
    RelativeLayout(context, attrs) {
    companion object{
        const val DEFAULT_FRAME = 0
    }
    lateinit var animationComponent: KeyframeEditor
    lateinit var frameTextView: TextView
    lateinit var deleteButton : View
    lateinit var keyframeSetButton : Button
    lateinit var settingButton : View
    lateinit var keyframeView: KeyframeView
        private set
    lateinit var timeline: Timeline
    /**
     * Created once for this menu and attached to the keyframe view only when setKeyframeView is
     * called.
     */
    val keyframeTouchListener = KeyframeTouchListener(this)
    var currentFrame = DEFAULT_FRAME
    set (value) {
        field = value
    }
    lateinit var refresher: FrameRefresher
    private lateinit var  handler: Handler

    init {
        val listener = KeyframeMenuClickListener(this)
        inflate(getContext(), R.layout.view_keyframe_menu,this)
        frameTextView = findViewById(R.id.keyframe_frame_number)
        deleteButton = findViewById(R.id.keyframe_delete)
        // Tags: set is 0, delete 1, done 2, settings 3; the shared click listener branches on
        // them.
        deleteButton.setTag(1)
        deleteButton.setOnClickListener(listener)
        keyframeSetButton = findViewById(R.id.keyframe_set)
        keyframeSetButton.setTag(0)
        keyframeSetButton.setOnClickListener(listener)
        settingButton = findViewById(R.id.setting_but)
        settingButton.setTag(3)
        settingButton.setOnClickListener(listener)

        val doneButton = findViewById<View>(R.id.keyframe_done)
        doneButton.setTag(2)
        doneButton.setOnClickListener(listener)

        refresher = FrameRefresher()
        handler = Handler(Looper.getMainLooper())
    }

    fun setKeyframeView(view: KeyframeView){
        keyframeView = view
        keyframeView.setOnTouchListener(keyframeTouchListener)
    }

    fun setSettingController(c: KeyframeEditor){
        animationComponent = c
    }

    fun addKeyframeAtScroll(){
        //データをアニメーションデータを更新
        val scrollXInFrame = timeline.scrollView.scrollX / Timeline.pixelDensity
        val frame = floor(scrollXInFrame.toDouble()).toInt() + 1
        animationComponent.setKeyframe(frame)
        //viewを更新
        keyframeView.addKeyView(frame)
        // Shown at once because a keyframe now exists at this frame, without waiting for
        // refreshState.
        deleteButton.visibility = View.VISIBLE

        // Does nothing when the timeline has no handler.
        timeline.timelineHandler?.onSelectionCleared()
    }

    fun refreshState(){
        frameTextView.text = currentFrame.toString()

        // GONE removes the delete button from the layout when the current frame has no keyframe.
        if(animationComponent.hasKeyframe(currentFrame)){
            deleteButton.visibility = View.VISIBLE
        }else{
            deleteButton.visibility = View.GONE
        }
    }

    fun setTimelineBase(timeline: Timeline){
        this.timeline = timeline
    }


    /**
     * Wraps refreshState as a Runnable so it can be posted to a Handler and run later.
     */
    inner class FrameRefresher: Runnable{
        override fun run() {
            refreshState()
        }
    }
}
