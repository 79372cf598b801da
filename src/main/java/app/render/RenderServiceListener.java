/*
 * Maps renderer events to the service's foreground state and notifications. Progress rebuilds the
 * ongoing notification, id 100, whenever the whole percent changes. Error and destroy clear the
 * renderer and stop the service, and complete stops it too, posting a completion notification when
 * the service is paused. Release only leaves the foreground, and start and message events are
 * ignored.
 */
package app.render;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.internal.ads.kg;

import notification.NotificationPoster;
import notification.ViewObjectController;

public final class RenderServiceListener implements RenderBase.RenderListener {
    public final RenderService2 service;

    public RenderServiceListener(RenderService2 service) {
        this.service = service;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onMessage(int code, String msg) {
    }

    @Override
    public void onProgress(float progress) {
        // Progress is a fraction truncated to a percent: 0.256 gives 25, and a repeated 25 causes
        // no rebuild.
        int progInInt = (int) (progress * 100);
        if (service.progressNotification != null && service.lastProgress != progInInt) {
            service.lastProgress = progInInt;
            ViewObjectController notificationView = service.progressNotification;
            notificationView.progressMax = 100;
            notificationView.progress = progInInt;
            notificationView.progressIndeterminate = false;
            // Calling startForeground again with the same id replaces the shown notification.
            service.startForeground(100, notificationView.build());
        }
    }

    @Override
    public void onError(RenderBase renderer, int code, Exception e) {
        kg.h("RenderService", "renderMan error");
        // Clears the renderer before stopping, so later code must not read it.
        service.renderer = null;
        service.stopForeground(true);
        service.stopSelf();
    }

    @Override
    public void onComplete(RenderBase renderer) {
        kg.h("RenderService", "renderMan complete");
        service.stopForeground(true);
        service.stopSelf();
        // Only a paused service posts this notification, which opens targetActivity with the
        // complete and output extras.
        if (service.paused) {
            Log.d("RenderService", "showCompleteNotif: " + service.getPackageName());
            Intent notificationIntent = new Intent(service, service.targetActivity);
            String orStr = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // outputUri is only set on Q and later, so the output extra stays null below that.
                orStr = service.renderer.outputUri.toString();
            }
            kg.h("RenderService", "showCompleteNotif outpath: " + orStr);
            notificationIntent.putExtra("complete", true);
            notificationIntent.putExtra("output", orStr);
            PendingIntent pendingIntent = PendingIntent.getActivity(service, 20,
                    notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            ViewObjectController completeBuilder = new ViewObjectController(service, service.completeChannelId);
            completeBuilder.notification.icon = service.notifIcon;
            completeBuilder.contentIntent = pendingIntent;
            completeBuilder.setContentTitle(service.notifTitle);
            completeBuilder.setContentText("Video is Ready!");
            completeBuilder.notification.defaults = Notification.DEFAULT_ALL;
            completeBuilder.notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            completeBuilder.priority = Notification.PRIORITY_HIGH;
            completeBuilder.setFlag(Notification.FLAG_AUTO_CANCEL);
            NotificationPoster notificationManager = new NotificationPoster(service);
            notificationManager.post(completeBuilder.build());
        }

    }

    @Override
    public void onDestroy() {
        kg.h("RenderService", "renderMan Destroy");
        service.renderer = null;
        service.stopForeground(true);
        service.stopSelf();
    }

    @Override
    public void onRelease() {
        kg.h("RenderService", "renderMan release");
        // Removes the notification and leaves the foreground, but the service keeps running.
        service.stopForeground(true);
    }
}
