/*
 * Service that hosts a renderer while a recording runs. onCreate registers two notification
 * channels on Android O and later: a low-importance one for progress and a high-importance one for
 * completion. onStartCommand with extra state 1 starts the renderer and, the first time, promotes
 * the service to the foreground with an ongoing progress notification under id 100.
 * RenderServiceListener later updates or removes that notification. renderer, targetActivity,
 * notifIcon and notifTitle are read on that path, so they must be set before a state-1 start.
 */
package app.render;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.internal.ads.kg;

import notification.ViewObjectController;

public final class RenderService2<T extends RenderBase> extends Service {
    /**
     * Returned from onBind; it exposes no methods of its own.
     */
    public final LocalBinder binder = new LocalBinder();
    public final String progressChannelId = "channel1";
    public final String completeChannelId = "channel2";
    public int notifIcon;
    public String notifTitle;
    public T renderer;
    public Class targetActivity;
    public ViewObjectController progressNotification;
    /**
     * Last whole percent shown, used to skip redundant notification updates.
     */
    public int lastProgress;
    /**
     * When true, completion also posts a separate notification.
     */
    public boolean paused = false;
    public final RenderServiceListener listener;

    public RenderService2() {
        // Reacts to renderer events by changing this service's foreground state and notifications.
        listener = new RenderServiceListener(this);
    }

    public void setPaused(boolean pause) {
        kg.h("RenderService", "setPaused:" + pause);
        paused = pause;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        kg.h("RenderService", "OnCreate");
        // NotificationChannel only exists from API 26, so older versions skip channel setup.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel progressChannel = new NotificationChannel(progressChannelId, "Video Progress", NotificationManager.IMPORTANCE_LOW);
            progressChannel.enableVibration(false);
            progressChannel.setDescription("This notification shown when video in progress");
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(progressChannel);
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel completeChannel = new NotificationChannel(completeChannelId, "Video Complete", NotificationManager.IMPORTANCE_HIGH);
            completeChannel.enableVibration(true);
            completeChannel.setDescription("This notification shown when video progress is complete.");
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(completeChannel);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        renderer = null;
        kg.h("RenderService", "onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int maxProg = 100;
        // A missing extra reads as 0, and then the method only returns.
        int videoState = intent.getIntExtra("state", 0);
        Log.d("RenderService", "onStartCommand: " + startId + " flags:" + flags + " state :" + videoState);
        if (videoState == 1) { //Render Begin!
            try {
                // A failure to start is only printed; the progress notification is still shown.
                renderer.startRecording();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only the first state-1 start builds the notification and enters the foreground.
            if (progressNotification == null) { //Show initial notification
                kg.h("RenderService", "showProgressNotf");
                Intent notificationIntent = new Intent(this, targetActivity);
                notificationIntent.putExtra("inprogress", true);
                // Request code 10 with FLAG_IMMUTABLE; the intent opens targetActivity with
                // inprogress set.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 10, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
                ViewObjectController progressBuilder = new ViewObjectController(this, progressChannelId);
                progressBuilder.setFlag(Notification.FLAG_ONGOING_EVENT);
                progressBuilder.notification.icon = notifIcon;
                progressBuilder.contentIntent = pendingIntent;
                progressBuilder.setContentTitle(notifTitle);
                progressBuilder.progressMax = maxProg;
                progressBuilder.progress = 0;
                progressBuilder.progressIndeterminate = false;
                progressBuilder.setContentText("Video is in progress...");
                progressBuilder.category = Notification.CATEGORY_PROGRESS;
                progressBuilder.priority = Notification.PRIORITY_LOW;
                progressNotification = progressBuilder;
                // Id 100 is reused by the progress updates in RenderServiceListener.
                startForeground(100, progressBuilder.build());
            }
        }

        // The system does not restart the service after killing it.
        return START_NOT_STICKY;
    }

    public final class LocalBinder extends Binder {
    }

}
