/*
 * Backs up the phone's contacts to a server and restores them, driving both through CoreService
 * requests and broadcast replies. Handler messages 3 and 4 open the backup and restore
 * confirmations, and confirming builds a signed request bundle, registers a receiver for the
 * matching action and starts the service. The reply reaches onKcReceive, which turns the JSON
 * result into messages 101 to 104. onHandleMessage then closes dialogs, refreshes counts and dates
 * from preferences and shows the outcome. While a backup runs, messages 5 and 6 advance a timed
 * percentage bar that does not follow the service's real progress.
 */
package com.zalteza.android.service;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hc.sql.R;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.KcBaseLibActivity;
import org.json.JSONException;
import org.json.JSONObject;
import com.zalteza.android.base.CoreService;
import com.zalteza.android.base.HttpTools;
import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.base.contact.SyncState;
import com.zalteza.android.data2.HashUtils;
import com.zalteza.android.ui.AlertProgressDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 备份通讯录
 */
public class KcBakContactActivity extends KcBaseActivity {
	private TextView backupPhone, backupPhoneNum,backupServerNum, backupTime;
	private TextView renewBackupTime;
	private LinearLayout autoBackupLayout, manualBackupLayout,renewBackupLayout;
	ImageView selectBackupIcon;
	AlertProgressDialog backupProgressDialog;
	/**
	 * When true, a backup result neither refreshes the screen nor shows its message; case 5 resets
	 * it for each new backup.
	 */
	boolean cancelled;
	/**
	 * Milliseconds between bar steps; refreshInfo replaces the 500 default with two per local
	 * contact once a count is stored.
	 */
	private int progressDelay = 500;
	/**
	 * Bar percentage; case 6 stops it at 99, so the bar stays short of 100 until a result closes
	 * the dialog.
	 */
	int progress = 0;
	boolean running = false;

	private View.OnClickListener autoBackupClickListener = new BackupAutoSyncToggleListener(
			this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_bakcontact);

		initViews();

		titleText.setText("备份通讯录");
		showLeftNav();

		initButtons();
	}

	/**
	 * Re-reads the phone number, local and server contact counts and the last backup and restore
	 * dates from preferences into the views; it runs on every onResume and after each result.
	 */
	private void refreshInfo() {
		backupPhone = (TextView) this.findViewById(R.id.backup_phone);
		backupPhoneNum = (TextView) this.findViewById(R.id.backup_phone_num);
		backupServerNum = (TextView) this.findViewById(R.id.backup_phone_servernum);
		backupTime = (TextView) this.findViewById(R.id.backup_phone_time);
		renewBackupTime  = (TextView) this.findViewById(R.id.rew_backup_phone_time);

		// 获取备份手机号
		String phoneNumber = PrefsStore
				.getStringPref(this.context, "PREFS_PHONE_NUMBER");
		backupPhone.setText(phoneNumber);

		int localNum = PrefsStore.getIntPref(this.context, "ContactLocalNum");
		backupPhoneNum.setText(localNum + "人");

		int serverNum = PrefsStore.getIntPref(this.context, "ContactServerNum");
		backupServerNum.setText(serverNum + "人");
		// Example: 300 stored contacts give 600 ms per step, so reaching 99% takes 99 × 600 =
		// 59,400 ms; with no count the delay keeps its previous value.
		if(localNum>0){
			this.progressDelay = localNum*2;
		}

		String savedTime = PrefsStore.getStringPref(this.context, "ContactBakTime");
		// Strings of one character or less count as no date and leave the layout text.
		if (savedTime.length() > 1) {
			backupTime.setText(savedTime);
		}

		savedTime = PrefsStore.getStringPref(this.context, "ContactRenewBakTime");
		if (savedTime.length() > 1) {
			renewBackupTime.setText(savedTime);
		}
	}

	private void initButtons() {
		autoBackupLayout = (LinearLayout) this.findViewById(R.id.auto_backup_id);
		selectBackupIcon =  (ImageView)this.findViewById(R.id.select_backup_icon_id);
		// The default is true, so the tick shows unless false was saved.
		boolean select = PrefsStore.getBooleanPref(this.context, "SelectAutoBackupIcon", true);
		if(select){
			selectBackupIcon.setVisibility(View.VISIBLE);
		}else{
			selectBackupIcon.setVisibility(View.GONE);
		}
		
		autoBackupLayout.setOnClickListener(this.autoBackupClickListener);
		
		manualBackupLayout = (LinearLayout) this.findViewById(R.id.manual_backup_id);
		manualBackupLayout.setOnClickListener(this.manualBackupClickListener);
		
		renewBackupLayout = (LinearLayout) this.findViewById(R.id.renew_backup_id);
		renewBackupLayout.setOnClickListener(this.renewClickListener);
		
	}

	private View.OnClickListener manualBackupClickListener = new BackupStartListener(
			this);

	/**
	 * Positive button of the backup confirmation: recounts the contacts and stores the count, zero
	 * included, and starts a backup only when at least one contact exists.
	 */
	private class BackupConfirmListener implements DialogInterface.OnClickListener {

		public void onClick(DialogInterface dialog, int which) {

			int contactCount = HttpTools.getContactCount(context);
			PrefsStore.putIntPref(context, "ContactLocalNum", contactCount);
			if (contactCount > 0) {
				// Message 5 opens the progress bar before the request is sent.
				activityHandler.sendEmptyMessage(5);
				
				String kcId = PrefsStore.getStringPref(context,"PREFS_ID_OF_KC");

				String passwd = HashUtils.md5(PrefsStore.getStringPref(
						context, "PREFS_PASSWORD_OF_KC"));

				Long timeStamp = System.currentTimeMillis();

				// The signature is the MD5 of id, hashed password, millisecond timestamp and a
				// fixed salt joined as strings; the same timestamp string is sent alongside.
				String sign = HashUtils.md5(kcId + passwd
						+ timeStamp.toString() + "YOUR_SIGN_SALT");
				Bundle bundle = new Bundle();
				
				bundle.putString("action", "com.kc.logic.backup_conacts");
				bundle.putString("type", "mjson");
				bundle.putString("kcid", kcId);
				bundle.putString("md5psw", passwd);
				bundle.putString("timestamp", timeStamp.toString());
				bundle.putString("sign", sign);
				
				startBackup(bundle);
				
			} else {
				// With no contacts, the bar is closed and the counter reset so a later backup
				// starts from zero.
				if ( backupProgressDialog != null) {
					backupProgressDialog.dismiss();
				}
				progress = 0;
				
				helper.show("请确认联系人是否为空。", Toast.LENGTH_SHORT);

			}

		}

	}

	private View.OnClickListener renewClickListener = new BackupRenewListener(
			this);

	/**
	 * Swaps the current receiver for one that listens for the backup action, then starts
	 * CoreService; registering first puts the receiver in place before any reply can be broadcast.
	 */
	public void startBackup(Bundle bundle) {
		this.unregisterMainReceiver();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.kc.logic.backup_conacts");
		this.receiver = new KcBaseLibActivity.KcBroadcastReceiver();
		this.registerReceiver(this.receiver, filter);

		Intent intent = new Intent(this, CoreService.class);
		intent.putExtras(bundle);
		this.startService(intent);
	}
	
	public void startRenew(Bundle bundle) {
		this.unregisterMainReceiver();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.kc.logic.renew_contacts");
		this.receiver = new KcBaseLibActivity.KcBroadcastReceiver();
		this.registerReceiver(this.receiver, filter);

		Intent intent = new Intent(this, CoreService.class);
		intent.putExtras(bundle);
		this.startService(intent);		
	}

	@Override
	protected void onKcReceive(Context context, Intent intent) {
		super.onKcReceive(context, intent);

		String msg = intent.getStringExtra("msg");
		// Backup reply: result "0" becomes 101 and any other value 102, both carrying the server's
		// reason; any parse failure, a missing reason included, becomes 102 with a generic text.
		if (intent.getAction().equals("com.kc.logic.backup_conacts")) {
			Message message = activityHandler.obtainMessage();
			Bundle bundle = new Bundle();

			try {
				JSONObject json = new JSONObject(msg);
				String result = json.getString("result");
				if (result.equals("0")) {
					bundle.putString("title", "备份成功");
					bundle.putString("msg", json.getString("reason"));
					message.what = 101; // 备份成功
				} else {
					bundle.putString("title", "备份失败");
					bundle.putString("msg", json.getString("reason"));
					message.what = 102; // 备份失败
				}
			} catch (Exception e) {
				e.printStackTrace();
				bundle.putString("title", "备份失败");
				bundle.putString("msg", "备份失败，请稍后再试！");
				message.what = 102;
			}

			message.setData(bundle);
			activityHandler.sendMessage(message);
		}else if(intent.getAction().equals("com.kc.logic.renew_contacts")){
			Message message = activityHandler.obtainMessage();
			Bundle bundle = new Bundle();
			try {
				JSONObject json = new JSONObject(msg);
				String result = json.getString("result");
				if (result.equals("0")) {
					// After a successful restore, the restored contacts are loaded only when
					// SyncState.count is positive; the success message is sent either way.
					int sCount = SyncState.count;
					if(sCount>0){
						this.requestRenewContacts();
					}
					bundle.putString("title", "恢复成功");
					bundle.putString("msg", "恢复成功");
					message.what = 103; // 恢复成功
				} else {
					bundle.putString("title", "恢复失败");
					bundle.putString("msg", json.getString("reason"));
					message.what = 104; // 恢复失败
				}
			} catch (JSONException e) {
				e.printStackTrace();
				bundle.putString("title", "恢复失败");
				bundle.putString("msg", "恢复失败，请稍后再试！");
				message.what = 104; // 恢复失败
			}

			message.setData(bundle);
			activityHandler.sendMessage(message);
		}
	}

	@Override
	protected void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		switch (msg.what) {
		case 1:
			this.showProgress(msg.getData().getString("msg"));
			break;
		case 2:
			this.dismissProgress();
			break;
		case 3: // 确认备份
			showChoiceDialog(R.string.bak_bakup_confirm,
					R.string.bak_contact_bakup_query, new BackupConfirmListener(), null);
			break;
		case 4:// 确认恢复
			showChoiceDialog(R.string.bak_renew_confirm,
					R.string.bak_contact_renew_query, new RenewConfirmListener(), null);
			break;
		// Starts a backup bar: closes the plain progress dialog, resets flags and counter, shows a
		// horizontal bar out of 100 with a cancel button, and begins the tick loop with message 6.
		case 5:
			dismissProgress();
			running = true;
			cancelled = false;
			progress = 0;
			// 跑进度条
			backupProgressDialog = new AlertProgressDialog(
					context);
			backupProgressDialog.setTitle("备份通讯录");
			backupProgressDialog.setStyle(android.app.ProgressDialog.STYLE_HORIZONTAL);
			backupProgressDialog.setMax(100);
			backupProgressDialog.setButton2("取消",
					new BackupDialogDismissListener(this));
			backupProgressDialog.show();

			activityHandler.sendEmptyMessage(6);
			break;
		case 6:// 正在备份进度
			// At 98 the counter becomes 99; at 99 it stays.
			if (progress <= 98)
				++progress;

			// The tick reschedules itself only while the bar exists, so nulling
			// backupProgressDialog on a result ends the loop.
			if (backupProgressDialog != null) {
				backupProgressDialog.setMessage(progress + "%");
				backupProgressDialog.setProgress(progress);
				activityHandler.sendEmptyMessageDelayed(6, this.progressDelay);
			}

			break;
		// Backup results and a failed restore close both dialogs and null the bar; when cancelled
		// is set, the refresh and message are skipped.
		case 101:
		case 102:
		case 104:
			this.dismissProgress();
			if (backupProgressDialog != null) {
				backupProgressDialog.dismiss();
				backupProgressDialog = null;
			}
			if (!cancelled) {
				this.refreshInfo();

				if (msg != null && !"".equals(msg)) {
					this.showMessage(msg.getData().getString("title"), msg
							.getData().getString("msg"));
				}
			}
			break;
		// A successful restore saves today's date as "yyyy年MM月dd日 " (trailing space included) and
		// a fresh local count before refreshing, and shows its message whatever cancelled holds.
		case 103:
			this.dismissProgress();
			if (backupProgressDialog != null) {
				backupProgressDialog.dismiss();
			}
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 ");
			Date curDate = new Date(System.currentTimeMillis());

			PrefsStore.putStringPref(context, "ContactRenewBakTime", sdf.format(curDate));
			int localCount = HttpTools.getContactCount(context);
			PrefsStore.putIntPref(context, "ContactLocalNum",localCount );
			
			this.refreshInfo();

			if (msg != null && !"".equals(msg)) {
				this.showMessage(msg.getData().getString("title"), msg
						.getData().getString("msg"));
			}
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		this.refreshInfo();
	}
	
	/**
	 * Positive button of the restore confirmation: shows a progress dialog that cannot be
	 * cancelled and sends a signed restore request.
	 */
	private class RenewConfirmListener implements DialogInterface.OnClickListener {

		public void onClick(DialogInterface dialog, int which) {
			showProgress("正在下载通讯录数据，请稍候...");
			progressDialog.setCancelable(false);
			
			String kcId = PrefsStore.getStringPref(context,"PREFS_ID_OF_KC");

			String passwd = HashUtils.md5(PrefsStore.getStringPref(
					context, "PREFS_PASSWORD_OF_KC"));

			// This signature has no timestamp: it is the MD5 of "kc", the id and the fixed salt,
			// so one account always sends the same value.
			String sign = HashUtils.md5("kc" + kcId
					+ "YOUR_SIGN_SALT");
			Bundle bundle = new Bundle();
			
			bundle.putString("action", "com.kc.logic.renew_contacts");
			bundle.putString("kcid", kcId);
			// The hashed password goes under "pwd" here, where the backup uses "md5psw".
			bundle.putString("pwd", passwd);
			bundle.putString("type", "3");
			bundle.putString("sign", sign);
			
			startRenew(bundle);

		}

	}
	
	/**
	 * Starts the load action on CoreService without registering any receiver for it.
	 */
	private void requestRenewContacts(){
		Intent intent = new Intent(context,
				CoreService.class);
		Bundle bundle = new Bundle();
		bundle.putString("action", "com.kc.logic.loadrenewcontacts");
		intent.putExtras(bundle);
		startService(intent);
	}
}
