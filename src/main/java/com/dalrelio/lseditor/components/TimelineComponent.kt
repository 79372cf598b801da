/*
 * Holds an edit object's time range and layer, and mirrors them into nativeLib when the object is
 * native. Values set before load stay local. load pushes them once, and each later setStartEnd
 * call pushes the change.
 */
package com.dalrelio.lseditor.components

import android.util.Log
import app.editor.tasks.Logger

class TimelineComponent: ComponentBase() {
    /**
     * -1 marks a range that has not been set yet; checkIsInTime compares against it unchanged.
     */
    var startTime:Long = -1
        private set
    var endTime:Long = -1
        private set

    @Transient
    private var isLoaded = false

    var layer: Int = 0

    var length: Long = 0
        private set

    companion object {
        const val TAG = "TimelineComponent"
    }

    private fun writeToNative() {
        try {
            // Android's Log can throw when the code runs off-device, so println is the fallback;
            // the same pattern repeats in the methods below.
            Log.d(TAG, "writeToNative: ")
        } catch (e: Exception) {
            println("$TAG writeToNative: ")
        }
        Logger.logger?.log(TAG, "writeToNative: ")
        nativeLib.setStartEnd(id, startTime, endTime)
        nativeLib.setLayer(id, layer)
    }

    /**
     * Returns 0 when [timeMs] lies between startTime and endTime,
     * otherwise the signed distance to the nearest bound.
     */
    fun checkIsInTime(timeMs:Long):Long{
        // Both bounds are inclusive: with start 1000 and end 2000, a time of 500 gives -500, 2000
        // gives 0 and 2500 gives 500.
        if(timeMs-startTime<0) return timeMs-startTime
        if(timeMs - endTime>0) return timeMs - endTime
        return 0
    }

    override fun load(){
        try {
            Log.d(TAG, "load: ")
        } catch (e: Exception) {
            println("$TAG load: ")
        }
        Logger.logger?.log(TAG, "load: ")

        if(editObject.isNativeObject) {
            writeToNative()
        }
        isLoaded = true
    }

    fun setStartEnd(startTime:Long,endTime:Long){
        try {
            Log.d(TAG, "setStartEnd: ")
        } catch (e: Exception) {
            println("$TAG setStartEnd: ")
        }
        Logger.logger?.log(TAG, "setStartEnd: ")

        this.startTime = startTime
        this.endTime = endTime
        length = endTime - startTime

        if(isLoaded && editObject.isNativeObject){
            writeToNative()
        }
    }
}
