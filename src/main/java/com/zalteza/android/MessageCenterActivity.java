/*
 * Shows a pushed message built from a JSON string in the "data" extra, which supplies the title,
 * body text, button label and target action. Pressing the button or back calls navigateToTarget.
 * That method always restarts SplashActivity, adding a pushToActivity code when the target action
 * names one of five known screens, then finishes this screen.
 */
package com.zalteza.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.hc.sql.R;
import org.json.JSONObject;
import com.zalteza.android.base.Logger;
import com.zalteza.android.dialer.CallHelper;
import com.zalteza.android.ui.CustomTextView;

public class MessageCenterActivity extends KcBaseActivity {
	/**
	 * 目标类
	 */
	private String targetAction = null;
	
	private Button jumpButton;
	private CustomTextView contentView;
	
	private String title = null;
	private String text = null;
	private String buttonText = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messagecenter);

		initViews();

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The launching Intent must carry extras, since getExtras is used without a null check.
		String data = bundle.getString("data");
		Logger.logDebug("MessageCenterActivity", "MessageCenterActivity data = " + data);
		if (data != null) {
			try {
				// Keys are read in order, and a missing key throws. Fields read before the failure
				// keep their values and later ones stay null. For example, with no "buttonText",
				// both buttonText and targetAction remain null.
				JSONObject jsonResponse = new JSONObject(data);
				
				title = jsonResponse.getString("title");
				text = jsonResponse.getString("text");
				buttonText = jsonResponse.getString("buttonText");
				
				targetAction = jsonResponse.getString("buttonAction");
			} catch (Exception e) {
				Logger.logErrorWithThrowable("MessageCenterActivity", e.getMessage(), e);
			}
		}
		titleText.setText(title);
		contentView = (CustomTextView)findViewById(R.id.showpackinfo);
		CallHelper.bindHintText(contentView, contentView, text);
		
		backButton.setVisibility(View.GONE);

		jumpButton = (Button)findViewById(R.id.tiaozhuan);
		jumpButton.setText(buttonText);
		jumpButton.setOnClickListener(jumpClickListener);
	}
	
	private View.OnClickListener jumpClickListener = new MessageCenterClickListener(this);

	/**
	 * A null targetAction, or a value matching SplashActivity or KcWelcomeNewRegisterActivity,
	 * adds no extra. A match occurs when the action equals the end of a screen name, as endsWith
	 * is called on the name. Known screens map to codes 2 to 6.
	 */
	public void navigateToTarget() {
		Intent itent = new Intent();
		if (targetAction != null
				&& (!"SplashActivity".endsWith(targetAction) && !"KcWelcomeNewRegisterActivity"
						.endsWith(targetAction))) {
			if ("KcFavourableActivity".endsWith(targetAction)) {
				itent.putExtra("pushToActivity", 2);
			} else if ("KcHelpActivity".endsWith(targetAction)) {
				itent.putExtra("pushToActivity", 3);
			} else if ("KcRechargeInfoActivity".endsWith(targetAction)) {
				itent.putExtra("pushToActivity", 4);
			} else if ("KcSearchBalanceActivity".endsWith(targetAction)) {
				itent.putExtra("pushToActivity", 5);
			} else if ("KcRechargeMain".endsWith(targetAction)) {
				itent.putExtra("pushToActivity", 6);
			}
		}
		itent.setClass(this, SplashActivity.class);
		startActivity(itent);
		finish();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back never closes the screen directly; it always goes through navigateToTarget.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			navigateToTarget();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
}
