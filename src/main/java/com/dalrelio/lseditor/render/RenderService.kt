/*
 * Runs a render engine as a foreground service and reports its progress through notifications. A
 * client binds, gets the service through RenderBinder and sets renderActivity, engine, iconRes,
 * contentTitle and notifyOnComplete. It then starts the service with the extra "state" set to 1,
 * which calls startRender and posts progress notification 100. RenderServiceListener's onProgress
 * rewrites that notification, while onPrepare and onRenderComplete remove it. Completion also
 * stops the service and can post notification 200 carrying the output location. The listener and
 * the service share progress and progressBuilder.
 */
package com.dalrelio.lseditor.render

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.editor.tasks.Logger

class RenderService<T:RenderBase>: Service() {
    /**
     * Exposes the service object itself, so a bound client can set its fields directly.
     */
    class RenderBinder<T:RenderBase>(val service : RenderService<T>) : Binder()
    val binder = RenderBinder(this)
    override fun onBind(intent: Intent): IBinder {
        return binder
    }


    /**
     * Must be set before either notification is built; reading it unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var renderActivity : Class<*>
    /**
     * If it is null when state 1 arrives, the !! throws, the exception is caught and printed, and
     * the progress notification is still shown.
     */
    var engine : T? = null
    var notifyOnComplete : Boolean = false


    var iconRes = 0
    private val progressChannelId = "channel1"
    private val completeChannelId = "channel2"
    val renderListener = RenderServiceListener(this)
    var contentTitle : String? = null
    /**
     * Last percentage posted; onProgress compares against it to skip repeats.
     */
    var progress = 0
    /**
     * Non-null once the progress notification has been shown, which stops repeated start commands
     * from posting it again.
     */
    var progressBuilder : NotificationCompat.Builder? = null

    override fun onCreate() {
        super.onCreate()
        try {
            Log.d(TAG, "onCreate: ")
        } catch (e: Exception) {
            println("$TAG onCreate: ")
        }
        Logger.logger?.log(TAG,"onCreate: ")
        // Notification channels exist only from API 26, so below that only the builders' channel
        // id strings are passed.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.O) {
            val notifyManager = getSystemService(NotificationManager::class.java)
            val progressChannel = NotificationChannel(progressChannelId,
                "Video Progress",
                NotificationManager.IMPORTANCE_LOW).apply {
                enableVibration(false)
                description= "This notification shown when video in progress"


            }
            notifyManager.createNotificationChannel(progressChannel)
            val completeChannel =
                NotificationChannel(completeChannelId,"Video Complete",NotificationManager.IMPORTANCE_HIGH).apply {
                    enableVibration(true)
                    description= "This notification shown when video progress is complete."

                }
            notifyManager.createNotificationChannel(completeChannel)
        }

    }
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        // A missing extra reads as 0, and only 1 triggers rendering.
        val state = intent.getIntExtra("state",0)
        val msg = "onStartCommand: $startId flags:$flags state :$state"
        try {
            Log.d(TAG, msg)
        } catch (e: Exception) {
            println("$TAG $msg")
        }
        Logger.logger?.log(TAG, msg)
        if(state == 1) {
            try {
                engine!!.startRender()
            } catch (ex:Exception) {
                ex.printStackTrace()
            }
            if(progressBuilder==null) {
                showProgressNotf()
            }
        }
        // The system will not recreate the service after killing it.
        return START_NOT_STICKY
    }

    private fun showProgressNotf() {
        try {
            Log.d(TAG, "showProgressNotf")
        } catch (e: Exception) {
            println("$TAG showProgressNotf")
        }
        Logger.logger?.log(TAG,"showProgressNotf")
       // Create PendingIntent to open the activity
        val pendIntent = PendingIntent.getActivity(this,10, Intent(this,renderActivity)
        .apply {
            putExtra("inprogress",true)
        }, PendingIntent.FLAG_IMMUTABLE
        )
        val builder = NotificationCompat.Builder(this, progressChannelId).apply {
            setPriority(NotificationCompat.PRIORITY_LOW)
            setSmallIcon(iconRes)
            setContentIntent(pendIntent)
            setContentTitle(contentTitle)
            // Determinate bar out of 100, starting empty.
            setProgress(100,0,false)
            setContentText("Video is in progress...")
            setCategory(NotificationCompat.CATEGORY_PROGRESS)
            setOngoing(true)
        }
        progressBuilder = builder
        // Id 100 is reused by onProgress, so later posts replace this notification.
        startForeground(100,builder.build())



    }

    class RenderServiceListener(private val service:RenderService<*>) : RenderBase.RenderListener {
        override fun onInit() {
        }

        override fun onPrepare() {
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
                // progressBuilder stays non-null after removal, so a later start command will not
                // show the notification again.
                service.stopForeground(Service.STOP_FOREGROUND_REMOVE)
            } else {
                @Suppress("DEPRECATION")
                service.stopForeground(true)
            }
        }

        override fun onProgress(fraction: Float) {
            // Truncates, so fractions 0.451 and 0.459 both give 45 and the second call posts
            // nothing.
            val progress = (fraction*100).toInt()
            if(service.progress != progress) {
                val builder = service.progressBuilder
                // The value is stored only when a builder exists, so updates that arrive before
                // the notification is shown are not recorded.
                if(builder!=null) {
                    service.progress = progress
                    builder.setProgress(100,
                        progress, false).run {
                        // Calling startForeground again with the same id updates the existing
                        // notification.
                        service.startForeground(100, this.build())
                    }
                }
            }
        }

        override fun onRenderComplete() {
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
                service.stopForeground(Service.STOP_FOREGROUND_REMOVE)
            } else {
                @Suppress("DEPRECATION")
                service.stopForeground(true)
            }
            // The service object stays readable for the rest of this call, so its fields are still
            // used below.
            service.stopSelf()
            if(service.notifyOnComplete) {
                val msg = "showCompleteNotif: ${service.packageName}"
                try {
                    Log.d(TAG, msg)
                } catch (e: Exception) {
                    println("$TAG $msg")
                }
                Logger.logger?.log(TAG, msg)
                val pendIntent = PendingIntent.getActivity(service,20, Intent(service,service.renderActivity)
                    .apply {
                        // From Q the output is given as the engine's outputUri string, and before
                        // Q as its filePath.
                        val uri = if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.Q) {
                            service.engine!!.outputUri.toString()
                        } else {
                            service.engine!!.filePath
                        }
                        putExtra("complete",true)
                        putExtra("output",uri)
                    }, if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.S) {
                        PendingIntent.FLAG_IMMUTABLE
                    } else {
                        PendingIntent.FLAG_CANCEL_CURRENT
                    }
                )
                val builder = NotificationCompat.Builder(service, service.completeChannelId).apply {
                    setSmallIcon(service.iconRes)
                    setContentIntent(pendIntent)
                    setContentTitle(service.contentTitle)
                    setContentText("Video is Ready!")
                    setDefaults(Notification.DEFAULT_ALL)
                    setAutoCancel(true)
                    setPriority(NotificationCompat.PRIORITY_HIGH)
                }
                // Id 200 differs from the progress id 100, so removing the foreground notification
                // does not remove this one.
                NotificationManagerCompat.from(service).notify(200, builder.build())
            }
        }
    }

    companion object {
        private const val TAG = "RenderService"
    }
}
