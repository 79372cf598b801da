/*
 * A WorkManager Worker that logs the name of the thread it runs on. It creates a
 * MediaMetadataRetriever, stores it in a lateinit field and reads frameAtTime, discarding the
 * result. It returns success on every path that completes.
 */
package com.dalrelio.lseditor.ui

import android.content.Context
import android.media.MediaMetadataRetriever
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters

class ThumbnailWorker (
    context: Context,
    params : WorkerParameters

) : Worker(context, params)
{
    private val tag = "ThumbnailWorker"

    override fun doWork(): Result {
        val msg1: String = "getFrame thread: ${Thread.currentThread().name}"
        Log.d(tag, msg1)

        mediaMetadataRetriever = MediaMetadataRetriever()
        mediaMetadataRetriever.frameAtTime
        return Result.success()
    }

    private lateinit var mediaMetadataRetriever: MediaMetadataRetriever
}
