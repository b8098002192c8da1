package com.galretec.lyriq.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.galretec.lyriq.activity.MainActivity;

import app.download.BackgroundTask;
import app.download.VideoDownloadTask;
import app.util.AdManager;
import app.util.DebugLog;

/**
 * Foreground service whose worker polls AdManager.videoQueue once a second and executes the
 * VideoDownloadTask at videoQueueIndex, one per tick.
 */
public class VideoDownloadService extends Service {

    public boolean RUN = true;
    public VideoDownloadWorker worker = new VideoDownloadWorker();

    // Stop worker and repeating alarm for starting service
    public void stopWorkerAndAlarm(){
        // Interrupting while the worker sleeps raises InterruptedException in it, which ends
        // run().
        worker.interrupt();
        RUN = false;

        Intent intentToStopStartService = new Intent(getApplicationContext(), VideoDownloadService.class);

        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 1, intentToStopStartService, PendingIntent.FLAG_UPDATE_CURRENT);
        pendingIntent.cancel();
        AlarmManager alarmManager = (AlarmManager)getApplicationContext().getSystemService(ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        DebugLog.logDebug("ddlj", "SERVICE");
        DebugLog.logDebug("gg11", "onCreate");
        getApplicationContext();

    }

    @Override
    public void onDestroy() {
        DebugLog.logDebug("gg11", "onDestroy");
        super.onDestroy();
        // Called after super.onDestroy; through the interrupt this ends the worker, so it starts
        // nothing after the service's destruction.
        stopWorkerAndAlarm();
    }

    @SuppressLint("NewApi")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        DebugLog.logDebug("gg11", "onStartCommand");
        Intent showTaskIntent = new Intent(getApplicationContext(), MainActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(
                this,
                0,
                showTaskIntent,
                0);

        // build notification, on the download channel that Android 8 and later require
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(new NotificationChannel("downloads", "Downloads", NotificationManager.IMPORTANCE_LOW));
        Notification notification =
                new NotificationCompat.Builder(getApplicationContext(), "downloads")
                        .setSmallIcon(android.R.drawable.ic_media_play)
                        .setOngoing(true)
                        .setContentTitle("Title")
                        .setContentText("Text")
                        .setContentIntent(contentIntent)
                        .build();

        // Placeholder title and text; a foreground notification's id must not be 0.
        startForeground(1, notification);

        // Thread objects cannot be restarted, so only a NEW worker is started; later start
        // commands only refresh the notification.
        if (worker.getState() == Thread.State.NEW) {
            worker.start();
        }
        return START_STICKY;
    }

    @SuppressLint("NewApi")
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        DebugLog.logDebug("gg11", "onTaskRemoved");
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public ComponentName startService(Intent service) {

        return super.startService(service);
    }

    @Override
    public boolean stopService(Intent name) {

        return super.stopService(name);
    }
    public class VideoDownloadWorker extends Thread {

        @Override
        public void run() {
            while (RUN) {
                DebugLog.logDebug("SER", "Running...");
                try {
                    Thread.sleep(1000);     
                    if(AdManager.videoQueue != null){
                        DebugLog.logDebug("MMM","mAsynkListVideo.size() = "+AdManager.videoQueue.size());
                        DebugLog.logDebug("MMM","Utils.TaskCountVideo = "+AdManager.videoQueueIndex);
                        // Clamps a negative counter to 0, so the index check below never sees a
                        // negative value.
                        if(AdManager.videoQueueIndex < 0){
                            AdManager.videoQueueIndex=0;
                        }
                        // Example: with 3 items and videoQueueIndex 1, item 1 runs now, item 2 on the
                        // next tick, then nothing until more items arrive.
                        if(AdManager.videoQueue.size() > AdManager.videoQueueIndex && AdManager.videoQueueIndex > -1){
                            // An element that is not a VideoDownloadTask throws ClassCastException
                            // here, before the counter moves past it.
                            BackgroundTask task =  (VideoDownloadTask) AdManager.videoQueue.get(AdManager.videoQueueIndex);
                            AdManager.videoQueueIndex++;
                            task.execute(new Void[0]);
                        }else if(AdManager.videoQueue.size() == 0){
                            AdManager.videoQueueIndex=0;
                            stopWorkerAndAlarm();
                        }
                    }
                    continue;
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }  catch (ExceptionInInitializerError ex) {
                    ex.printStackTrace();
                }  catch (NoClassDefFoundError ex) {
                    ex.printStackTrace();
                }  catch (Exception ex) {
                    ex.printStackTrace();
                    // a task that fails to start (e.g. executed twice) is skipped; the counter is past it
                    continue;
                }
                // an interrupt (as on stop) or an error ends the worker
                RUN = false;
            }
        }
    }
}
