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
import com.galretec.lyriq.application.MyApplication;

import app.download.BackgroundTask;
import app.download.DownloadTask;
import app.util.AdManager;
import app.util.DebugLog;

/**
 * Foreground service whose worker polls AdManager.themeQueue once a second and runs the item at
 * themeQueueIndex, one per tick.
 */
public class TheameDownloadService extends Service {

	public boolean RUN = true;
	public ThemeDownloadWorker worker = new ThemeDownloadWorker();

	// Stop worker and repeating alarm for starting service
	public void stopWorkerAndAlarm(){
		worker.interrupt();
		RUN = false;

		Intent intentToStopStartService = new Intent(getApplicationContext(), TheameDownloadService.class);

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
		// Runs after super.onDestroy; interrupting the worker here sends it into the catch
		// branch that ends the worker.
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

        // Same placeholder notification as the other download services, with a non-zero id;
        // tapping it opens MainActivity.
        startForeground(1, notification);

		// Guards against starting the same Thread twice when several start commands arrive.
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
	public class ThemeDownloadWorker extends Thread {

		@Override
		public void run() {
			while (RUN) {
				DebugLog.logDebug("SER", "Running...");
				try {
					Thread.sleep(1000);     
					if(AdManager.themeQueue != null){
						DebugLog.logDebug("MMM","mAsynkListTheame.size() = "+AdManager.themeQueue.size());
						DebugLog.logDebug("MMM","Utils.TaskCountTheame = "+AdManager.themeQueueIndex);
						// A negative counter set elsewhere is clamped back to 0 before indexing.
						if(AdManager.themeQueueIndex < 0){
							AdManager.themeQueueIndex=0;
						}
						if(AdManager.themeQueue.size() > AdManager.themeQueueIndex  && AdManager.themeQueueIndex > -1){
							// Each item must be a DownloadTask; any other type throws
							// ClassCastException here, before the counter moves past it.
							BackgroundTask task =  (DownloadTask) AdManager.themeQueue.get(AdManager.themeQueueIndex);
							AdManager.themeQueueIndex++;
							task.execute(new Void[0]);
						}else if(AdManager.themeQueue.size() == 0){
							AdManager.themeQueueIndex=0;
							MyApplication.isThemeDownloading = false;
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
				// Reached only through an interrupt (as from stopWorkerAndAlarm) or an error; it ends
				// the worker.
				RUN = false;
			}
		}
	}
}
