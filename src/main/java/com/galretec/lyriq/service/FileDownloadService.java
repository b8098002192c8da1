package com.galretec.lyriq.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;

import com.galretec.lyriq.activity.OnlineMusicActivity;

import app.music.store.MediaRecord;
import app.music.store.UrlStore;
import app.util.AdManager;
import app.util.DebugLog;

/**
 * Foreground service whose worker thread polls AdManager.songQueue once a second and starts at most
 * one queued task per tick.
 */
public class FileDownloadService extends Service {

	public Context context;
	public boolean RUN = true;
	public DownloadWorker worker = new DownloadWorker();

	// Stop worker and repeating alarm for starting service
	public void stopWorkerAndAlarm(){
		worker.interrupt();
		RUN = false;

		Intent intentToStopStartService = new Intent(getApplicationContext(), FileDownloadService.class);

		// the same service intent, request code and flag as the restart alarm of onTaskRemoved
		PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 1, intentToStopStartService.setPackage(getPackageName()), PendingIntent.FLAG_ONE_SHOT);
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
		context= getApplicationContext();

		UrlStore urlStore = new UrlStore(context);

	}

	@Override
	public void onDestroy() {
		DebugLog.logDebug("gg11", "onDestroy");
		super.onDestroy();
		stopWorkerAndAlarm();
	}

	@SuppressLint("NewApi")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		DebugLog.logDebug("gg11", "onStartCommand");
        Intent showTaskIntent = new Intent(getApplicationContext(), OnlineMusicActivity.class);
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

        // The notification is a fixed placeholder with ongoing set, tapping it opens
        // OnlineMusicActivity; a foreground notification's id must not be 0.
        startForeground(1, notification);

		// A Thread can be started only once, so repeated start commands must not call start()
		// again; a second call would throw IllegalThreadStateException.
		if (worker.getState() == Thread.State.NEW) {
			worker.start();
		}
		// START_STICKY asks the system to recreate the service after it is killed; the worker
		// field is rebuilt with the new instance.
		return START_STICKY;
	}

	@SuppressLint("NewApi")
	@Override
	public void onTaskRemoved(Intent rootIntent) {
		DebugLog.logDebug("gg11", "onTaskRemoved");

		// Schedules a restart one second after the task is swiped away, measured on the
		// elapsed-realtime clock so wall-clock changes do not shift it.
		Intent restartServiceIntent = new Intent(getApplicationContext(), FileDownloadService.class);

		restartServiceIntent.setPackage(getPackageName());

		// Request code 1 and FLAG_ONE_SHOT mean this pending intent fires once and cannot be
		// reused.
		PendingIntent intrvlIntent = PendingIntent.getService(getApplicationContext(),
				1, restartServiceIntent, PendingIntent.FLAG_ONE_SHOT );

		AlarmManager alarmService = (AlarmManager)getApplicationContext().getSystemService(ALARM_SERVICE);

		alarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime()+1000,intrvlIntent);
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
	public class DownloadWorker extends Thread {

		@Override
		public void run() {
			// RUN is read without synchronization from this thread while stopWorkerAndAlarm sets
			// it from another.
			while (RUN) {
				DebugLog.logDebug("SER", "Running...");
				try {
					Thread.sleep(1000);     
					if(AdManager.songQueue != null) {
						DebugLog.logDebug("MMM","mAsynkList.size() = "+AdManager.songQueue.size());
						// songQueueIndex only grows, so each queued record is executed once, in
						// list order; items removed below the counter are never revisited.
						if(AdManager.songQueue.size() > AdManager.songQueueIndex){
							MediaRecord record =  AdManager.songQueue.get(AdManager.songQueueIndex);
							AdManager.songQueueIndex++;
							record.task.execute(new String[]{record.name, record.path, record.uri , ""+record.timestamp});
						}else if(AdManager.songQueue.size()==0){
							AdManager.songQueueIndex=0;
							stopWorkerAndAlarm();
						}
					}
					// Skips the shutdown below; only an interrupt or error reaches it.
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
				// the interrupt sent by stopWorkerAndAlarm, or an error, ends the worker
				RUN = false;
			}
		}
	}
}
