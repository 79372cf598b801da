/*
 * A HorizontalScrollView that reports a touch-down, each scroll position while armed, and the end
 * of a scroll to its ScrollCallback. A touch-down arms the view; onScrollChanged, while armed and
 * not playing, marks the scroll, forwards scrollX and either starts a CountdownTimer thread or
 * extends the running one. Once no scroll has come for delayMs, the timer calls countdownCallback
 * (ScrollCountdownListener by default), which reports the end and clears countdownThread and
 * scrolled. callback must be set before any touch or scroll, because both paths dereference it
 * with !!.
 */
package com.dalrelio.lseditor.ui

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.widget.HorizontalScrollView

class ExtendedScrollView(context: Context?, attrs: AttributeSet?) : HorizontalScrollView(context, attrs) {

    private var countdownTimer: CountdownTimer
    var touching = false

    /**
     * Set on touch-down; after a lift it stays set while a countdown runs, so scrolls that
     * continue after the finger is gone are still reported.
     */
    var armed = false

    /**
     * When true, scroll changes are ignored entirely; volatile so a value written by another
     * thread is seen here.
     */
    @Volatile
    var playing = false
    var scrolled = false

    var callback: ScrollCallback? = null


    var countdownThread: Thread? = null
    var countdownCallback: CountdownCallback = ScrollCountdownListener(this)
    val lockobj = Object()
    var interceptBlocked = false
    var interceptCall = false

    /**
     * Largest scrollX kept when a scroll ends without a finger down; ScrollCountdownListener
     * scrolls back to it.
     */
    var limit = 0

    init {
        countdownTimer = CountdownTimer(countdownCallback)
        Log.d("ExtendedScrollView", "issse:${this.isSmoothScrollingEnabled}")

    }

    // Feeds the event to onTouchEvent and intercepts it once a scroll has started.
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (interceptBlocked) return false

        // The flag is cleared so that onTouchEvent handles this event fully; setting it afterwards
        // makes the next direct onTouchEvent call return true without handling, so the same event
        // is not processed twice.
        interceptCall = false
        onTouchEvent(ev)
        interceptCall = true
        // The view takes over the gesture only once a scroll has been seen during it.
        return scrolled
    }


    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)

        if (playing) return

        // Without a preceding touch-down, scrolls such as programmatic ones are not reported.
        if (!armed) return
        scrolled = true

        callback!!.onScrolled(scrollX)


        // A running countdown is extended by moving lastTime forward; otherwise a new timer thread
        // starts, and its run sets lastTime itself.
        if (countdownThread != null)
        {
            countdownTimer.lastTime = System.currentTimeMillis()
        } else {
            val thread = Thread(countdownTimer, "COuntDown Listerner")
            thread.start()
            countdownThread = thread
        }


        return
    }



    override fun onTouchEvent(event: MotionEvent): Boolean {

        if (interceptCall) {
             interceptCall = false
            return true
        }
        when(event.action)
        {

            MotionEvent.ACTION_DOWN -> {
                Log.d("ExtendedScrollView", "ACTION_DOWN")

                scrolled = false
                touching = true
                armed = true


                callback!!.onTouchDown()


            }
            // After a scroll with no countdown running, the end is reported at once with byTouch
            // false; if a countdown runs, armed stays set and the timer reports the end.
            MotionEvent.ACTION_UP -> {
                touching = false

                if (scrolled) {
                    if (countdownThread == null) {
                        armed = false
                        countdownCallback.onCountdownFinished(false)
                    }

                } else {
                    armed = false
                }
            }
        }
        // Always passed on to HorizontalScrollView so dragging and flinging keep working.
        return super.onTouchEvent(event)
    }




    interface CountdownCallback {
        fun onCountdownFinished(touching: Boolean)
    }


    // Waits until no scroll has been reported for delayMs, then signals the end of the scroll.
    inner class CountdownTimer(mCallback: CountdownCallback) :
        Runnable {

        val delayMs = 100L
        var lastTime: Long = 0
        val callback = mCallback

        /**
         * Runs on its own thread, so the callback also runs there. Example: started at t=0, a
         * scroll at t=50 moves lastTime to 50; at t=100 the gap is 50, so it sleeps until t=200,
         * sees 150 and exits.
         */
        override fun run() {
            lastTime = System.currentTimeMillis()
            while (System.currentTimeMillis() - lastTime < delayMs) {
                Thread.sleep(delayMs)
            }

            // If a finger is down again, the view stays armed for the next scroll.
            armed = touching
            callback.onCountdownFinished(touching)

        }

    }

    /**
     * onScrollFinished gets the final scrollX and whether a finger was down when the countdown
     * ended.
     */
    interface ScrollCallback {
        fun onTouchDown()
        fun onScrollFinished(i: Int, finishedByTouch: Boolean)
        fun onScrolled(i: Int)
    }
}
