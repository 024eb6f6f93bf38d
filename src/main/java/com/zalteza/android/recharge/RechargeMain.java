/*
 * Builds the recharge home screen: a list of recharge amounts, a pay-info text refreshed by a
 * broadcast receiver, a broadcast banner, a speaker animation and customer-service dial buttons.
 * onCreate runs its setup in a fixed order, because initChargeInfoViews calls initViews, and the
 * speaker animation and banner code that follow use backButton. Amount rows come from a content
 * provider or from five built-in defaults, and each row opens KcRechargeMain with its amount. The
 * banner state in broadcastLayout and broadcastVisible is shared with BroadcastHideHandler,
 * BroadcastHideListener and closeActivity, and each of them keeps the flag matched to the view.
 */
package com.zalteza.android.recharge;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hc.sql.R;
import com.zalteza.android.CustomDialog;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.KcUtil;
import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.base.db.provider.RechargeMenuItem;
import com.zalteza.android.base.NetworkTools;
import com.zalteza.android.dialer.CallHelper;
import com.zalteza.android.service.KcSearchBalanceActivity;
import com.zalteza.android.ui.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class RechargeMain extends KcBaseActivity {
	private TextView chargeInformation1;
	private LinearLayout rechargeMoreLayout;
	private Button chargeMoreInfoButton;
	private Button customerButton;
	private Button callButton;
	/**
	 * Package-private so that ChargeInfoReceiver can reach it when the pay-info broadcast arrives.
	 */
	CustomTextView chargeInfoText;
	LinearLayout commonMenu;
	LinearLayout highMenu;
	private LinearLayout balanceCloud;
	/**
	 * The activity itself, used as the context for preferences, the content resolver and intents,
	 * including from inner listeners.
	 */
	Context activityContext = this;

	private int retryCount = 0;

	/**
	 * True while the banner is shown. closeActivity reads it to decide which way to toggle, and
	 * the hide handler and hide listener write it.
	 */
	boolean broadcastVisible = false;
	RelativeLayout broadcastLayout;
	private TextView broadcastText;

	int displaySeconds = 5;

	private String broadcastMessage = null;
	/**
	 * BroadcastHideHandler relies on Handler's no-argument constructor, so it is bound to the
	 * looper of the thread that builds the activity and runs its banner changes on that thread.
	 */
	Handler broadcastHandler = new BroadcastHideHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.charge_main);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.zalteza.android.payinfoupdate");
		// Paired with the unregisterReceiver call in onDestroy. chargeReceiver is already set here
		// because field initializers run before onCreate.
		this.registerReceiver(chargeReceiver, mFilter);
		// Read before initBroadcast, which uses it to decide whether the banner is shown.
		broadcastMessage = PrefsStore.getStringPref(activityContext,"Broadcast");
		initChargeInfoViews();
		balanceCloud = ((LinearLayout)findViewById(R.id.balance_cloud));
		// FirstRecharge defaults to true, so the balance hint stays visible until onSetup stores
		// false.
		if(PrefsStore.getBooleanPref(activityContext,"FirstRecharge",true))
			balanceCloud.setVisibility(View.VISIBLE);
		initMenus();
		String phone = PrefsStore.getStringPref(activityContext,"service_phone");
		// A missing or empty stored service number falls back to this fixed one, which is then
		// used for both buttons and the label.
		if(phone==null||"".equals(phone))
			phone ="075500000000";
		customerButton= ((Button)findViewById(R.id.customerbutton));
		callButton=(Button) findViewById(R.id.callbutton);
		// One listener serves both buttons, so they always dial the same number.
		DialNumberListener listener = new DialNumberListener(phone);
		customerButton.setOnClickListener(listener);
		callButton.setOnClickListener(listener);
		customerButton.setText("客服热线："+phone);
		// This uses backButton, so it must run after initChargeInfoViews has called
		// initViews().
		startSpeakerAnimation();
		initBroadcast();
	} 

	  /**
	   * Kept in a field because the same instance must be passed to both registerReceiver and
	   * unregisterReceiver.
	   */
	  BroadcastReceiver chargeReceiver = new ChargeInfoReceiver(this);

	  private void initBroadcast()
	  {
	    this.broadcastLayout = ((RelativeLayout)findViewById(R.id.broadcastLayout));
	    this.broadcastText = ((TextView)findViewById(R.id.broadcastText));
	    this.broadcastVisible = true;
	    // A null or whitespace-only message hides both the banner and the back button. Otherwise
	    // the message text is shown, and the back button is made visible along with it.
	    if ((this.broadcastMessage == null) || (this.broadcastMessage.trim().length() == 0))
	    {
	      // broadcastVisible is kept in step with the layout for closeActivity.
	      this.broadcastLayout.setVisibility(View.GONE);
	      this.backButton.setVisibility(View.GONE);
	      this.broadcastVisible = false;
	    }
	    else
	    {
	      this.broadcastLayout.setVisibility(View.VISIBLE);
	      this.backButton.setVisibility(View.VISIBLE);
	      this.broadcastText.setText(this.broadcastMessage);
	      this.broadcastVisible = true;
	    }
	    // Tapping the banner hides it through BroadcastHideListener.
	    this.broadcastLayout.setOnClickListener(new BroadcastHideListener(this));
	    // The BroadcastTimer thread is started whether or not the banner is visible.
	    new Thread(new BroadcastTimer(this)).start();
	  }

	  private void startSpeakerAnimation()
	  {
	    showLeftNav();
	    // The cast below works only if the speaker resource inflates to an AnimationDrawable, such
	    // as an animation-list.
	    this.backButton.setBackgroundResource(R.anim.speaker);
	    AnimationDrawable speakerAnimation = (AnimationDrawable)this.backButton.getBackground();
	    // The animation can only start once the view is attached, so it is posted
	    this.backButton.post(new AnimationStarter(this, speakerAnimation));
	  }

	/**
	 * Toggles the banner rather than closing the screen: a hidden banner is shown, a shown one is
	 * hidden, and broadcastVisible is flipped to match.
	 */
	@Override
	public void closeActivity() {
		if(!broadcastVisible){
			broadcastLayout.setVisibility(View.VISIBLE);
			broadcastVisible = true;
		}else{
			broadcastLayout.setVisibility(View.GONE);
			broadcastVisible = false;
		}
	}

	/**
	 * Splits the menu items into highlighted and common groups, then adds one clickable row per
	 * item to the matching container, keeping the query order within each group.
	 */
	private void initMenus(){
		highMenu = ((LinearLayout)this.findViewById(R.id.hight_menu));
		commonMenu = ((LinearLayout)this.findViewById(R.id.common_menu));
		LinearLayout[] highlightLayout;
		LinearLayout[] commonLayout;
		List rechargeMenusLists = queryRechargeMenus();
		List highlightMenuList = new ArrayList();
		List commonMenuList =  new ArrayList();
		// When the query returns no rows or fails, five default amounts are used; all have
		// highlight "0", so they all land in the common menu.
		if(rechargeMenusLists == null){
			rechargeMenusLists = new ArrayList();
			rechargeMenusLists.add(new RechargeMenuItem("30","充值30元","0"));
			rechargeMenusLists.add(new RechargeMenuItem("50","充值50元","0"));
			rechargeMenusLists.add(new RechargeMenuItem("100","充值100元","0"));
			rechargeMenusLists.add(new RechargeMenuItem("300","充值300元","0"));
			rechargeMenusLists.add(new RechargeMenuItem("500","充值500元","0"));
		}
		int count = rechargeMenusLists.size();
		for(int i=0;i<count;i++){
			// Only the exact string "1" counts as highlighted; null or any other value goes to the
			// common list.
			if("1".equals(((RechargeMenuItem)rechargeMenusLists.get(i)).getHighlight())){
				highlightMenuList.add(rechargeMenusLists.get(i));
			}else{
				commonMenuList.add(rechargeMenusLists.get(i));
			}
		}
		// An empty group adds no rows, leaving its container empty.
		if(highlightMenuList.size()!=0){
			highlightLayout = new LinearLayout[highlightMenuList.size()];
			for(int i = 0;i<highlightMenuList.size();i++){
				String money = ((RechargeMenuItem)highlightMenuList.get(i)).getMoney();
				String showText = ((RechargeMenuItem)highlightMenuList.get(i)).getShowText();
				highlightLayout[i]= new LinearLayout(this);
				highlightLayout[i].setOrientation(LinearLayout.HORIZONTAL);
				// The background depends on position: the first row gets the top shape, the last
				// row the bottom shape, and the rest the middle shape. Three items give top,
				// middle, bottom, and a single item gets only the top shape because its index is
				// 0.
				if(i==0){
					Drawable buttonWithTitle = this.getResources().getDrawable(R.drawable.kc_charge_top_highlight);
					highlightLayout[i].setBackgroundDrawable(buttonWithTitle);
				}else
					if(i== (highlightMenuList.size()-1)){
						Drawable buttonWithTitle = this.getResources().getDrawable(R.drawable.kc_charge_under_highlight);
						highlightLayout[i].setBackgroundDrawable(buttonWithTitle);
					}else{
						Drawable buttonWithTitle = this.getResources().getDrawable(R.drawable.kc_charge_middle_highlight);
						highlightLayout[i].setBackgroundDrawable(buttonWithTitle);
					}
				highlightLayout[i].setClickable(true);
				highlightLayout[i].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				// Each row carries its own amount, so a click opens KcRechargeMain with that row's
				// money string.
				highlightLayout[i].setOnClickListener(new RechargeAmountListener(money));
				TextView amountView = new TextView(this);
				Drawable buttonWithTitle = this.getResources().getDrawable(R.drawable.recharge_hightlight);
				amountView.setBackgroundDrawable(buttonWithTitle);
				amountView.setTextSize(22);
				amountView.setTextColor(Color.BLACK);
				amountView.setGravity(Gravity.CENTER);
				amountView.setText("￥"+money);
				LinearLayout.LayoutParams paramL =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// These margins and the 240 width below are in pixels, while the setTextSize
				// values are in scaled pixels.
				paramL.setMargins(10, 5, 0, 4);
				highlightLayout[i].addView(amountView,paramL );

				TextView showTextView = new TextView(this);
				showTextView.setText(showText);
				showTextView.setTextColor(Color.parseColor("#ff5a00"));
				showTextView.setTextSize(16);
				showTextView.setGravity(Gravity.CENTER_VERTICAL);
				showTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				LinearLayout.LayoutParams paramL2 =new LinearLayout.LayoutParams(240, LinearLayout.LayoutParams.WRAP_CONTENT);
				paramL2.setMargins(10, 10, 0, 10);
				highlightLayout[i].addView(showTextView,paramL2 );

				LinearLayout arrowlayout = new LinearLayout(this);
				arrowlayout.setOrientation(LinearLayout.HORIZONTAL);
				arrowlayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				ImageView high = new ImageView(this);
				high.setImageDrawable(getResources().getDrawable(R.drawable.set_jt));
				LinearLayout.LayoutParams paramL1 =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				paramL1.setMargins(0, 0, 20, 0);
				arrowlayout.addView(high,paramL1 );

				// The arrow container fills the rest of the row and right-aligns its icon, which
				// puts the arrow at the far edge.
				highlightLayout[i].addView(arrowlayout,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				highMenu.addView(highlightLayout[i]);
			}
		}
		// Common rows are built the same way, using the non-highlight drawables and a grey
		// description colour.
		if(commonMenuList.size()!=0){
			commonLayout = new LinearLayout[commonMenuList.size()];
			for(int i = 0;i<commonMenuList.size();i++){
				String money = ((RechargeMenuItem)commonMenuList.get(i)).getMoney();
				String showText = ((RechargeMenuItem)commonMenuList.get(i)).getShowText();
				commonLayout[i]= new LinearLayout(this);
				commonLayout[i].setOrientation(LinearLayout.HORIZONTAL);
				if(i==0){
					Drawable buttonWithTitle = this.getResources().getDrawable(R.drawable.kc_charge_top);
					commonLayout[i].setBackgroundDrawable(buttonWithTitle);
				}else
					if(i== (commonMenuList.size()-1)){
						Drawable buttonWithTitle = this.getResources().getDrawable(R.drawable.kc_charge_under);
						commonLayout[i].setBackgroundDrawable(buttonWithTitle);
					}else{
						Drawable buttonWithTitle = this.getResources().getDrawable(R.drawable.kc_charge_middle);
						commonLayout[i].setBackgroundDrawable(buttonWithTitle);
					}
				commonLayout[i].setClickable(true);
				commonLayout[i].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				commonLayout[i].setOnClickListener(new RechargeAmountListener(money));
				TextView amountView = new TextView(this);
				Drawable buttonWithTitle = this.getResources().getDrawable(R.drawable.recharge_common);
				amountView.setBackgroundDrawable(buttonWithTitle);
				amountView.setTextSize(22);
				amountView.setTextColor(Color.BLACK);
				amountView.setGravity(Gravity.CENTER);
				amountView.setText("￥"+money);
				LinearLayout.LayoutParams paramL =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				paramL.setMargins(10, 5, 0, 4);
				commonLayout[i].addView(amountView,paramL );

				TextView showTextView = new TextView(this);
				showTextView.setText(showText);
				showTextView.setGravity(Gravity.CENTER_VERTICAL);
				showTextView.setTextColor(Color.parseColor("#676464"));
				showTextView.setTextSize(16);
				showTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				LinearLayout.LayoutParams paramL2 =new LinearLayout.LayoutParams(240, LinearLayout.LayoutParams.WRAP_CONTENT);
				paramL2.setMargins(10, 10, 0, 10);
				commonLayout[i].addView(showTextView,paramL2 );

				LinearLayout arrowlayout = new LinearLayout(this);
				arrowlayout.setOrientation(LinearLayout.HORIZONTAL);
				arrowlayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				ImageView common = new ImageView(this);
				common.setImageDrawable(getResources().getDrawable(R.drawable.set_jt));
				LinearLayout.LayoutParams paramL1 =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				paramL1.setMargins(0, 0, 20, 0);
				arrowlayout.addView(common,paramL1 );

				commonLayout[i].addView(arrowlayout,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

				commonMenu.addView(commonLayout[i]);
			}
		}
	}

	// Returns null when the provider has no rows or the query fails
	public List queryRechargeMenus()
	{
		List menus = new ArrayList();
		ContentResolver resolver = this.activityContext.getContentResolver();
		String uriString = "content://" + PrefsStore.getStringPref(activityContext,"DfineProjectAUTHORITY") + "/rechargemenu";
		Uri uri = Uri.parse(uriString);
		String[] projection = { "money", "showtext", "highlight" };
		String sortOrder = "_id ASC";
		Cursor cursor = null;
		try
		{
			cursor = resolver.query(uri, projection, null, null, sortOrder);
			// A false result from moveToFirst means zero rows, which becomes null in the else
			// branch.
			if (cursor.moveToFirst())
			{
				// Column indexes are looked up once and reused for every row.
				int moneyIndex = cursor.getColumnIndex("money");
				int showTextIndex = cursor.getColumnIndex("showtext");
				int highlightIndex = cursor.getColumnIndex("highlight");
				do
				{
					String money = cursor.getString(moneyIndex);
					String showText = cursor.getString(showTextIndex);
					String highlight = cursor.getString(highlightIndex);
					menus.add(new RechargeMenuItem(money, showText, highlight));
				}
				while (cursor.moveToNext());
			}
			else
			{
				menus = null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			menus = null;
		}
		finally
		{
			// The cursor is closed on every path; a failure while closing only prints a trace, so
			// the computed result is still returned.
			if (cursor != null)
			{
				try
				{
					cursor.close();
				}
				catch (Exception closeException)
				{
					closeException.printStackTrace();
				}
			}
		}
		return menus;
	}

	  public void initChargeInfoViews()
	  {
	    // Looks up the pay-info views and wires both more-info targets before initViews, and
	    // touches titleText, settingButton and backButton only after initViews has run.
	    this.chargeInfoText = ((CustomTextView)findViewById(R.id.ChargeInfoText));
	    this.chargeInformation1 = ((TextView)findViewById(R.id.chargeinformation1));
	    this.chargeMoreInfoButton = ((Button)findViewById(R.id.chargeMoreInfo));
	    this.rechargeMoreLayout = ((LinearLayout)findViewById(R.id.recharge_more));
	    this.rechargeMoreLayout.setOnClickListener(new FavourableClickListener(this));
	    this.chargeMoreInfoButton.setOnClickListener(new MoreInfoClickListener(this));
	    initViews();
	    this.titleText.setText("充值");
	    showRightNav();
	    this.settingButton.setImageDrawable(getResources().getDrawable(R.drawable.kc_title_querymoney));
	    String payInfo = KcUtil.getPayInfo(this.activityContext);
	    // Null pay info is turned into an empty string before bindHintText; any non-empty value
	    // also makes the more-info button visible.
	    if ((payInfo == null) || ("".equals(payInfo)))
	      payInfo = "";
	    else
	      this.chargeMoreInfoButton.setVisibility(View.VISIBLE);
	    CallHelper.bindHintText(this.chargeInformation1, this.chargeInfoText, payInfo);
	    // The back button starts hidden; initBroadcast shows it again only when a banner message
	    // exists.
	    this.backButton.setVisibility(View.GONE);
	  }

	/**
	 * An inner class so it can use the activity's context and startActivity; it holds the amount
	 * as the raw string from the menu item.
	 */
	class RechargeAmountListener implements View.OnClickListener{
		private String amount;
		public RechargeAmountListener(String amount){
			this.amount = amount;
		}
		@Override
		public void onClick(View v) {
			Intent startRechargeIntent = new Intent(activityContext,KcRechargeMain.class);
			startRechargeIntent.putExtra("money", amount);
			startActivity(startRechargeIntent);
		}
	}

	  @Override
	  protected void onSetup()
	  {
	    // Without a network, only a short toast is shown. With one, ensureLoggedIn must return
	    // true before the balance hint is hidden, FirstRecharge is stored as false so the hint
	    // stays hidden on later opens, and the balance search opens.
	    if (NetworkTools.isNetworkConnected(this.activityContext))
	    {
	      if (ensureLoggedIn(R.string.seach_balance_login_prompt))
	      {
	        Intent searchIntent = new Intent(this.activityContext, KcSearchBalanceActivity.class);
	        this.balanceCloud.setVisibility(View.GONE);
	        PrefsStore.putBooleanPref(this.activityContext,"FirstRecharge", false);
	        startActivity(searchIntent);
	      }
	    }
	    else
	      helper.show(getResources().getString(R.string.not_network_connon_msg), Toast.LENGTH_SHORT);
	  }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled = false;
		// Back is always consumed and asks for confirmation instead of leaving directly.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			handled = true;
			// Confirming runs ExitConfirmListener, which finishes the activity; cancelling runs
			// DialogCancelListener, which only dismisses the dialog.
			CustomDialog exitDialog = new CustomDialog.Builder(this.activityContext).setTitle(getResources().getString(R.string.exit_alter)).setMessage(getString(R.string.quitask)).setPositiveButton(getResources().getString(R.string.ok), new ExitConfirmListener(this)).setNegativeButton(getResources().getString(R.string.cancel), new DialogCancelListener(this)).create();
			exitDialog.show();
		}
		else {
			// Keys other than back go to the base class, and its result is returned.
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		unregisterReceiver(chargeReceiver);
	}
	private class DialNumberListener implements View.OnClickListener {
		private String phoneNumber = "";


		public DialNumberListener(String phone) {
			this.phoneNumber = phone;
		}

		@Override
		public void onClick(View v) {
			String balanceString = PrefsStore.getStringPref(activityContext,"BASICBALANCE");
			if (balanceString != null && !balanceString.equals(""))
			{
				Float.parseFloat(balanceString);
			}
			// ACTION_DIAL opens the dialer with the number filled in but does not place the call,
			// so the user still confirms it.
			Intent intent = new Intent("android.intent.action.DIAL",Uri.parse("tel:"+ phoneNumber));
			startActivity(intent);
		}
	}

}
