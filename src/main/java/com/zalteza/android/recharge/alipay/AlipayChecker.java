package com.zalteza.android.recharge.alipay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.alipay.android.app.SecurePayService;
import com.hc.sql.R;
import com.zalteza.android.CustomDialog;

/**
 * Whether the Alipay secure-payment service app is on the phone; when it is not, promptInstall offers to
 * fetch it from the market.
 */
public class AlipayChecker {
	private final Context context;

	public AlipayChecker(Context context) {
		this.context = context;
	}

	public boolean isInstalled() {
		try {
			context.getPackageManager().getPackageInfo(SecurePayService.PACKAGE_NAME, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void promptInstall() {
		new CustomDialog.Builder(context).setTitle(R.string.confirm_install_hint)
				.setMessage(R.string.confirm_install)
				.setPositiveButton(context.getString(R.string.ok), new InstallListener())
				.setNegativeButton(context.getString(R.string.Cancel), null).create().show();
	}

	private class InstallListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + SecurePayService.PACKAGE_NAME));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
