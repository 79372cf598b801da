/*
 * Ends a scroll under view.lockobj: unless a finger is down, pulls scrollX back to limit when past
 * it, reports the final position, then clears countdownThread and scrolled.
 */
package com.dalrelio.lseditor.ui

class ScrollCountdownListener(private val view: ExtendedScrollView) : ExtendedScrollView.CountdownCallback{
    override fun onCountdownFinished(byTouch: Boolean) {
        synchronized(view.lockobj) {
            if (!byTouch && view.scrollX > view.limit) {
                view.scrollTo(view.limit, 0)
            }

            view.callback!!.onScrollFinished(view.scrollX, byTouch)
            view.countdownThread = null
            view.scrolled = false
        }


    }

}
