package com.zalteza.android.base;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

/** 下载push消息指向的文件, 在通知栏显示进度, 下载完成后打开 */
public class DownloadService extends Service {
	public static Notification notification;
	public static String packageName;
	public static NotificationManager notificationManager;

	private Handler handler;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final String url = intent == null ? null : intent.getStringExtra("url");
		if (url == null || url.length() == 0) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		packageName = getPackageName();
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		if (handler == null) {
			handler = new DownloadHandler();
		}
		new Thread() {
			@Override
			public void run() {
				File file = download(url, new Random().nextInt(10000));
				if (file != null) {
					openFile(file);
				}
				stopSelf(startId);
			}
		}.start();
		return START_NOT_STICKY;
	}

	private void sendProgress(int what, int id, int percent) {
		handler.sendMessage(Message.obtain(handler, what, id, percent));
	}

	/** @return 下载好的文件, 失败时为null */
	File download(String url, int id) {
		String name = url.substring(url.lastIndexOf('/') + 1);
		if (name.indexOf('?') >= 0) {
			name = name.substring(0, name.indexOf('?'));
		}
		if (name.length() == 0) {
			name = "download.apk";
		}
		File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/sql/download");
		if (!dir.exists() && !dir.mkdirs()) {
			dir = getFilesDir();
		}
		File file = new File(dir, name);
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(30000);
			con.setReadTimeout(30000);
			if (con.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST) {
				return null;
			}
			int total = con.getContentLength();
			InputStream in = con.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int done = 0;
			int lastPercent = -1;
			int n;
			sendProgress(1, id, 0);
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				done += n;
				int percent = total > 0 ? (int) (done * 100L / total) : 0;
				if (percent != lastPercent) {
					lastPercent = percent;
					sendProgress(1, id, percent);
				}
			}
			out.close();
			in.close();
			return file;
		} catch (Exception e) {
			Logger.logErrorWithThrowable("DownloadService", e.getMessage(), e);
			file.delete();
			return null;
		} finally {
			sendProgress(2, id, 0);
			if (con != null) {
				con.disconnect();
			}
		}
	}

	private void openFile(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		try {
			startActivity(intent);
		} catch (Exception e) {
			Logger.logErrorWithThrowable("DownloadService", e.getMessage(), e);
		}
	}
}
