/*
 * Runs the main tabbed screen. onCreate registers two broadcast receivers, builds four tabs (dial,
 * contacts, recharge, more) that each launch their own activity, selects the tab the launching
 * intent asks for, and starts CoreService with a signed system-message request when a network is
 * up. onKcReceive parses the JSON reply into preferences, PrefsStore static fields and the
 * recharge-menu provider, and posts handler messages that onHandleMessage turns into an upgrade
 * prompt or one combined notice dialog. The static tabHost and tab views let other screens switch
 * or hide tabs, so they work only after onCreate has run. onDestroy unregisters both receivers and
 * blocks pending notices.
 */
package com.zalteza.android;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.hc.sql.R;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.ApkUpdater;
import com.zalteza.android.base.CoreService;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.base.db.provider.RechargeMenuItem;
import org.json.JSONArray;
import org.json.JSONObject;
import com.zalteza.android.contacts.KcContactsCollectionActivity;
import com.zalteza.android.data2.HashUtils;
import com.zalteza.android.recharge.RechargeMain;
import com.zalteza.android.ui.KcMoreActivity;
import com.zalteza.android.view.KcDialActivity;
import com.zalteza.android.view.TabVisibilityListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 彩铃网络电话 使用TabActivity的标签为父的类
 * 
 */
public class NetPhoneMainTab extends KcBaseLibTabActivity implements TabVisibilityListener{
	
    /**
     * Set to the instance at the start of onCreate and never cleared in this class.
     */
    public static Context appContext=null;
    
	/**
	 * Shared by every instance and by the static changeTab; it stays null until onCreate assigns
	 * it, so changeTab depends on onCreate having run first.
	 */
	private static TabHost tabHost = null;
	
	//呼叫事件用到的控件
	LinearLayout callLayout;
	private LinearLayout addContactLayout;
	/**
	 * Clicks on callButton go to DialBroadcastClickListener and clicks on addContactLayout go to
	 * MainTabClickListener; both are wired in onCreate.
	 */
	private ImageButton callButton;
	
	/**
	 * Indicator views of the dial and contacts tabs, published statically by buildTabs so code
	 * outside this activity can reach them; each buildTabs run replaces them.
	 */
	public static View dialTabView = null;
	public static View contactsTabView = null;
	
	/** tab选项的默认顺序使用如下： */
	public static String[] tabTitles = new String[] { 
		"拨号", //第1个tab
		"联系人", //第2个tab
		"充值", //第3个tab
		"设置", //第4个tab
		"更多" }; //第5个tab
	
	/** 标签指示视图 */
	private LayoutInflater inflater = null;
	/**
	 * Always the dial tab's indicator, assigned in buildTabs; updateDialTabIcon redraws its icon
	 * whenever the selected tab changes.
	 */
	private View currentTabView = null;
	
	/**
	 * The activity itself, used as the Context for preferences, inflation and dialogs throughout.
	 */
	Context context2=this;
	
	/** 网络连接状态 */
	private ConnectivityManager connectivityManager;
	/**
	 * Refreshed by each requestSysMsg call; null means there is no active network.
	 */
	private NetworkInfo networkInfo;
	
	/** 拨号标签的索引值 */
	private final int dialTabIndex = 0;
	
	/** 联系人标签的索引值 */
	private final int contactsTabIndex = 1;
	
	/**客服电话号码*/
	String servicePhone="";
	
	/**发送广播的【系统公告】状态"invalid"或"valid"*/
	String noticeState="valid";
	
	/**
     * 建立充值监听器
     */
    BroadcastReceiver orderListReceiver = new RechargeReceiver(this);
	
	/**
	 * Assigned at the end of onCreate; saveRechargeMenu fetches its own resolver instead of using
	 * this field.
	 */
	ContentResolver contentResolver;
	/**
	 * Filled in onCreate; setDialVisible and setSearchActive check it for null before they touch
	 * any tab view.
	 */
	TabWidget tabWidget;
	 
	/**
	 * 建立“短信”处理完毕监听器(监听名"com.zalteza.android.sendmsg")
	 */
	BroadcastReceiver sendMsgReceiver;

	 /**
	  * sendMsgReceiver is created with a reference to this activity before onCreate registers it
	  * for the sendmsg action; onDestroy unregisters it.
	  */
	 public NetPhoneMainTab() {
		 super();
		 sendMsgReceiver = new LoginMessageReceiver(this);
		 
	 }

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		Logger.logInfo("main_PUSH", "NetPhoneMainTab onCreate");
		
		this.appContext = this;
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or the platform throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		
		
		setContentView(R.layout.kc_tab_main);
		
		// An empty or missing stored service number falls back to a fixed default. onKcReceive
		// later overwrites the preference when the server sends service_phone, but this field
		// keeps the value read here.
		servicePhone=PrefsStore.getStringPref(context2, "service_phone");
		if(servicePhone==null || servicePhone.length()<=0){
			servicePhone="4000000000";
		}
		
		//注册短信广播接收
		CoreService.isInitialized = false;
		IntentFilter sendMsgFilter = new IntentFilter();
		sendMsgFilter.addAction("com.zalteza.android.sendmsg");
		registerReceiver(sendMsgReceiver, sendMsgFilter);
		Intent tempIntent = getIntent();
		// The launcher may pass pushToActivity to open a given tab; without it, tab 0 (dial) is
		// selected. The four tabs built below use indices 0 to 3.
		int selectedTab = tempIntent.getIntExtra("pushToActivity", 0);
		
		// Announces a successful registration and forwards the caller's isNormalFlow flag, which
		// defaults to true when the launching intent lacks it.
		Intent intent = new Intent();
		intent.setAction("com.zalteza.android.succeed_register");
		boolean isNormalFlow = tempIntent.getBooleanExtra("isNormalFlow", true);
		intent.putExtra("isNormalFlow", isNormalFlow);
		this.sendBroadcast(intent);
		
		callLayout = (LinearLayout) findViewById(R.id.tab_call_layout);
		callButton = (ImageButton) findViewById(R.id.tab_call_image_button);
		addContactLayout = (LinearLayout) findViewById(R.id.tab_add_contact_laout);
		// Both listeners receive this activity so they can call back into it.
		callButton.setOnClickListener(new DialBroadcastClickListener(this));
		addContactLayout.setOnClickListener(new MainTabClickListener(this));
		
		// Both must be set before buildTabs, which adds every tab through the static tabHost.
		tabHost = getTabHost();
		tabWidget = getTabWidget();
		
		// 添加标签页
		buildTabs(R.layout.tab_indicator);
		
		// 针对Tab切换的监听处理
		tabHost.setOnTabChangedListener(new TabChangeListener());
		
		// 设置各个Tab的背景样式
		int childCount = tabWidget.getTabCount();
		// Runs after buildTabs so that every tab indicator already exists; it gives each one the
		// shared tab background.
		for (int i = 0; i < childCount; i++) {
			tabWidget.getChildAt(i).setBackgroundResource(
					R.drawable.kc_tab_bg);
		}

		
		// 设置需要默认获得焦点的选项卡
		tabHost.setCurrentTab(selectedTab);
		
		//注册订单列表充值结果接收
		IntentFilter orderList = new IntentFilter();
		// orderListReceiver is registered for the broadcast that onKcReceive sends after it
		// handles an order_list reply. Registering it here means it is already active before
		// requestSysMsg starts the service below.
		orderList.addAction("com.zalteza.android.succeed_getorderlist");
		registerReceiver(orderListReceiver, orderList);
		
		// 载入数据需要的content
		contentResolver = getContentResolver();
		
		// Sends the system-message request once per creation; it does nothing when no network is
		// available.
		requestSysMsg();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Reverses the false value set in onCreate. Setting noticeState to invalid makes
		// onHandleMessage drop a notice message that is still queued (it is posted with a 500 ms
		// delay), so no dialog is shown for a destroyed activity.
		CoreService.isInitialized = true;
		
		//系统公告标状态(设置不在发送过程)
		noticeState = "invalid";
		
		//反注册广播接收器前做判空处理
		if (orderListReceiver != null) {
		 // Both receivers were registered unconditionally in onCreate, so both are unregistered
		 // here to match.
		 unregisterReceiver(orderListReceiver);
	 }
		 if(sendMsgReceiver != null){
		     unregisterReceiver(sendMsgReceiver);
		 }
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {	
		super.onPause();
	}
	
	
	/**
	 * Lets other screens switch the current tab by index (0 dial, 1 contacts, 2 recharge, 3 more).
	 * It acts on the tabHost of whichever instance ran onCreate last.
	 */
	public static final void changeTab(int tabId){
		Logger.logInfo("main_PUSH", "NetPhoneMainTab changeTab start");
		tabHost.setCurrentTab(tabId);
		Logger.logInfo("main_PUSH", "NetPhoneMainTab changeTab finish");
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	//刷新标题栏的图标
	private void setTabIcon(View view, int unsel, int sel, CharSequence text){
		ImageView icon = (ImageView) view.findViewById(R.id.icon);
		
		StateListDrawable drawable = new StateListDrawable();;
		
		// The order of states matters. StateListDrawable uses the first entry whose states match,
		// and the empty state set matches everything, so the selected entry has to be added first
		// or the selected icon would never show.
		drawable.addState(new int[]{android.R.attr.state_selected}, getResources().getDrawable(sel));
		drawable.addState(new int[]{}, getResources().getDrawable(unsel));
		// The selector is set as the icon view's background, not as its image source.
		icon.setBackgroundDrawable(drawable);
	}
	
	//刷新拨号标签的图标
	private void updateDialTabIcon(boolean isHidden){
		// TabChangeListener calls this with true when any tab other than dial is selected, which
		// switches the dial indicator to the invisibility icons; false restores the visibility
		// icons that buildTabs set.
		if(isHidden){
			setTabIcon(currentTabView,R.drawable.ic_tab_invisibility_normal, R.drawable.ic_tab_invisibility_pressed,tabTitles[0]);
		}else{
			setTabIcon(currentTabView,R.drawable.ic_tab_visibility_normal, R.drawable.ic_tab_visibility_pressed, tabTitles[0]);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}


	/**
	 * Each tab's index follows the order of the addTab calls: dial 0, contacts 1, recharge 2, more
	 * 3. Every indicator is inflated from resid, and every content is an Intent, so TabHost
	 * launches a separate activity for each tab. tabHost must already be set.
	 */
	public void buildTabs(int resid) {
		Logger.logInfo("main_PUSH", "NetPhoneMainTab getLayout");
		inflater = LayoutInflater.from(context2);
		
		//1、拨号
		
		//布局:使用填充
		View view = inflater.inflate(resid, null);
		// The dial indicator also serves as currentTabView, the view that updateDialTabIcon
		// redraws later.
		currentTabView = view;
		dialTabView = view;
		
		//设置图标
		setTabIcon(view, R.drawable.ic_tab_visibility_normal, R.drawable.ic_tab_visibility_pressed, tabTitles[0]);
		
		//指向新建的标签
		TabHost.TabSpec tabSpec = tabHost.newTabSpec("dial");
		tabSpec.setIndicator(view);
		// 必须放置Activity页面
		Intent intent = new Intent(this, KcDialActivity.class);
		// The content Intent launches KcDialActivity; the next step gives the indicator a touch
		// listener bound to this activity.
		tabSpec.setContent(intent);
		
		//设置标签的触摸监听器
		view.setOnTouchListener(new MainTabTouchListener(this));
		
		
		//2、联系人
		View contacts_view = inflater.inflate(resid, null);
		contactsTabView = contacts_view;
				
		setTabIcon(contacts_view, R.drawable.ic_tab_contacts_normal, R.drawable.ic_tab_contacts_pressed, tabTitles[1]);
		
		TabHost.TabSpec contacts_tabSpec = tabHost.newTabSpec("contact");
		contacts_tabSpec.setIndicator(contacts_view);
		// 必须放置Activity页面
		Intent contacts_intent = new Intent(this,KcContactsCollectionActivity.class);
		contacts_tabSpec.setContent(contacts_intent);
		
		// Dial and contacts are added only after both specs are built, still in that order, so
		// their indices stay 0 and 1 as dialTabIndex and contactsTabIndex expect.
		tabHost.addTab(tabSpec);
		tabHost.addTab(contacts_tabSpec);
		
		//3、充值
		View recharge = inflater.inflate(resid, null);
		
		// 设置图标
		setTabIcon(recharge, R.drawable.ic_tab_money_normal, R.drawable.ic_tab_money_pressed,
				tabTitles[2]);
		
		TabHost.TabSpec recharge_tabSpec = tabHost.newTabSpec("recharge");
		recharge_tabSpec.setIndicator(recharge);
		//必须放置Activity页面
		Intent recharge_intent = new Intent(this,RechargeMain.class);
		recharge_tabSpec.setContent(recharge_intent);
		
		tabHost.addTab(recharge_tabSpec);
		
		
		//4、更多
		View more = inflater.inflate(resid, null);
		
		// 设置图标
		setTabIcon(more, R.drawable.ic_tab_more_normal,
				R.drawable.ic_tab_more_pressed, tabTitles[4]);
		
		// No tab is built for tabTitles[3]; the more tab takes index 3 even though its title entry
		// is tabTitles[4].
		TabHost.TabSpec more_tabSpec = tabHost.newTabSpec("more");
		more_tabSpec.setIndicator(more);
		//必须放置Activity页面
		Intent more_intent = new Intent(this,KcMoreActivity.class);
		more_tabSpec.setContent(more_intent);
		
		tabHost.addTab(more_tabSpec);
	}

	/**
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * With flag true, the contacts, recharge and more tab buttons become INVISIBLE (they keep
	 * their space) and callLayout appears; false reverses both. Only the dial button, at index 0,
	 * stays visible throughout.
	 */
	@Override
	public void setDialVisible(boolean flag) {
		try {
			// Nothing changes until onCreate has assigned both tabWidget and callLayout.
			if(flag && tabWidget != null && callLayout != null){
				tabWidget.getChildTabViewAt(1).setVisibility(View.INVISIBLE);	
				tabWidget.getChildTabViewAt(2).setVisibility(View.INVISIBLE);	
				tabWidget.getChildTabViewAt(3).setVisibility(View.INVISIBLE);	
			
				callLayout.setVisibility(View.VISIBLE);
			}else if(!flag && tabWidget != null && callLayout != null){
				tabWidget.getChildTabViewAt(1).setVisibility(View.VISIBLE);	
				tabWidget.getChildTabViewAt(2).setVisibility(View.VISIBLE);	
				tabWidget.getChildTabViewAt(3).setVisibility(View.VISIBLE);	
				
				callLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			// Any failure, such as a missing child tab view, is printed and not rethrown.
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Unlike setDialVisible, this uses GONE, so all four tab buttons collapse and give up their
	 * space. callLayout is checked for null here, but its visibility is not changed.
	 */
	@Override
	public void setSearchActive(boolean isHidden){
		try {
			
			if(isHidden && tabWidget != null && callLayout != null){
				tabWidget.getChildTabViewAt(0).setVisibility(View.GONE);
				tabWidget.getChildTabViewAt(1).setVisibility(View.GONE);	
				tabWidget.getChildTabViewAt(2).setVisibility(View.GONE);	
				tabWidget.getChildTabViewAt(3).setVisibility(View.GONE);	
			}else if(!isHidden && tabWidget != null && callLayout != null){
				tabWidget.getChildTabViewAt(0).setVisibility(View.VISIBLE);
				tabWidget.getChildTabViewAt(1).setVisibility(View.VISIBLE);	
				tabWidget.getChildTabViewAt(2).setVisibility(View.VISIBLE);	
				tabWidget.getChildTabViewAt(3).setVisibility(View.VISIBLE);	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * 针对Tab项切换所进行的事件响应处理操作
	 * 
	 */
	 private class TabChangeListener implements TabHost.OnTabChangeListener{

		@Override
		public void onTabChanged(String tabId) {
			// Compares against the tag that buildTabs passed to newTabSpec, so renaming that tag
			// needs the same change here.
			if("dial".equals(tabId)){
				updateDialTabIcon(false);
			}else{
				updateDialTabIcon(true);
			}
		}
		
	   }
	
	/** 保存已读系统公告的ID */
	public void setReadSysMsgId(String id){
		// Appends the id to a comma-joined list in preferences; for example, a stored "7" plus id
		// 9 becomes "7,9". The same id can be appended more than once.
		PrefsStore.putStringPref(context2, "ReadSysMsgID", PrefsStore.getStringPref(context2, "ReadSysMsgID") + "," + id);
	}
	
	/** 系统消息是否已读 */
	public boolean isSysMsgRead(String id){
		String readSysMsgID = PrefsStore.getStringPref(context2, "ReadSysMsgID");
		// Wrapping both sides in commas makes this a whole-token match. With stored "7,19", the
		// search string ",7,19," contains ",19," but not ",9,", so id 9 does not count as read
		// even though 19 ends with 9.
		return ("," + readSysMsgID + ",").indexOf("," + id + ",") != -1;
	}
	
	/**
	 * Does nothing without an active, available network. Otherwise it collects device, account,
	 * partner and stored-order values into a Bundle whose action names the system-message request,
	 * signs the Bundle and passes it to startSysMsgService.
	 */
	public void requestSysMsg(){
		/*判断网络连接*/
		connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isAvailable()) {
			//启动服务
			Bundle data = new Bundle();
			data.putString("action", "com.kc.logic.sysmsg");
			
			// partner comes from the bundled config.properties asset and defaults to kc when the
			// key is absent. If the asset cannot be read, AppConfig.wapShowSuffix keeps whatever
			// value it already had.
			try (InputStream in = getAssets().open("config.properties")) {
				Properties properties = new Properties();
				properties.load(in);
				AppConfig.wapShowSuffix = properties.getProperty("partner", "kc");
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			String deviceId = KcUtil.getDeviceIdentifier(context2);
			data.putString("device_id", deviceId);
			
			String brandid = PrefsStore.getStringPref(context2, "DfineBrandid");
			data.putString("brandid", brandid);
			
			String imsi = KcUtil.getImsi(context2);
			data.putString("imsi", imsi);
			String kcid = PrefsStore.getStringPref(context2,"PREFS_ID_OF_KC");
			data.putString("kcid", kcid);
					
			data.putString("partner", AppConfig.wapShowSuffix);	

			
			String invite_by = PrefsStore.getStringPref(context2,"DfineInvite");
			data.putString("invite_by", invite_by);
			
			String order_list=PrefsStore.getStringPref(context2,"ORDERCARD");
			// The stored order-card string is URL-encoded so that the separators inside it survive
			// as a request value.
			data.putString("order_list", URLEncoder.encode(order_list));
			
			// The sign is the MD5 helper applied to the account id, the partner and a fixed
			// suffix, concatenated in that order; changing any part, or the order, changes the
			// signature.
			String md5 = HashUtils.md5(PrefsStore.getStringPref(context2,"PREFS_ID_OF_KC")
					+ AppConfig.wapShowSuffix + "YOUR_SIGN_SALT");
			data.putString("sign", md5);
			
			startSysMsgService(data);
		}
	}
	
	/**
	 * First calls unregisterMainReceiver, then registers a new KcBroadcastReceiver for
	 * com.kc.logic.sysmsg, the same action the Bundle names. The receiver is in place before
	 * CoreService starts, so a reply on that action is not broadcast before anything is listening.
	 */
	private void startSysMsgService(Bundle data) {

		unregisterMainReceiver();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.kc.logic.sysmsg");
		receiver = new KcBroadcastReceiver();
		registerReceiver(receiver, filter);

		Intent serviceIntent = new Intent(this, CoreService.class);
		serviceIntent.putExtras(data);
		startService(serviceIntent);
	}
	
	
	/**
	 * Handles the reply carried as JSON in the msg extra. Only result 0 is processed and any other
	 * result is ignored. A missing or non-numeric result, bad JSON or any later failure jumps to
	 * the catch and skips the remaining steps. Each optional key is applied on its own when
	 * present.
	 */
	@Override
	protected void onKcReceive(Context context, Intent intent) {
		super.onKcReceive(context, intent);
		String msg = intent.getStringExtra("msg");
		Logger.logInfo("NetPhoneMainTab","广告内容:"+ msg);
		try {
			String message=null;
			String customCaption = "";
			String url =null;
			String viewnoticeid="";
			
			JSONObject mJSONObject = new JSONObject(msg);
			// result arrives as a string and is parsed with Integer.valueOf; for example, "0"
			// gives 0.
			int result = Integer.valueOf(mJSONObject.getString("result"));
			switch (result) {
			case 0:
				//优惠活动
				Object object = mJSONObject.opt("favourable_info");
				if (object != null) {
					Logger.logInfo("NetPhoneMainTab","优惠活动:"+ object.toString());
					// Clearing before saving means the stored offer info is replaced, not merged.
					KcUtil.clearFavourableInfo(context2);
					KcUtil.saveFavourableInfo(context2, object.toString());
				}
				
				//充值密码
				object = mJSONObject.opt("pay_info");
				if (object != null) {
					KcUtil.clearPayInfo(context2);
					KcUtil.savePayInfo(context2, object.toString());
					
					// Listeners on payinfoupdate are told only after the new pay info has been
					// saved.
					sendBroadcast(new Intent("com.zalteza.android.payinfoupdate"));
				}
								
				//客服电话
				object = mJSONObject.opt("service_phone");
				if (object != null) {
					String temp = object.toString();
					// Only the preference is updated; the servicePhone field read in onCreate
					// keeps its earlier value.
					PrefsStore.putStringPref(context2,"service_phone", temp);
				}
				
				//软件升级
				object = mJSONObject.opt("update_info");
				if (object != null) {
					String temp = object.toString();
					// Kept in a static field; onHandleMessage appends it to the text of the
					// upgrade dialog.
					PrefsStore.updateInfo = temp;	
				}
				
				//是否支持银联刷卡
				object = mJSONObject.opt("open_unionpay");
				if (object != null) {
					String temp = object.toString();
					PrefsStore.putStringPref(context2,"open_unionpay", temp);
				}
				
				//客户端升级
				object = mJSONObject.opt("update_addr");
				if (object != null) {
					String temp = object.toString();
					// An address longer than five characters posts message 0, which shows the
					// upgrade confirmation; a shorter one is stored but triggers no prompt.
					PrefsStore.updateUrl=temp;
					if (PrefsStore.updateUrl != null
							&& PrefsStore.updateUrl.length() > 5) {
							// 提示升级
							handler.sendEmptyMessage(0);
						}
				}
				
				//获取vip有效期标记，并保存
		        object = mJSONObject.opt("vip_validtime");
		        // A non-empty vip_validtime is stored only when PrefsStore.containsDigitTwo
		        // accepts it; otherwise VipValidtime is reset to empty.
		        if((object!=null)&&(!"".equals(object))){
		           if(PrefsStore.containsDigitTwo(object.toString())){
			          PrefsStore.putStringPref(context2, "VipValidtime", object.toString());
			       }else{
			    	  PrefsStore.putStringPref(context2, "VipValidtime", "");
			       }
		        }
				
		        //获取系统公告
		        JSONArray sysmsgArray = mJSONObject.optJSONArray("syslist");
		        // Walks syslist in order. i is incremented before the entry is used, so i == count
		        // marks the last entry. Each entry may also refresh the recharge menu and the
		        // broadcast text. Unread entries are collected into customCaption (newline-joined
		        // text) and viewnoticeid (comma-joined ids) so that one combined dialog can show
		        // them.
		        if(sysmsgArray!=null){
		        	JSONObject sysmsgObject=null;
		        	String id=null;
		        	int count = sysmsgArray.length();
		        	int i = 0;
		        	while(i<count){
				      Object mobject = sysmsgArray.get(i);
				      
				      // A null element ends the walk early.
				      if(mobject==null)
				    	  break;
				      // 先计数，i == count 表示当前为最后一条
				      i++;
				        
				      // Entries are cast to JSONObject; an element that is not an object throws,
				      // and the outer catch then ends all reply processing.
				      sysmsgObject = (JSONObject) mobject;
		        	
		              if(sysmsgObject!=null){
		                 object = sysmsgObject.opt("content");
		                 if(object!=null){
		                	 message = object.toString();
		              	}
		              }
		            
		              if(sysmsgObject!=null){
	            		 object = sysmsgObject.opt("id");
	            		 if(object!=null){
	            			 id = object.toString();
	            		 }
	            	  }
				      
				      //获取充值菜单参数并添加到数据库里
  					if (sysmsgObject != null) {
  						JSONArray jsonArray = sysmsgObject.optJSONArray("pay_menu");

  						// Each entry that carries pay_menu replaces the whole stored menu.
  						if (jsonArray != null) saveRechargeMenu(jsonArray);
  					}
  					
  					//获取广播参数
  					if (sysmsgObject != null) {
  						Object objectCont = sysmsgObject.opt("broadcast");
  						// Runs for every entry, so the last entry decides the stored broadcast
  						// text, and an entry without broadcast clears it to empty.
  						setBroadcastText(objectCont);
  					}
				      
		              if((message!=null)&&(id!=null)){
		            	 if(!NetPhoneMainTab.this.isSysMsgRead(id)){
		            		 
		            		 /*配置文件中是否显示公告标识*/
		            		 Properties properties = new Properties();
		            		 // The asset is read again for every unread notice. When
		            		 // needshownotice is no, the notice is not collected and its id stays
		            		 // unread.
		            		 try (InputStream in = getAssets().open("config.properties")) { properties.load(in); }
		            		 AppConfig.needShowNotice = properties.getProperty("needshownotice", "yes");
		            		 if("no".equals(AppConfig.needShowNotice)){
		            			 continue;
		            		 }
		            		 // Entries before the last are only appended. In the else branch i ==
		            		 // count always holds, so the last entry is appended too, and its url,
		            		 // if not blank, is opened at once with ACTION_VIEW, before the
		            		 // combined dialog appears.
		            		 if(i<count){
		            			 // For example, with three unread entries A, B and C,
		            			 // customCaption becomes "A\nB\nC" and viewnoticeid becomes
		            			 // "idA,idB,idC".
		            			 if(customCaption.length()>0){
				            		customCaption = customCaption+"\n"+message;
		            			 }
				            	 else{
				            		customCaption = message;
				            	 }
		            			 if(viewnoticeid.length()>0){
				            		viewnoticeid = viewnoticeid + "," + id;
		            			 }
				            	 else{
				            		viewnoticeid = id;
				            	 }
		            		 }else{
		            			 if(i == count){
		            				 if(customCaption.length()>0){
					            		 customCaption = customCaption+"\n"+message;
					            	 }
					            	 else{
					            		 customCaption = message;
					            	 }
		            				 if(viewnoticeid.length()>0){
					            		 viewnoticeid = viewnoticeid + "," + id;
					            	 }
					            	 else{
					            		 viewnoticeid = id;
					            	 }
		            			 }
		            			 if(sysmsgObject!=null){
		              		      // A url is read only from the last entry; urls in earlier
		              		      // entries are not used.
		              		      object = sysmsgObject.opt("url");
		              		      if(object!=null){
		              		    	  url=object.toString();
		              			  }
		              		    if(url!=null && url.trim().length()>0 ){
		              		    	Intent intent_liuliang = new Intent();
		              		    	intent_liuliang.setAction(Intent.ACTION_VIEW);
		              		    	intent_liuliang.setData(Uri.parse(url));
		              		    	startActivity(intent_liuliang);
		              		      }
		              		  }
		            		 }
		            	 }
		              }
				    }
		        	// 未读公告(最后一条已读时也)一并显示
		        	if(customCaption.length()>0){
		            			 // Posted as message 1 with a 500 ms delay. The dialog keeps the
		            			 // combined ids, so confirming it marks every collected notice as
		            			 // read.
		            			 Message msgNotice = new Message();
		                   	  Bundle data = new Bundle();
		                   	  //用于存放文本框中内容
		                   	  data.putString("id",viewnoticeid);
		                 	  data.putString("context",customCaption);
		                 	  msgNotice.setData(data);
		                 	  // 显示系统公告
		                 	  msgNotice.what=1;
		                 	  handler.sendMessageDelayed(msgNotice,500);
		        	}
		        }
		        
		        //获取订单列表
		        if(mJSONObject.opt("order_list")!=null){
		    		
		    		// 获取保存的订单
		    		String tempOrderId = PrefsStore.getStringPref(context2,"ORDERID");	
		    		// Stored ids, cards and passwords are parallel pipe-separated lists. With
		    		// ORDERID "a|b" and ORDERCARD "c1|c2", index 1 pairs order b with card c2.
		    		// Each reply entry is compared by orderid against every stored id, and the
		    		// matching index selects that order's card and password.
		    		String tempOrderCard = PrefsStore.getStringPref(context2,"ORDERCARD");	
		    		String tempOrderPassword = PrefsStore.getStringPref(context2,"ORDERPWD");	
		    		
		    		String[] orderIds = tempOrderId.split("\\|");
		    		String[] orderCards = tempOrderCard.split("\\|");
		    		String[] orderPasswords = tempOrderPassword.split("\\|");
		    		
		    		// These six cached values are reset so that they describe only this reply.
		    		PrefsStore.cachedValueQ = "";
					PrefsStore.cachedValueS = "";
		    		PrefsStore.cachedValueO = "";
					PrefsStore.cachedValueM = "";
					PrefsStore.cachedValueP = "";
					PrefsStore.cachedValueN = "";
		    		
		    		Logger.logInfo("NetPhoneMainTab","提交订单个数" + orderIds.length + "保存的订单号" + orderIds
							);
		    		
		    		JSONObject object2;
		    		JSONArray responseArray = mJSONObject.optJSONArray("order_list");
		    		if(responseArray!=null){
		    			int count = responseArray.length();
		    			// After all entries are matched, succeed_getorderlist is broadcast, and
		    			// orderListReceiver in this activity receives it. The broadcast is sent
		    			// only when order_list is an array.
		    			Logger.logInfo("NetPhoneMainTab","返回订单个数" + responseArray.length());
		    			for(int k=0;k<count;k++){
		    		    	Object mObject = responseArray.get(k);
		    		    	if (mObject == null) {
						    	break;
						    }
		    		    	object2 = (JSONObject)mObject;
		    		    	for(int j=0; j<orderIds.length; j++){
		    		    		
		    		    		Logger.logInfo("NetPhoneMainTab","mJSONObject2.get(orderid)"
										+ object2.opt("orderid"));
		    		    		// 查询订单是否存在
		    		    		if(object2.opt("orderid").equals(orderIds[j])){
		    		    			//判断订单充值结果, 并设置缓存变量
		    		    			Logger.logInfo("NetPhoneMainTab","mJSONObject2.getIntres"
											+ object2.getInt("res"));
		    		    			// res 0 appends the card and password to the pipe-joined
		    		    			// cachedValueM and cachedValueN and adds a success line to
		    		    			// cachedValueQ. res 1 appends the id, card and password to the
		    		    			// pipe-joined defaultResult, uriPrefix and installRecordFlag.
		    		    			// Any other value keeps the latest card and password in
		    		    			// cachedValueO and cachedValueP and appends a failure line to
		    		    			// cachedValueS.
		    		    			switch(object2.getInt("res")){
		    		    			case 0:	//充值成功
		    		    				// For example, two successes with cards c1 and c2 leave
		    		    				// cachedValueM as "c1|c2".
		    		    				if(PrefsStore.cachedValueM.length()>0){
		    		    					PrefsStore.cachedValueM = PrefsStore.cachedValueM + "|" + orderCards[j];
		    		    				}else{
		    		    					PrefsStore.cachedValueM = orderCards[j];
		    		    				}
		    		    				
		    		    				if(PrefsStore.cachedValueN.length()>0){
		    		    					PrefsStore.cachedValueN = PrefsStore.cachedValueN + "|" + orderPasswords[j];
		    		    				}else{
		    		    					PrefsStore.cachedValueN = orderPasswords[j];
		    		    				}
		    		    				if(PrefsStore.cachedValueQ.length()>0){
		    		    					PrefsStore.cachedValueQ += ("\n卡号为:" + orderCards[j] + "充值密码:" 
		    		    							+ orderPasswords[j] + "\n已经充值成功！");
		    		    				}else{
		    		    					PrefsStore.cachedValueQ = ("卡号为:" + orderCards[j] + "充值密码:" 
		    		    							+ orderPasswords[j]+"\n已经充值成功！");
		    		    				}
		    		    				break;
					    		    case 1:
					    		    	if(PrefsStore.defaultResult.length()>0){
				    		    			PrefsStore.defaultResult = PrefsStore.defaultResult + "|" + orderIds[j];
			    		    			}else{
			    		    				PrefsStore.defaultResult = orderIds[j];
			    		    			}
					    		    	if(PrefsStore.uriPrefix.length()>0){
				    		    			PrefsStore.uriPrefix = PrefsStore.uriPrefix + "|" + orderCards[j];
			    		    			}else{
			    		    				PrefsStore.uriPrefix = orderCards[j];
			    		    			}
					    		    	if(PrefsStore.installRecordFlag.length()>0){
				    		    			PrefsStore.installRecordFlag = PrefsStore.installRecordFlag + "|" + orderPasswords[j];
			    		    			}else{
			    		    				PrefsStore.installRecordFlag = orderPasswords[j];
			    		    			}
					    		    	break;
					    		    default:	//充值不成功
					    		    	PrefsStore.cachedValueO = orderCards[j];
										PrefsStore.cachedValueP = orderPasswords[j];
										if (PrefsStore.cachedValueS.length() > 0) {
											PrefsStore.cachedValueS += ("\n卡号为:" + PrefsStore.cachedValueO + "\n充值密码:"
													+ PrefsStore.cachedValueP+"\n充值失败！");
										} else {
											PrefsStore.cachedValueS =("\n卡号为:"
													+ PrefsStore.cachedValueO + "\n充值密码:" + PrefsStore.cachedValueP+"\n充值失败！"
													);
										}
		    		    			}
		    		    		}
		    		    	}
			    		    
			    		}
		    			// 请求订单成功
		    			sendBroadcast(new Intent("com.zalteza.android.succeed_getorderlist"));
		    		}
		        	
		        }
				
			}		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A null value stores an empty string, so the preference always holds the value from the most
	 * recent call.
	 */
	protected void setBroadcastText(Object cont){
		if(cont != null){
			PrefsStore.putStringPref(context2, "Broadcast", cont.toString());
		}else{
			PrefsStore.putStringPref(context2, "Broadcast", "");
		}
	}

	/**
	 * Parses money, text and highlight from each menu object into a RechargeMenuItem. If any items
	 * were parsed, it deletes every row under the rechargemenu path of the authority stored in
	 * DfineProjectAUTHORITY and then inserts the new rows. An empty array leaves the stored menu
	 * untouched.
	 */
	protected void saveRechargeMenu(JSONArray rechargeMenu) {
		List<RechargeMenuItem> rechargeItems = null;
		int size = rechargeMenu.length();
		List<RechargeMenuItem> parsedItems = new ArrayList<RechargeMenuItem>();
		String money = null;
		String text = null;
		String highlight = null;
		try {
			for (int i = 0; i < size; i++) {
				Object object = rechargeMenu.get(i);
				// A null element stops parsing; the items read so far are still saved.
				if (object == null) {
					break;
				}
				JSONObject objectChild = (JSONObject) object;
				if (objectChild != null) {
					object = objectChild.opt("money");
					if (object != null) {
						money = object.toString();
					}
					object = objectChild.opt("text");
					if (object != null) {
						text = object.toString();
					}
					object = objectChild.opt("highlight");
					if (object != null) {
						highlight = object.toString();
					}
				}

				parsedItems.add(new RechargeMenuItem(money, text, highlight));

			}
			// 解析出错时列表保持为null
			rechargeItems = parsedItems;
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!rechargeItems.isEmpty()) {
			try {
				ContentResolver resolver = context2.getContentResolver();
				// One ContentValues object is reused; each put overwrites the same three keys
				// before every insert, so each row gets its own values.
				ContentValues values = new ContentValues();
				Uri uri = Uri.parse("content://"
						+ PrefsStore.getStringPref(context2,
								"DfineProjectAUTHORITY")
						+ "/rechargemenu");
				// The delete runs before the inserts so that the table ends up holding only this
				// menu. A failure partway through is printed and leaves whatever rows were already
				// inserted.
				resolver.delete(uri, null, null);
				for (int i = 0; i < rechargeItems.size(); i++) {

					values.put("money",
							rechargeItems.get(i).getMoney());
					values.put("showtext", rechargeItems.get(
							i).getShowText());
					values.put("highlight",
							rechargeItems.get(i).getHighlight());
					resolver.insert(uri, values);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Message 0 comes from onKcReceive when an update address arrives and shows the upgrade prompt
	 * built from PrefsStore.updateInfo. Message 1 carries the combined notice text under context
	 * and the comma-joined ids under id.
	 */
	@Override
	protected void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		switch (msg.what) {
		case 0: // 提示升级
			String content = getString(R.string.check_upgrade_info) + PrefsStore.updateInfo;
			showConfirmDialog(getString(R.string.check_upgrade_title), content,
					"确定", "取消",
					new UpgradeConfirmListener(), new DismissListener());
			break;
		case 1: // 显示系统公告
			//系统公告标状态(状态等于valid时，表示可以发送并显示系统公告,否则，不处理)
			if("valid".equals(noticeState)){
					// Runs only while noticeState is valid, which onDestroy changes, and only when
					// the text is not empty.
					String msgStr=(String)msg.getData().get("context");
					String idStr = (String)msg.getData().get("id");
					Logger.logInfo("NetPhoneMainTab","系统公告返回的ID=" + idStr);
					if(msgStr!=null && !"".equals(msgStr) && NetPhoneMainTab.this!=null){
						showDialog(getResources().getString(R.string.app_name)
								+ "系统公告", msgStr, new NoticeReadListener(idStr));
					}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Holds the ids shown in one notice dialog and marks each of them read when clicked. For
	 * example, "4,9" stores 4 and then 9, so isSysMsgRead treats both as read from then on.
	 */
	private class NoticeReadListener implements DialogInterface.OnClickListener {
		String noticeId;
		
		public NoticeReadListener(String noticeId) {
			this.noticeId = noticeId;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if(noticeId.indexOf(",")!=-1){
				String noticeIdArray[]=noticeId.split(",");
				for(int i=0;i<noticeIdArray.length;i++){
					setReadSysMsgId(noticeIdArray[i]);
				}
			}else{
				setReadSysMsgId(noticeId);
			}
		}
	}
	
	/**
	 * Builds and shows a two-button CustomDialog; each button runs the listener passed in for it.
	 */
	protected void showConfirmDialog(String title, String content,
			String positiveBtnText, String negativeBtnText,
			DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context2);
		builder.setTitle(title);
		builder.setMessage(content);
		builder.setPositiveButton(positiveBtnText, positiveListener);
		builder.setNegativeButton(negativeBtnText, negativeListener);
		builder.create().show();
	}

	/**
	 * Dismisses the prompt and starts a download from PrefsStore.updateUrl, the address that
	 * onKcReceive stored.
	 */
	private class UpgradeConfirmListener implements
			DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			ApkUpdater updater = new ApkUpdater(context2);
			updater.startDownload(PrefsStore.updateUrl);
		}
	}
	
	class DismissListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}
	
	/**
	 * Records that the register message was accepted and empties AppConfig.registerMessage.
	 */
	class AcceptNoticeListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			PrefsStore.registerMessageAccepted=true;
			AppConfig.registerMessage="";
		}
	}

	
}
