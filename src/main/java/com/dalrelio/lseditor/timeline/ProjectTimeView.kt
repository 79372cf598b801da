/*
 * Shows the project's current position and total length as "mm:ss.cc" text. Setting currentTime,
 * in microseconds, reformats it into the time label, and setTotalTimeText does the same for the
 * total label. TimeUpdater assigns currentTime to itself, so posting it reruns the setter and
 * redraws the text.
 */
package com.dalrelio.lseditor.timeline

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalrelio.blurvideoeditor.R
import listeners.ClickHandler
import app.timeline.Timeline

class ProjectTimeView (context: Context?, attrs: AttributeSet?) :
    RelativeLayout(context, attrs) {

    companion object{
        const val DEFAULT_TIME = 0
    }

    lateinit var timeText: TextView
    lateinit var totalTimeText: TextView
    var updater = TimeUpdater()
    var timelineBase: Timeline? = null
    var currentTime :Long = DEFAULT_TIME.toLong()
    set(value) {
        field = value
        // value is in microseconds
        val ms = value / 1000
        // Example: 83_456_789 µs gives ms 83456, hundredths 45, seconds 83, minute 1, remaining
        // seconds 23, shown as "01:23.45".
        val mSecond = ((ms % 1000)/10).toInt()
        val second = (ms/1000.0f).toInt()
        val minute = second/60
        val second2 = second%60


        val timestr = String.format("%02d:%02d.%02d", minute,second2,mSecond)
        timeText.text = timestr


    }

    init {
        inflate(getContext(), R.layout.view_project_time,this)
        timeText = findViewById(R.id.projecttime_timetext)
        totalTimeText = findViewById(R.id.projecttimee_totaltimetext)
        // Taps on the current-time label go to ClickHandler with the id 1.
        timeText.setOnClickListener(ClickHandler(this, 1))


    }

    /**
     * Uses the same arithmetic as the currentTime setter; 5_000_000 µs shows as "00:05.00".
     */
    fun setTotalTimeText(us: Long){
        // us is in microseconds
        val ms = us / 1000
        val mSecond = ((ms % 1000)/10).toInt()
        val second = (ms/1000.0f).toInt()
        val minute = second/60
        val second2 = second%60


        val timestr = String.format("%02d:%02d.%02d", minute,second2,mSecond)
        totalTimeText.text = timestr
    }

    inner class TimeUpdater : Runnable{
        override fun run() {
            currentTime = currentTime
        }
    }
}
