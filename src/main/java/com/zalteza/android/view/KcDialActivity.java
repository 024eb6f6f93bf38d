/*
 * Runs the dial and call-log screen: a keypad types into a number field, and each change either
 * filters matching contacts into the list view or, when the field empties, brings back the call
 * log. Key presses are injected into the field through sendKey and a TextWatcher reacts to every
 * change, so typing, deleting and long-press clears all take the same path. Call-log loading
 * always goes through CallHandler message 2 on the main thread. The static dialPad, dialListener
 * and hasInput are shared with the receivers and the tab host, and both receivers registered in
 * onCreate are unregistered in onDestroy.
 */
package com.zalteza.android.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hc.sql.R;
import com.zalteza.android.CustomDialog;
import com.zalteza.android.KcBaseListActivity;
import com.zalteza.android.KcUtil;
import com.zalteza.android.NetPhoneMainTab;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.CoreService;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.base.ToastHelper;
import com.zalteza.android.data.KcCallLogManagement;
import com.zalteza.android.recommend.KcMakeMoneyActivity;
import com.zalteza.android.view.adapter.CallLogAdapter;
import com.zalteza.android.view.adapter.DialPadAdapter;

import java.lang.ref.WeakReference;

public class KcDialActivity extends KcBaseListActivity implements View.OnClickListener, View.OnLongClickListener, TabReselectListener {
	private final String logTag = "KcDialActivity";
	public DialPadAdapter dialAdapter = null;
	/**
	 * Static so SetCallPhoneReceiver can show the pad without an instance; it is reassigned every
	 * time bindDigitButtons runs.
	 */
	public static LinearLayout dialPad;	
	/**
	 * Set to "invalid" in onDestroy; CallHandler shows dialog 0 only while this is still "valid",
	 * so a message that arrives after destruction shows nothing.
	 */
	private String callState = "valid";
	private InputMethodManager inputMethod;
	/**
	 * Public so DialCallReceiver and SetCallPhoneReceiver can read and set the typed number.
	 */
	public EditText phoneNumberEdit;
	private CallLogAdapter callLogAdapter;
	private Object lock = new Object();
	/**
	 * Set in onCreate from NetPhoneMainTab.appContext and told after each field change whether
	 * there is a number to dial, which is true only for non-empty text.
	 */
	public static TabVisibilityListener dialListener;
	private TextView emptyView;
	private ProgressDialog progressDialog5;
	/**
	 * Package-private so DialCallReceiver can take the top filtered match from this list's
	 * adapter.
	 */
	ListView dialListView;
	private ListView callLogList;
	private LinearLayout title;
	private LinearLayout editDialLayout;
	/**
	 * True whenever the number field holds any text; SearchTextWatcher.afterTextChanged keeps it
	 * current.
	 */
	public static boolean hasInput = false;
	private ImageButton deleteButton;
	private LinearLayout deleteLayout;

	@Override
	protected void onResume() {
		super.onResume();
		long now = System.currentTimeMillis();
		// Dividing by 1000 passes the time in whole seconds, so 12345 ms becomes 12.
		AppConfig.sendTimedEvent(1021, now / 1000);
		AppConfig.sendTimedEvent(1041, now / 1000);
		// On return, the tab host is told to show dialing only if the field still holds text; an
		// empty field hides it.
		if (phoneNumberEdit.getText().length() > 0 && dialListener != null) {
			dialListener.setDialVisible(true);
		} else if (dialListener != null) {
			dialListener.setDialVisible(false);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_dial_layout);
		dialListener = (TabVisibilityListener) NetPhoneMainTab.appContext;
		bindTitleViews();
		titleText.setText("通话记录");
		// A non-empty VipValidtime preference shows the settings button with the VIP icon; an
		// empty one leaves the button as the layout defines it.
		if (PrefsStore.getStringPref(context, "VipValidtime").length() > 0) {
			settingButton.setVisibility(View.VISIBLE);
			settingButton.setImageResource(R.drawable.title_setting_vip);
		}
		// Must come before receiver registration and hideKeyboard: DialCallReceiver reads
		// phoneNumberEdit, dialListView and contactHelper, and hideKeyboard uses the field's
		// window token, all of which are set there.
		bindDigitButtons();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zalteza.android.dial.call");
		filter.addAction("com.zalteza.android.show.calllog");
		// Registered here and unregistered in onDestroy; dialReceiver is a field initializer, so
		// it already exists when this line runs.
		registerReceiver(dialReceiver, filter);
		initExtras();
		hideKeyboard();
		initContactsAndCallPhoneReceiver();
		backButton.setVisibility(View.GONE);
	}

	private void initContactsAndCallPhoneReceiver() {
		initContacts();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.sangcall.action.setcallphone");
		registerReceiver(setCallPhoneReceiver, filter);
	}

	/** 联系人或通话记录尚未载入时, 由CoreService载入(先通话记录, 再联系人) */
	private void initContacts() {
		// If either list is empty, CoreService is asked to reload; if both already hold entries,
		// no service is started.
		if (CoreService.contactList.size() == 0 || CoreService.callLogs.size() == 0) {
			Intent serviceIntent = new Intent(context, CoreService.class);
			serviceIntent.putExtra("action", "com.kc.logic.loadcalllog");
			startService(serviceIntent);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// dialSearchResults lives in AppConfig and outlives this activity, so clearing it here
		// keeps old matches from carrying over to a later instance.
		AppConfig.dialSearchResults.clear();
		unregisterReceiver(dialReceiver);
		unregisterReceiver(setCallPhoneReceiver);
		callState = "invalid";
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		default:
			return super.onCreateDialog(id);
		}
	}

	private void bindDigitButtons() {
		// Created before anything else because DialCallReceiver and CallHandler message 0 show
		// their toasts through it.
		contactHelper = new ToastHelper(context);
		dialPad = (LinearLayout) findViewById(R.id.dialpad);
		dialListView = getListView();
		emptyView = (TextView) findViewById(android.R.id.empty);
		// Only posts message 2. callLogList is assigned two lines later, which still works because
		// the handler runs that message on the main thread after onCreate has returned.
		new LoadCallLogTask().execute();
		phoneNumberEdit = (EditText) findViewById(R.id.PhoneNumberView);
		callLogList = (ListView) findViewById(R.id.calllog_list);
		title = (LinearLayout) findViewById(R.id.title);
		// A pending number is normalized and, when valid, shown with the soft keyboard disabled
		// (TYPE_NULL), then cleared so it is used only once; if normalizing returns null, the
		// number stays pending.
		if (!"".equals(AppConfig.pendingDialNumber)) {
			String phone = KcUtil.getValidPhoneNumber(context, AppConfig.pendingDialNumber);
			if (phone != null) {
				phoneNumberEdit.setInputType(InputType.TYPE_NULL);
				phoneNumberEdit.setText(phone);
				phoneNumberEdit.requestFocus();
				AppConfig.pendingDialNumber = "";
			}
		}
		findViewById(R.id.DigitOneButton).setOnClickListener(this);
		findViewById(R.id.DigitTwoButton).setOnClickListener(this);
		findViewById(R.id.DigitThreeButton).setOnClickListener(this);
		findViewById(R.id.DigitFourButton).setOnClickListener(this);
		findViewById(R.id.DigitFiveButton).setOnClickListener(this);
		findViewById(R.id.DigitSixButton).setOnClickListener(this);
		findViewById(R.id.DigitSevenButton).setOnClickListener(this);
		findViewById(R.id.DigitEightButton).setOnClickListener(this);
		findViewById(R.id.DigitNineButton).setOnClickListener(this);
		findViewById(R.id.DigitJingButton).setOnClickListener(this);
		findViewById(R.id.DigitFlagButton).setOnClickListener(this);
		findViewById(R.id.DigitZeroButton).setOnClickListener(this);
		// Zero and delete also take long clicks: a long press on zero types a plus, and a long
		// press on delete clears the field.
		findViewById(R.id.DigitZeroButton).setOnLongClickListener(this);
		deleteButton = (ImageButton) findViewById(R.id.DeleteCharacterButton);
		deleteButton.setOnClickListener(this);
		deleteButton.setOnLongClickListener(this);
		deleteLayout = (LinearLayout) findViewById(R.id.delete_img_layout);
		deleteLayout.setOnClickListener(this);
		deleteLayout.setOnLongClickListener(this);
		// From here on, every text change, whether from keys, long-press clears or receivers, goes
		// through this watcher.
		phoneNumberEdit.addTextChangedListener(new SearchTextWatcher());
		dialAdapter = new DialPadAdapter(this);
		dialListView.setAdapter(dialAdapter);
		editDialLayout = (LinearLayout) findViewById(R.id.edit_dia_img_layout);
		// Scrolling either list hides the dial pad through hideDialPad.
		dialListView.setOnScrollListener(new DialListScrollListener(this));
		callLogList.setOnScrollListener(new CallLogScrollListener(this));
	}

	@Override
	public void onTabReselect(View tab) {
		// Only VISIBLE and GONE toggle; an INVISIBLE pad leaves both the pad and the tab icon
		// unchanged.
		int currentVis = dialPad.getVisibility();
		final int icon_invisibility_normal = R.drawable.ic_tab_invisibility_normal;
		final int icon_invisibility_pressed = R.drawable.ic_tab_invisibility_pressed;
		if (currentVis == View.VISIBLE) {
			dialPad.setVisibility(View.GONE);
			// Each ternary reads the visibility that was just set, so hiding the pad gives the
			// invisibility normal/pressed pair and showing it gives the visibility normal/pressed
			// pair.
			setTabIcon(tab, dialPad.getVisibility() != View.GONE ? R.drawable.ic_tab_visibility_normal : icon_invisibility_normal,
					dialPad.getVisibility() == View.GONE ? R.drawable.ic_tab_invisibility_pressed : R.drawable.ic_tab_visibility_pressed, "拨号");
			if (dialListener != null) {
				dialListener.setDialVisible(false);
			}
		} else if (currentVis == View.GONE) {
			dialPad.setVisibility(View.VISIBLE);
			setTabIcon(tab, dialPad.getVisibility() != View.GONE ? R.drawable.ic_tab_visibility_normal : icon_invisibility_normal,
					dialPad.getVisibility() != View.GONE ? R.drawable.ic_tab_visibility_pressed : icon_invisibility_pressed, "拨号");
			// Dialing is offered only when the pad reappears with a number already typed; an empty
			// or unbound field hides it.
			if (dialListener != null && phoneNumberEdit != null && phoneNumberEdit.getText().toString().length() > 0) {
				dialListener.setDialVisible(true);
			} else if (dialListener != null) {
				dialListener.setDialVisible(false);
			}
		}
	}

	private void setTabIcon(View tab, int icon_normal, int icon_selected, CharSequence content_description) {
		ImageView image = (ImageView) tab.findViewById(R.id.icon);
		// Order matters: StateListDrawable uses the first entry that matches, and the empty state
		// set matches every state, so the selected icon must be added before the default.
		StateListDrawable bg = new StateListDrawable();
		bg.addState(new int[] { android.R.attr.state_selected }, getResources().getDrawable(icon_selected));
		bg.addState(new int[] {}, getResources().getDrawable(icon_normal));
		image.setBackgroundDrawable(bg);
	}

	class SearchTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			if (s.toString().length() > 0) {
				hasInput = true;
			} else {
				hasInput = false;
			}
			Logger.logInfo(logTag, "输入的内容:" + s.toString());
			// These are exact-match codes typed on the keypad: the first opens
			// KcServiceInfoActivity, and the second flips Logger.debugEnabled and shows a toast
			// with the new state.
			if (s.toString().equals("*#*#0613#*#*")) {
				Intent intent = new Intent();
				intent.setClass(context, KcServiceInfoActivity.class);
				startActivity(intent);
			} else if ("*#*#0922#*#*".equals(s.toString())) {
				if (Logger.debugEnabled) {
					Logger.debugEnabled = false;
					Toast.makeText(context, "已经退出DEBUG模式", Toast.LENGTH_SHORT).show();
				} else {
					Logger.debugEnabled = true;
					Toast.makeText(context, "已经进入DEBUG模式", Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String phoneNum = s.toString();
			// Non-empty text swaps the call log and title for the edit row and the filtered
			// matches; the filter runs asynchronously, so results arrive after this method
			// returns.
			if (phoneNum.length() > 0) {
				editDialLayout.setVisibility(View.VISIBLE);
				callLogList.setVisibility(View.GONE);
				title.setVisibility(View.GONE);
				phoneNumberEdit.setVisibility(View.VISIBLE);
				dialAdapter.getFilter().filter(phoneNum);
			} else {
				editDialLayout.setVisibility(View.INVISIBLE);
				callLogList.setVisibility(View.VISIBLE);
				title.setVisibility(View.VISIBLE);
				phoneNumberEdit.setVisibility(View.GONE);
				AppConfig.dialSearchResults.clear();
				dialAdapter.notifyDataSetChanged();
			}

			if (phoneNum.length() > 0 && dialListener != null) {
				dialListener.setDialVisible(true);
			} else if (dialListener != null) {
				dialListener.setDialVisible(false);
			}
		}
	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		// Returning true for handled IDs consumes the long press so the normal click does not also
		// fire; a long press on zero types only "+", not "0+".
		case R.id.DigitZeroButton:
			sendKey(KeyEvent.KEYCODE_PLUS);
			break;
		case R.id.DeleteCharacterButton:
			Editable text = phoneNumberEdit.getText();
			text.clear();
			AppConfig.dialSearchResults.clear();
			dialAdapter.notifyDataSetChanged();
			break;
		default:
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		// Each case injects its key into the field through sendKey and then calls pressKey with a
		// number.
		switch (v.getId()) {
		case R.id.DigitOneButton:
			sendKey(KeyEvent.KEYCODE_1);
			pressKey(1);
			break;
		case R.id.DigitTwoButton:
			sendKey(KeyEvent.KEYCODE_2);
			pressKey(2);
			break;
		case R.id.DigitThreeButton:
			sendKey(KeyEvent.KEYCODE_3);
			pressKey(3);
			break;
		case R.id.DigitFourButton:
			pressKey(4);
			sendKey(KeyEvent.KEYCODE_4);
			break;
		case R.id.DigitFiveButton:
			sendKey(KeyEvent.KEYCODE_5);
			pressKey(5);
			break;
		case R.id.DigitSixButton:
			sendKey(KeyEvent.KEYCODE_6);
			pressKey(6);
			break;
		case R.id.DigitSevenButton:
			sendKey(KeyEvent.KEYCODE_7);
			pressKey(7);
			break;
		case R.id.DigitEightButton:
			sendKey(KeyEvent.KEYCODE_8);
			pressKey(8);
			break;
		case R.id.DigitNineButton:
			sendKey(KeyEvent.KEYCODE_9);
			pressKey(9);
			break;
		case R.id.DigitZeroButton:
			sendKey(KeyEvent.KEYCODE_0);
			pressKey(2);
			break;
		case R.id.DeleteCharacterButton:
			sendKey(KeyEvent.KEYCODE_DEL);
			pressKey(15);
			break;
		case R.id.DigitFlagButton:
			sendKey(KeyEvent.KEYCODE_STAR);
			pressKey(7);
			break;
		case R.id.DigitJingButton:
			sendKey(KeyEvent.KEYCODE_POUND);
			pressKey(9);
			break;
		}
	}

	private void initExtras() {
	}

	private void pressKey(int which) {
		new DigitThread(which).start();
	}

	private void sendKey(int keyCode) {
		// Calls the field's onKeyDown directly with a synthetic ACTION_DOWN event, so the edit
		// goes through the field's own key handling and the TextWatcher sees it like any other
		// change.
		KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
		phoneNumberEdit.onKeyDown(keyCode, event);
		// When a delete empties the field, results are also cleared here: deleting the last digit
		// of "5" leaves "" and an empty match list.
		if (keyCode == KeyEvent.KEYCODE_DEL) {
			Editable content = phoneNumberEdit.getText();
			String phoneNum = content.toString();
			if (phoneNum.length() <= 0) {
				AppConfig.dialSearchResults.clear();
				dialAdapter.notifyDataSetChanged();
			}

		}
	}

	private void hideKeyboard() {
		inputMethod = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
		inputMethod.hideSoftInputFromWindow(phoneNumberEdit.getWindowToken(), 0);
	}

	class DigitThread extends Thread {
		int keyCode = -1;

		public DigitThread(int which) {
			keyCode = which;
		}

		@Override
		public void run() {
			if (keyCode > 0) {

			}
		}
	}

	private BroadcastReceiver dialReceiver = new DialCallReceiver(this);
	/**
	 * Static and holding only a WeakReference, so queued messages do not keep a destroyed activity
	 * alive; a message that arrives after the activity has been collected is dropped.
	 */
	static class CallHandler extends Handler {
		private final WeakReference activityRef;

		public CallHandler(KcDialActivity activity) {
			activityRef = new WeakReference(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			KcDialActivity activity = (KcDialActivity) activityRef.get();
			if (activity != null) {
				// Message codes: 0 shows a bad-number toast, 1 shows dialog 0 while callState is
				// "valid", 2 sorts the logs and rebinds the call log, and 3 dismisses
				// progressDialog5 if it is set.
				switch (msg.what) {
				case 0:
					activity.contactHelper.show("被叫号码格式不对，请核实后再拨.", Toast.LENGTH_SHORT);
					break;
				case 1:
					if ("valid".equals(activity.callState)) {
						activity.showDialog(0);
					}
					break;
				case 2:
					// Sorts before building the new adapter; a fresh adapter is created for every
					// message 2, including each show.calllog broadcast.
					KcCallLogManagement.sortCallLogs();
					activity.callLogAdapter = new CallLogAdapter(activity.context, activity.handler);
					activity.callLogList.setAdapter(activity.callLogAdapter);
					activity.callLogList.setDivider(activity.getResources().getDrawable(R.drawable.ic_list_dividing_line));
					break;
				case 3:
					if (activity.progressDialog5 != null) {
						activity.progressDialog5.dismiss();
					}
					break;
				default:
					break;
				}
			}
		}
	}
	/**
	 * Created during field initialization on the thread that constructs the activity, so messages
	 * posted from LoadCallLogTask's background thread are handled on that thread.
	 */
	CallHandler handler = new CallHandler(this);

	
	BroadcastReceiver setCallPhoneReceiver = new SetCallPhoneReceiver(this);
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			// Back never leaves directly: it opens a confirm dialog whose OK button runs
			// ExitConfirmListener, and returning true stops the default finish.
			new CustomDialog.Builder(context).setTitle(R.string.exit_alter).setMessage(getString(R.string.quitask))
					.setPositiveButton("确定", new ExitConfirmListener(this)).setNegativeButton("取消", new DismissDialogListener(this)).create().show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	final void hideDialPad() {
		// Acts only when the pad is visible, so scroll-state callbacks after the first hide change
		// nothing.
		if (dialPad.getVisibility() == View.VISIBLE) {
			dialPad.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			if (dialListener != null) {
				dialListener.setDialVisible(false);
			}
			// Uses the tab host's static dial tab view, because no tab is passed in here.
			setTabIcon(NetPhoneMainTab.dialTabView, R.drawable.ic_tab_invisibility_normal, R.drawable.ic_tab_invisibility_pressed, "拨号");
		}
	}

	
	/**
	 * Initializes the menu options.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt every time it opens, so clearing it first prevents duplicate items.
		menu.clear();
		// Items appear only when the field is empty; a null field adds none. Their IDs 2 and 3
		// must match those in onOptionsItemSelected.
		if (phoneNumberEdit != null && phoneNumberEdit.getText().toString().length() == 0) {
			menu.add(Menu.NONE, 2, Menu.NONE, "清除所有记录").setIcon(R.drawable.menu_delete);
			menu.add(Menu.NONE, 3, Menu.NONE, "推荐给好友").setIcon(R.drawable.menu_tjhy);

		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Item 2 asks before clearing, running ClearCallLogListener on confirm and
		// CancelDialogListener on cancel; item 3 opens KcMakeMoneyActivity.
		case 2:
			new CustomDialog.Builder(context).setTitle(R.string.lb_alter).setMessage("您确定要清除通话记录吗？").setPositiveButton("确定", new ClearCallLogListener(this))
					.setNegativeButton("取消", new CancelDialogListener(this)).create().show();
			break;
		case 3:
			Intent intent = new Intent();
			intent.setClass(this, KcMakeMoneyActivity.class);
			startActivity(intent);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	class LoadCallLogTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Posts message 2 and returns; the sort and adapter rebuild run on the handler's
			// thread, not in the background.
			handler.sendEmptyMessage(2);
			return null;
		}

	}
}
