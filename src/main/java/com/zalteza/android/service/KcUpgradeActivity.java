/*
 * Upgrade screen that shows the client version and the stored install time, and reacts to a what-0
 * message by checking PrefsStore.updateUrl. A missing or short URL means the app is current.
 * Otherwise a confirmation dialog offers to download the URL with ApkUpdater. The check itself is
 * wired to UpgradeCheckListener, which receives this activity.
 */
package com.zalteza.android.service;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hc.sql.R;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.base.ApkUpdater;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.PrefsStore;

public class KcUpgradeActivity extends KcBaseActivity {
	private View checkUpgradeView;
	private TextView versionTextView;
	private TextView installDateTextView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_upgrade);
		
		initViews();

		titleText.setText("在线升级");
		showLeftNav();
		initUpgradeViews();
	}

	private void initUpgradeViews() {

		versionTextView = (TextView) findViewById(R.id.version_textview);
		versionTextView.setText("当前版本：V " + AppConfig.clientVersion);
				
		String installDateString = PrefsStore.getStringPref(context, "InstallTime");
		installDateTextView = (TextView) findViewById(R.id.install_date_textview);
		installDateTextView.setText("安装时间：" + installDateString);

		checkUpgradeView = findViewById(R.id.check_upgrade);
		checkUpgradeView.setOnClickListener(checkUpgradeListener);
	}

	private View.OnClickListener checkUpgradeListener = new UpgradeCheckListener(
			this);

	@Override
	protected void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		switch (msg.what) {
		case 0: {
			dismissProgress();
			// The dialog text joins the resource prompt with PrefsStore.updateInfo as it stands
			// when the message is handled.
			String info = getString(R.string.check_upgrade_info)
					+ PrefsStore.updateInfo;
			// A null URL, or one of five characters or fewer such as "" or "none", counts as no
			// update available.
			if (PrefsStore.updateUrl == null|| PrefsStore.updateUrl.length() <= 5) {
				helper.show(
								"您的" + getResources().getString(R.string.app_name)
										+ "版本已是最新版本，无需升级！", Toast.LENGTH_SHORT);
			}

			else {
				// Confirm starts the download, and cancel is handed to UpgradeDialogCancelListener
				// along with this activity.
				showConfirmDialog(getString(R.string.check_upgrade_title),
						info, "确定", "取消",
						new UpdateConfirmListener(),
						new UpgradeDialogCancelListener(this));
			}
			break;
		}

		default:
			break;
		}
	}

	class DismissClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			dialog.dismiss();
		}
	}

	private class UpdateConfirmListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			// PrefsStore.updateUrl is read again at click time, so the download uses whatever URL
			// is stored when the user confirms.
			new ApkUpdater(KcUpgradeActivity.this.context)
					.startDownload(PrefsStore.updateUrl);
		}
	}
}
