/*
 * Shows the contact list with a service-hotline button and an on-screen dial keypad, and opens
 * KcContactDetailsActivity for a tapped contact. The list, the contacts field, filtering and
 * listView come from KcBaseListActivity through setupContactList. Keypad state lives in static
 * fields, so the collection screen's tab listeners can toggle it through setKeyboardShown without
 * a reference to this activity. The first Back press hides the keypad if it is showing; only a
 * later press opens the exit dialog.
 */
package com.zalteza.android.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.hc.sql.R;
import com.zalteza.android.CustomDialog;
import com.zalteza.android.KcBaseLibListActivity.DialClickListener;
import com.zalteza.android.KcBaseListActivity;
import com.zalteza.android.NetPhoneMainTab;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.ContactInfo;
import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.view.TabVisibilityListener;

/**
 * 联系人列表
 * 
 * 1、单击联系人行，进入联系人详细信息
 */
public class KcContactsListActivity extends KcBaseListActivity {
	
	private Button customerButton;
	private Button callButton;
	/**
	 * Last value passed to setKeyboardShown; it starts as true, matching the all tab being shown
	 * first.
	 */
	private static boolean keyboardShown = true;
	/**
	 * The main tab object, cast in onCreate and told whenever the keypad's visibility changes; the
	 * null checks cover calls made before onCreate sets it.
	 */
	public static TabVisibilityListener digitKeyboard ;
	private static Context context;
	
	/**
	 * Assigned in onCreate. setKeyboardShown and hideKeyboardIfShown dereference it, so onCreate must
	 * have run first.
	 */
	static LinearLayout keyboardLayout;
	
	/**
	 * With shown true, the dial state follows the keypad layout's current visibility; with false,
	 * the dial is marked hidden whatever the layout shows. Example: the all tab passes true while
	 * the keypad is GONE, so setDialVisible(false) is sent.
	 */
	public static void setKeyboardShown(boolean shown) {
		keyboardShown = shown;
		if(shown) {
			
			if(keyboardLayout.getVisibility() == View.VISIBLE) {
				if(digitKeyboard!=null){
					digitKeyboard.setDialVisible(true);
				}
			} else {
				if(digitKeyboard!=null){
					digitKeyboard.setDialVisible(false);
				}
			}
		} else {
			if(digitKeyboard!=null){
				digitKeyboard.setDialVisible(false);
			}
		}
	}
	
	/**
	 * Returns true only when it actually hid the keypad, which lets onKeyDown treat that Back
	 * press as handled.
	 */
	public static boolean hideKeyboardIfShown() {
		if(keyboardLayout.getVisibility() == View.VISIBLE) {
			keyboardLayout.setVisibility(View.GONE);
			if(digitKeyboard!=null){
				digitKeyboard.setDialVisible(false);
			}
			return true;
		}
		return false;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) { 
    	super.onCreate(savedInstanceState);
    	// Kept in a static field that ContactItemClickListener uses to build its intents.
    	context = this;
        setupContactList(true); 
        
        String servicePhone = PrefsStore.getStringPref(context, "service_phone");
		String callNum = "";
		// Falls back to a fixed number when the "service_phone" pref is null or empty; both
		// buttons then dial the same callNum.
		if (servicePhone != null && !"".equals(servicePhone)) {
			callNum = servicePhone;
		} else {
			callNum = "075500000000";
		}
		
        customerButton = (Button) findViewById(R.id.customerbutton);
    	callButton = (Button) findViewById(R.id.callbutton);
    	customerButton.setOnClickListener(new DialClickListener(callNum));
    	callButton.setOnClickListener(new DialClickListener(callNum));
    	
    	customerButton.setText("客服热线：" + callNum);
    	customerButton.setTextColor(getResources().getColor(R.color.TextColor_New));
    	
    	keyboardLayout = (LinearLayout) findViewById(R.id.input_keyboard);
    	findViewById(R.id.DigitHideButton).setOnClickListener(new HideKeyboardClickListener(this));
    	listView.setOnItemClickListener(new ContactItemClickListener());
    	listView.setOnScrollListener(new KeyboardHidingScrollListener(this));

    	// NetPhoneMainTab.appContext must implement TabVisibilityListener, otherwise this cast
    	// throws.
    	digitKeyboard = (TabVisibilityListener) NetPhoneMainTab.appContext;
    	
    	// This replaces the HideKeyboardClickListener set above, so CloseKeyboardClickListener handles
    	// the button.
    	findViewById(R.id.DigitHideButton).setOnClickListener(keyboardClickListener);
    }
    
    private View.OnClickListener keyboardClickListener = new CloseKeyboardClickListener(this);
    
    public class ContactItemClickListener implements
    android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 第0行是搜索头, 不对应联系人
			if (position < 1) {
				return;
			}
			Intent intent = null;
			// While filtering, positions index AppConfig.filteredContacts; otherwise they index
			// the full contacts list. In both cases position 1 maps to element 0 because row 0 is
			// the header.
			if (filtering) {
				intent = new Intent(context,
						KcContactDetailsActivity.class);
				// Contacts with more than one number send the list extras NUMS and LOCALS; others
				// send single NUM and LOCAL values, the two shapes KcContactDetailsActivity checks
				// in that order.
				if(((ContactInfo) AppConfig.filteredContacts.get(position-1)).phoneNumbers.size() > 1){
					intent.putExtra("NUMS",
							((ContactInfo) AppConfig.filteredContacts.get(position - 1)).phoneNumbers);
					intent.putExtra("NAME",
							((ContactInfo) AppConfig.filteredContacts.get(position - 1)).name);
					intent.putExtra("LOCALS",
							((ContactInfo) AppConfig.filteredContacts.get(position - 1)).localNames);
				}else{
					intent.putExtra("NUM",
							((ContactInfo) AppConfig.filteredContacts.get(position - 1)).phoneNumber);
					intent.putExtra("NAME",
							((ContactInfo) AppConfig.filteredContacts.get(position - 1)).name);
					intent.putExtra("LOCAL",
							((ContactInfo) AppConfig.filteredContacts.get(position - 1)).localName);
				}
				startActivity(intent);
			} else {
				intent = new Intent(context,
						KcContactDetailsActivity.class);
				if(((ContactInfo) contacts.get(position-1)).phoneNumbers.size() > 1){
					intent.putExtra("NUMS", 
							((ContactInfo) contacts.get(position - 1)).phoneNumbers);
					intent.putExtra("NAME", 
							((ContactInfo) contacts.get(position - 1)).name);
					intent.putExtra("LOCALS", 
							((ContactInfo) contacts.get(position - 1)).localNames);
				}else{
					intent.putExtra("NUM", 
							((ContactInfo) contacts.get(position - 1)).phoneNumber);
					intent.putExtra("NAME", 
							((ContactInfo) contacts.get(position - 1)).name);
					intent.putExtra("LOCAL", 
							((ContactInfo) contacts.get(position - 1)).localName);
				}
				startActivity(intent);
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if(KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
			if(!hideKeyboardIfShown()) {
    			// Built on getParent() because this activity runs embedded in
    			// KcContactsCollectionActivity's window.
    			new CustomDialog.Builder(getParent())
    					.setTitle(R.string.exit_alter)  
    					.setMessage(getString(R.string.quitask)) 
    					.setPositiveButton("确定", new RestartServicesClickListener(this)).setNegativeButton("取消", new DialogDismissListener(this)).create().show();
    		}
			// Back is consumed here in both cases, whether it hid the keypad or opened the dialog.
			return true;
		}
		// Other keys (menu, volume) go on to super.onKeyDown and the parent's window.
		return super.onKeyDown(keyCode, event);
	}
    
}
