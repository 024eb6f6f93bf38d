package com.zalteza.android.base;

import android.app.Notification;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import com.hc.sql.R;

final class DownloadHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		int id = msg.arg1;
		int percent = msg.arg2;
		switch (msg.what) {
		case 1:
			// One Notification object is shared by every id. Its views are rebuilt on each update.
			if (DownloadService.notification == null)
				DownloadService.notification = new Notification();
			DownloadService.notification.icon = R.drawable.download;
			DownloadService.notification.flags |= Notification.FLAG_AUTO_CANCEL;
			DownloadService.notification.contentView = new RemoteViews(DownloadService.packageName, R.layout.custom_dialog);
			DownloadService.notification.contentView.setImageViewResource(R.id.image, R.drawable.download);
			DownloadService.notification.contentView.setProgressBar(R.id.pb, 100, percent, false);
			DownloadService.notification.contentView.setTextViewText(R.id.tv, "进度" + percent + "%");
			DownloadService.notificationManager.notify(id, DownloadService.notification);
			break;
		case 2:
			DownloadService.notificationManager.cancel(id);
			break;
		}
	}

}
