/*
 * Daily sign-in screen with one button that can change role. It starts bound to the promotion
 * listener, and a successful reply with satisfy_promotion "true" relabels it and rebinds it to the
 * finish listener. startSignIn registers for the "com.kc.logic.sign_in" broadcast and starts
 * CoreService with the given bundle. onKcReceive parses the JSON reply into signResultText,
 * signCountInfo, satisfyPromotion and failMessage, then posts resultSuccess or resultFailure to
 * activityHandler. onHandleMessage uses those fields to decide which sections are visible.
 */
package com.zalteza.android.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hc.sql.R;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.KcBaseLibActivity;
import com.zalteza.android.KcUtil;
import org.json.JSONException;
import org.json.JSONObject;
import com.zalteza.android.base.CoreService;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.PrefsStore;

public class KcSigninThirdActivity extends KcBaseActivity {

	TextView signNoticeView;
	TextView signContentView;
	TextView favourateContentView;
	TextView totalGiveView;
	TextView titleView;
	TextView totalFavourateView;
	Button nowButton;
	LinearLayout buttonLayout;
	String logTag = "sign_in_third";
	/**
	 * Default text shown when no "reason" arrives or the reply cannot be parsed.
	 */
	String failMessage = "签到失败,请稍后再试!";
	// 失败
	private final int resultFailure = 1;
	// 成功
	private final int resultSuccess = 0;

	/**
	 * Shared between onKcReceive and onHandleMessage and kept across requests, so an absent key
	 * keeps the earlier value; satisfyPromotion is compared against the exact string "true".
	 */
	String signResultText="";
	String signCount="";
	String signCountInfo="";
	String satisfyPromotion="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.kc_everyday_signin_third);
		
		initViews();

		titleText.setText("每日签到");
		showLeftNav();

		buttonLayout = (LinearLayout) findViewById(R.id.SignInButton_layout_third);

		signNoticeView = (TextView) findViewById(R.id.SigninNoticeViewThird);
		// 设置签到结果显示文本
		if (PrefsStore.getStringPref(context,
				"sign_header").length() > 0) {
			signNoticeView.setText(PrefsStore.getStringPref(context,
					"sign_header"));
		}

		titleView = (TextView) findViewById(R.id.Titletost_Third);
		signContentView = (TextView) findViewById(R.id.SignContentView_Third);
		if (PrefsStore.getStringPref(context,
				"sign_explain").length() > 0) {

			signContentView.setText(PrefsStore.getStringPref(context,
					"sign_explain"));
		}
		
		totalGiveView = (TextView) findViewById(R.id.TotalGive_Third);

		totalFavourateView = (TextView) findViewById(R.id.TotalFavourate_Third);
		favourateContentView = (TextView) findViewById(R.id.FavourateContentView_Third);

		// The favour section starts hidden; onHandleMessage shows it only after a success without
		// a qualifying promotion.
		totalFavourateView.setVisibility(View.GONE);
		favourateContentView.setVisibility(View.GONE);
		
		String payInfo = KcUtil.getPayInfo(context);
		// An empty pay info string falls back to the sign_in_share resource text.
		if ("".equals(payInfo)) {
			favourateContentView.setText(R.string.sign_in_share);
		} else {
			favourateContentView.setText(payInfo);
		}

		nowButton = (Button) findViewById(R.id.SignInButton_now_third);
		nowButton.setOnClickListener(nowListener);

	}

	/**
	 * This is the initial button handler, and activateListener replaces it after a qualifying
	 * success. Both are field initializers, so they exist before onCreate runs.
	 */
	private View.OnClickListener nowListener = new SigninThirdPromotionListener(this);

	private View.OnClickListener activateListener = new SigninThirdFinishListener(this);

	public void startSignIn(Bundle queryData) {
		unregisterMainReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.kc.logic.sign_in");
		receiver = new KcBaseLibActivity.KcBroadcastReceiver();
		registerReceiver(receiver, filter);

		// The bundle goes to CoreService unchanged as extras; the reply is expected on the action
		// registered just above.
		Intent it = new Intent(this, CoreService.class);
		it.putExtras(queryData);
		startService(it);
	}

	@Override
	protected void onKcReceive(Context context, Intent intent) {
		super.onKcReceive(context, intent);
		// A null or malformed value throws inside the try, and the outer catch reports
		// resultFailure.
		String msgData = intent.getStringExtra("msg");

		Message msg = activityHandler.obtainMessage();
		Bundle data = new Bundle();
		try {
			JSONObject response = new JSONObject(msgData);
			String resultString = response.getString("result");
			Logger.logInfo(logTag, "signResult= " + resultString);
			// Results "1" and "0" take the same steps and both report resultSuccess; any other
			// value reads "reason" and reports resultFailure.
			if (resultString.equals("1")) {
				try {
					// getString throws when a key is absent, so each key is read in its own try,
					// and null marks it as absent.
					resultString = response.getString("sign_result");
				} catch (Exception e) {
					e.printStackTrace();
					resultString = null;
				}
				if (null != resultString) {
					signResultText = resultString;
				}
				try {
					// The count is appended on a new line, e.g. "Done" and "3" give "Done\n3".
					resultString = response.getString("sign_count");
					Logger.logInfo(logTag, "sign_count= "
							+ resultString);
					if (null != resultString) {
						signResultText = signResultText + "\n"
								+ resultString;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					resultString = response.getString("sign_count_info");
				} catch (JSONException e) {
					e.printStackTrace();
					resultString = null;
				}
				if (null != resultString) {
					signCountInfo = resultString;
				}
				try {
					// The value is kept as a string, so a JSON boolean true reads back as "true",
					// while a missing key keeps the earlier value.
					resultString = response.getString("satisfy_promotion");
				} catch (JSONException e) {
					e.printStackTrace();
					resultString = null;
				}
				if (null != resultString) {
					satisfyPromotion = resultString;
				}
				msg.what = resultSuccess;
			} else if (resultString.equals("0")) {
				try {
					resultString = response.getString("sign_result");
				} catch (Exception e) {
					e.printStackTrace();
					resultString = null;
				}
				if (null != resultString) {
					signResultText = resultString;
				}
				try {
					resultString = response.getString("sign_count");
					if (null != resultString) {
						signResultText = signResultText + "\n"
								+ resultString;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					resultString = response.getString("sign_count_info");
				} catch (JSONException e) {
					e.printStackTrace();
					resultString = null;
				}
				if (null != resultString) {
					signCountInfo = resultString;
				}
				try {
					resultString = response.getString("satisfy_promotion");
				} catch (JSONException e) {
					e.printStackTrace();
					resultString = null;
				}
				if (null != resultString) {
					satisfyPromotion = resultString;
				}
				Logger.logInfo(logTag, "satisfy_promotion = "
						+ satisfyPromotion);
				msg.what = resultSuccess;
			} else {
				try {
					// The server's reason, when present, replaces the default failMessage.
					resultString = response.getString("reason");
				} catch (JSONException e) {
					e.printStackTrace();
					resultString = null;
				}
				if (null != resultString) {
					failMessage = resultString;
					Logger.logInfo(logTag, "msgString = " + failMessage);
				}
				msg.what = resultFailure;
			}
		} catch (Exception e) {
			// Any parse error, including a missing "result" key, gives resultFailure with
			// failMessage unchanged.
			e.printStackTrace();
			data.putString("msg", "请求失败，请稍后再试！！");
			msg.what = resultFailure;
		}

		msg.setData(data);
		activityHandler.sendMessage(msg);
	}

	@Override
	protected void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		switch (msg.what) {
		case resultSuccess: {
			dismissProgress();

			// More than two characters counts as real text; "\n3" from a reply with only
			// sign_count has length 2 and shows failMessage instead.
			if (signResultText.length() > 2) {
				Logger.logInfo(logTag, "sign_result.length = "+ signResultText.length());
				signNoticeView.setText(signResultText);
				// A qualifying promotion keeps the button row visible, relabels the button "马上激活"
				// and swaps its click handler to activateListener. Otherwise the row is hidden.
				if (satisfyPromotion.equals("true")) {
					buttonLayout.setVisibility(View.VISIBLE);
					nowButton.setText("马上激活");
					nowButton.setOnClickListener(activateListener);
				}else {
					buttonLayout.setVisibility(View.GONE);
				}
				if (signCountInfo.length() > 2) {
					totalGiveView.setText(signCountInfo + "\n\n");
					totalGiveView.setVisibility(View.VISIBLE);
				}

			} else {
				signNoticeView.setText(failMessage);
			}
			// This choice runs even when the result text was too short. Promotion "true" shows the
			// title and explanation; anything else shows the favour section.
			if (satisfyPromotion.equals("true"))
			{
				titleView.setVisibility(View.VISIBLE);
				signContentView.setVisibility(View.VISIBLE);
				totalFavourateView.setVisibility(View.GONE);
				favourateContentView.setVisibility(View.GONE);
				
			} else {
				titleView.setVisibility(View.GONE);
				signContentView.setVisibility(View.GONE);
				totalFavourateView.setVisibility(View.VISIBLE);
				favourateContentView.setVisibility(View.VISIBLE);
			}

			break;
		}
		case resultFailure: {
			dismissProgress();
			// The failure path ignores satisfyPromotion and shows either earlier result text or
			// failMessage.
			if (signResultText.length() > 2) {
				signNoticeView.setText(signResultText);
				buttonLayout.setVisibility(View.GONE);
				if (signCountInfo.length() > 2) {
					totalGiveView.setText(signCountInfo + "\n\n");
					totalGiveView.setVisibility(View.VISIBLE);
				}
			} else {
				signNoticeView.setText(failMessage);
			}
			break;
		}
		default:
			break;
		}
	}

}
