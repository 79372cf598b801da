/*
 * Reads the size, rotation, bitrate and duration of the video whose path the sibling
 * MediaComponent holds, using MediaMetadataRetriever. load subscribes to the media component's
 * path changes, so the metadata is read again for each new path, and it is read at once if a path
 * is already set. An unreadable source sets error and notifies the edit object instead of filling
 * the fields.
 */
package com.dalrelio.lseditor.components

import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.Log
import app.editor.tasks.Logger

class VideoComponent: ComponentBase() {

    private var rotation = 0
    var bitrate:Int = 0
        private set
    var duration:Long = 0
        private set
    var height:Int = 0
        private set
    var width:Int = 0
        private set

    @Transient
    private var fileExists = false

    /**
     * UVs in order of top-left, bottom-left, bottom-right, top-right
     */
    val uvs = floatArrayOf(0f,0f,0f,1f,1f,1f,1f,0f)

    private fun prepareMedia(value: String){
        val m = "onMediaSet: $value"
        try {
            Log.d(TAG, m)
        } catch (e: Exception) {
            println("$TAG $m")
        }
        Logger.logger?.log(TAG, m)

        if(editObject.error) return

        val uri = Uri.parse(value)

        // retriever is set to null in the catch, so the check below can end the method after a
        // failed open.
        var retriever: MediaMetadataRetriever? = MediaMetadataRetriever()
        try {
            retriever!!.setDataSource(context, uri)
            fileExists = true
        } catch (ex: IllegalArgumentException) {
            val m2 = "prepareMedia: Video is deleted or corrupted!"
            try {
                Log.d(TAG, m2)
            } catch (e: Exception) {
                println("$TAG $m2")
            }
            Logger.logger?.log(TAG, m2)

            error = true
            editObject.onComponentError(this)
            retriever = null
        }

        // Video is deleted or corrupted
        if(retriever==null){

            return
        }


        val metaRotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)

        val height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)!!)
        val width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)!!)
        val duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!)

        bitrate = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)!!)
        // Metadata duration is in milliseconds and this stores microseconds, so 2500 ms becomes
        // 2,500,000. Converting to Long before multiplying keeps long videos from overflowing Int.
        this.duration = duration.toLong()*1000

        // A missing rotation tag counts as 0.
        val actualRotation = if( metaRotation == null) "0" else metaRotation
        rotation =  Integer.parseInt(actualRotation)

        // Quarter-turn rotations swap the axes, so a 1920x1080 stream tagged 90 reports width 1080
        // and height 1920.
        if(rotation == 90 || rotation == 270) {
            this.width = height
            this.height = width
        } else {
            this.width = width
            this.height = height
        }

        Logger.LogHelper.logInfo(TAG,"onMediaSet: width:${this.width}")
        Logger.LogHelper.logInfo(TAG,"onMediaSet: height:${this.height}")
        Logger.LogHelper.logInfo(TAG,"onMediaSet: bitrate:$bitrate")
        Logger.LogHelper.logInfo(TAG,"onMediaSet: rotation:$rotation")
        Logger.LogHelper.logInfo(TAG,"onMediaSet: Duration ${this.duration}")

        retriever.release()
    }

    override fun load() {
        // Prefers an exact MediaComponent, then a subclass, and fails load with an exception when
        // there is neither.
        val component =  (editObject.components.firstOrNull {
            it::class.java == MediaComponent::class.java
        } ?: editObject.components.firstOrNull {
            it is MediaComponent
        } ?: throw Exception("Video Component requires media component!")) as MediaComponent
        // The listener stays registered, so every later path change runs prepareMedia again.
        component.pathChangeListener.add { prepareMedia(it) }
        if(!component.path.isNullOrEmpty()) prepareMedia(component.path!!)
    }

    companion object {
        const val TAG = "VideoComponent"
    }
}
