/*
 * Base class for screens that share a title bar, a progress spinner, CustomDialog helpers and a
 * login check. Subclasses call initViews after setting their layout, then showLeftNav,
 * showRightNav or showRightText to reveal parts of the bar and attach the shared click listeners.
 * ensureLoggedIn checks PrefsStore.isAccountSaved and, when no account is saved, offers a dialog
 * whose confirm button opens KcWelcomeNewLoginActivity. Dialogs and the spinner are built on the
 * inherited context field, which is the activity itself.
 */
package com.zalteza.android;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hc.sql.R;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.base.ToastHelper;
import com.zalteza.android.sildingscreen.KcWelcomeNewLoginActivity;

public class KcBaseActivity extends KcBaseLibActivity{
	public ProgressDialog progressDialog = null;
	public ToastHelper helper = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title request must come before any setContentView, so subclasses must call
		// super.onCreate before setting their layout.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);		
		helper = new ToastHelper(this);		
	}
	
	protected TextView titleText;
	protected TextView rightText;
	protected ImageView backButton;
	protected ImageView settingButton;
	
	protected LinearLayout leftDivider;
	private LinearLayout rightDivider;
	
	
	protected LinearLayout leftNavButton;
	private LinearLayout rightNavButton;
	
	/**
	 * Must run after a content view containing these ids is set; the show methods below use these
	 * fields directly.
	 */
	protected void initViews() {

		titleText = (TextView) findViewById(R.id.sys_title_txt);
		rightText = (TextView) findViewById(R.id.title_right_txt);
		leftNavButton = (LinearLayout) findViewById(R.id.btn_nav_left);
		rightNavButton = (LinearLayout) findViewById(R.id.btn_nav_right);		
		backButton = (ImageView) findViewById(R.id.title_back);
		settingButton = (ImageView) findViewById(R.id.title_setting);
		leftDivider = (LinearLayout) findViewById(R.id.title_vertical_line_left);
		rightDivider = (LinearLayout) findViewById(R.id.title_vertical_line_right);
	}
	
	/**
	 * Makes the back arrow and its divider visible and sends clicks on the left area to
	 * BaseCloseClickListener.
	 */
	protected void showLeftNav(){
		backButton.setVisibility(View.VISIBLE);
		leftDivider.setVisibility(View.VISIBLE);
		leftNavButton.setOnClickListener(leftClickListener);
	}

	/**
	 * showRightNav and showRightText share the right divider and click listener and differ only in
	 * whether the setting icon or the text is shown.
	 */
	protected void showRightNav(){
		settingButton.setVisibility(View.VISIBLE);
		rightDivider.setVisibility(View.VISIBLE);
		rightNavButton.setOnClickListener(rightClickListener);
	}
	
	protected void showRightText(){
		rightText.setVisibility(View.VISIBLE);
		rightDivider.setVisibility(View.VISIBLE);
		rightNavButton.setOnClickListener(rightClickListener);
	}
	
	/**
	 * Both listeners are created with the instance and hold this activity.
	 */
	private View.OnClickListener leftClickListener = new BaseCloseClickListener(this);

	private View.OnClickListener rightClickListener = new BaseSetupClickListener(this);
	
	protected void closeActivity(){
		finish();
	}
	
	protected void onSetup() {
	}
	
	public void showProgress()
	{
		showProgress("正在提交请求,请稍候...");
	}
	
	public void showProgress(String message)
	{
		
		// An open dialog is dismissed before the reference is replaced, so repeated calls never
		// leave an older spinner on screen.
		if(progressDialog!=null) progressDialog.dismiss();
		
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(message);
		progressDialog.show();
	}
	
	public void dismissProgress()
	{
		// Does nothing when no spinner was shown; any exception from dismiss is caught and
		// printed.
		try {
			if(progressDialog!=null) progressDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Title and message are resource ids, while both button labels are fixed strings.
	 */
	public void showChoiceDialog(int title, int msg,DialogInterface.OnClickListener okClick,DialogInterface.OnClickListener cancelClick){
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton("\u786e\u5b9a",okClick);
		builder.setNegativeButton("\u53d6\u6d88",cancelClick);
		builder.create().show();
	}
	
	public void showConfirmDialog(String title,String msg,String positiveText, String negativeText, DialogInterface.OnClickListener okClick,DialogInterface.OnClickListener cancelClick)
	{
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton(positiveText,okClick);
		builder.setNegativeButton(negativeText,cancelClick);
		builder.create().show();
	}

	/**
	 * showMessageDialog and showMessage both show two buttons with no listeners attached.
	 */
	protected void showMessageDialog(int title, String msg) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton("\u786e\u5b9a", null);
		builder.setNegativeButton("\u53d6\u6d88", null);
		builder.create().show();
		
	}
	
	protected void showMessage(String title, String msg) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton("\u786e\u5b9a", null);
		builder.setNegativeButton("\u53d6\u6d88", null);
		builder.create().show();
		
	}
	
	/**
	 * Shows only a positive button; canceledOnTouchOutside decides whether touching outside the
	 * dialog closes it.
	 */
	protected void showMessageNoCancel(String title, String msg,boolean canceledOnTouchOutside) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton("\u786e\u5b9a", null);
		CustomDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		dialog.show();
		
	}
	
	protected boolean isLoggedIn() {
		return (PrefsStore.isAccountSaved(context));
	}
	
	/**
	 * @return true：已经登录；false：未登录
	 * */
	public boolean ensureLoggedIn(int messageId) {
		// Returns true at once when an account is saved; otherwise shows the dialog with messageId
		// and returns false without waiting for the user's choice.
		if (!PrefsStore.isAccountSaved(context)) {
			showChoiceDialog(R.string.lb_alter, messageId, new GoToLoginListener(), null);
		}else {
			return true ;
		}
		return false;
	}
	
	protected void styleEditText(EditText view){
		// Empty fields get size 16 and filled ones 20, then EditTextSizeWatcher is attached for
		// later edits.
		if(view.getText().length()==0){
			view.setTextSize(16);
		}else {
			view.setTextSize(20);
		}		
		view.addTextChangedListener(new EditTextSizeWatcher(this,view));		
	}
	
	private class GoToLoginListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Sends timed event 1011 with the current time in whole seconds before the login
			// screen opens.
			AppConfig.sendTimedEvent(1011,System.currentTimeMillis()/1000);
			Intent intent = new Intent();
			intent.setClass(context,
					KcWelcomeNewLoginActivity.class);
			// These three extras are passed unchanged to KcWelcomeNewLoginActivity.
			intent.putExtra("ungointo_forgetPwd", 6);
			intent.putExtra("ungointo", true);
			intent.putExtra("old_goin",false);
			context.startActivity(intent);
		}

	}
}
