/*
 * Downloads an APK from a URL passed in the start intent to apkPath while showing a custom
 * progress notification, then opens the system installer. onStartCommand stores url, apkPath and
 * verName in fields, builds the notification and starts updateRunnable on a new thread. That
 * thread calls downloadUpdateFile, which updates the shared RemoteViews and reposts the
 * notification after each read. The result comes back through updateHandler, whose code 0 cancels
 * the notification, launches the installer and stops the service.
 */
package com.welnodor.services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.widget.RemoteViews;

import com.welnodor.R;
import com.welnodor.WelnodorApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpgradeService extends Service {

	private Context context;

	private Notification notification;
	private NotificationManager nm;
	private RemoteViews rv;

	/**
	 * One fixed id lets every progress post replace the same notification.
	 */
	private final int NOTIFICATION_ID = 18;

	private long FileLength = 0;
	private long DownLength = 0;

	private String url;
	private String verName;
	private String apkPath;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		context = this;

		// A null intent carries no url, so nothing is started.
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		url = intent.getStringExtra("url");
		apkPath = intent.getStringExtra("apkPath");
		verName = intent.getStringExtra("verName");

		if (url != null) {
			nm = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);

			Intent it = new Intent();
			PendingIntent pit = PendingIntent.getActivity(context, 0, it, 0);

			rv = new RemoteViews(context.getPackageName(), R.layout.notifcation_update);
			rv.setProgressBar(R.id.pbmsg, 100, 0, false);

			notification = new Notification(R.mipmap.down, verName + "下载中...", SystemClock.uptimeMillis());
			notification.contentIntent = pit;
			notification.contentView = rv;

			new Thread(new updateRunnable()).start();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@SuppressLint("HandlerLeak")
	private Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				nm.cancel(NOTIFICATION_ID);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.fromFile(new File(apkPath, "")), "application/vnd.android.package-archive");
				WelnodorApplication.applicationContext.startActivity(intent);
				stopSelf();
				break;
			case 1:
				// A failed download leaves the progress notification and the service in place.
				break;
			default:
				stopSelf();
			}
		}
	};

	private class updateRunnable implements Runnable {
		/**
		 * The message is obtained when the runnable is built and is sent at most once, with what
		 * set to 0 on success or 1 on failure.
		 */
		Message message = updateHandler.obtainMessage();

		public void run() {
			message.what = 0;
			try {
				long filesize = downloadUpdateFile(url);
				// A download of zero bytes sends nothing, so the service stays running and does
				// not install.
				if (filesize > 0)
					updateHandler.sendMessage(message);
			} catch (Exception e) {
				e.printStackTrace();
				message.what = 1;
				updateHandler.sendMessage(message);
			}
		}
	}

	public long downloadUpdateFile(String url) throws Exception {
		FileOutputStream outStream = null;
		HttpGet get;
		InputStream in = null;
		File apkFile = null;

		HttpClient httpClient = new DefaultHttpClient();
		get = new HttpGet(url);
		try {
			HttpResponse response = httpClient.execute(get);
			HttpEntity entity = response.getEntity();
			FileLength = entity.getContentLength();
			File file1 = new File(apkPath);
			if (!file1.exists()) {
				file1.mkdir();
			}
			apkFile = new File(apkPath);
			if (apkFile.exists()) {
				apkFile.delete();
			}
			apkFile.createNewFile();
			in = entity.getContent();
			if (in != null) {
				outStream = new FileOutputStream(apkFile);
				// The buffer is a thousandth of the file but never less than 1024 bytes. A
				// 5,242,880-byte file gives 5120, a 200 KB file gives 1024, and an unknown length
				// of -1 also gives 1024.
				int tempLength = (int) Math.max(FileLength / 1024, 1024);
				byte[] buff = new byte[tempLength];
				int i = 0;

				rv.setTextViewText(R.id.tvmsg, verName + "下载中...");

				int percent = 0;
				while ((i = in.read(buff)) != -1) {
					outStream.write(buff, 0, i);
					DownLength += i;

					// Percent of bytes so far: 2,621,440 of 5,242,880 gives 50.
					percent = (int) (DownLength * 100 / FileLength);
					rv.setProgressBar(R.id.pbmsg, 100, percent, false);
					rv.setTextViewText(R.id.tvStep, percent + "%");

					nm.notify(NOTIFICATION_ID, notification);
				}

				rv.setTextViewText(R.id.tvmsg, "示例ERP" + verName + "下载完成");
				nm.notify(NOTIFICATION_ID, notification);
			}
			outStream.flush();
			if (outStream != null) {
				outStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Rethrown so that updateRunnable reports code 1.
			throw e;
		}
		return DownLength;
	}
}
