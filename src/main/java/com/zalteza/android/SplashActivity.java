package com.zalteza.android;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.hc.sql.R;
import com.zalteza.android.base.CoreService;
import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.service.KcFavourableActivity;
import com.zalteza.android.service.KcHelpActivity;
import com.zalteza.android.service.KcRechargeInfoActivity;
import com.zalteza.android.service.KcSearchBalanceActivity;
import com.zalteza.android.sildingscreen.KcWelcomeApnRegisterActivity;

/**
 * 启动画面: 启动后台服务, 加载闪屏配置, 然后进入引导页、注册页或主界面
 */
public class SplashActivity extends KcBaseLibActivity {
	/** 推送消息要打开的界面, 与MessageCenterActivity中的pushToActivity编号一致; 6(KcRechargeMain)打开主界面的充值标签 */
	private static final Class<?>[] PUSH_TARGETS = { null, null, KcFavourableActivity.class, KcHelpActivity.class,
			KcRechargeInfoActivity.class, KcSearchBalanceActivity.class };
	private static final int PUSH_RECHARGE = 6, RECHARGE_TAB = 2;

	Context appContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashregister);
		appContext = getApplicationContext();
		showSplashImage();
		PrefsStore.putStringPref(appContext, "DfineV", CoreService.getVersionName(appContext));
		startService(new Intent(this, CoreService.class).putExtra("action", "com.kc.logic.null"));
		activityHandler.postDelayed(new Runnable() {
			public void run() {
				// 此时CoreService已写入DfineUri_prefix
				new Thread(new SplashConfigLoader(SplashActivity.this)).start();
				goNext();
			}
		}, 1500);
	}

	private void showSplashImage() {
		long now = System.currentTimeMillis() / 1000;
		File image = new File(getFilesDir(), "splash.img");
		if (!"".equals(PrefsStore.getStringPref(appContext, "splashImageMd5")) && image.exists()
				&& now >= PrefsStore.getLongPref(appContext, "imageStart", 0L)
				&& now <= PrefsStore.getLongPref(appContext, "imageEnd", 0L)) {
			((ImageView) findViewById(R.id.splashScreen)).setImageBitmap(BitmapFactory.decodeFile(image.getPath()));
		}
	}

	void goNext() {
		Class<?> next;
		if (!PrefsStore.getBooleanPref(appContext, "GuideShown", false)) {
			PrefsStore.putBooleanPref(appContext, "GuideShown", true);
			PrefsStore.putStringPref(appContext, "InstallTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			next = GuideViewActivity.class;
		} else if (!PrefsStore.isAccountSaved(appContext)) {
			next = KcWelcomeApnRegisterActivity.class;
		} else {
			int push = getIntent().getIntExtra("pushToActivity", 0);
			startActivity(new Intent(this, NetPhoneMainTab.class).putExtra("pushToActivity", push == PUSH_RECHARGE ? RECHARGE_TAB : push)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			next = push >= 0 && push < PUSH_TARGETS.length ? PUSH_TARGETS[push] : null;
		}
		if (next != null) {
			startActivity(new Intent(this, next));
		}
		finish();
	}

	/** 下载闪屏图片并校验MD5, 失败时删除文件 */
	boolean downloadAndVerifyImage(String url, String md5) {
		File image = new File(appContext.getFilesDir(), "splash.img");
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			InputStream in = new URL(url).openStream();
			FileOutputStream out = new FileOutputStream(image);
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
				digest.update(buf, 0, n);
			}
			in.close();
			out.close();
			StringBuilder hex = new StringBuilder();
			for (byte b : digest.digest()) {
				hex.append(String.format("%02x", b & 0xff));
			}
			if (hex.toString().equalsIgnoreCase(md5)) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		image.delete();
		return false;
	}
}
