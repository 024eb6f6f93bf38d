/*
 * A base contacts list screen. setupContactList builds the list with a search header, wires up the
 * search box, the digit keypad and the dial buttons, and registers a broadcast receiver. A posted
 * task then installs the alphabet index bar and a floating letter hint window. Letter taps and
 * scrolling both write the shared currentLetter and the hint text, and a delayed runnable hides
 * the hint once scrolling is idle. Handler messages 0 and 1 report the progress of contact
 * loading. filterContacts either filters the adapter or restores the full list. onDestroy undoes
 * the receiver and the window only if setupContactList ran.
 */
package com.zalteza.android;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hc.sql.R;
import com.zalteza.android.base.ContactInfo;
import com.zalteza.android.base.CoreService;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.base.ToastHelper;
import com.zalteza.android.view.adapter.ContactListAdapter;

import java.util.List;

public class KcBaseListActivity extends KcBaseLibListActivity implements AbsListView.OnScrollListener {
	String tag = "KcBaseListActivity";

	protected TextView rightTitleText;

	/**
	 * Starts as the service's shared list and is pointed at it again when message 0 reports that
	 * loading has finished.
	 */
	protected List contacts = CoreService.contactList;

	protected EditText searchEditText;

    /**当前的首字母 */
	private String currentLetter = "A";

	private TextView letterHint;

	View alphabetBar;

	private View alphabetTouchArea;

	protected static ImageView searchCloudImage;

	protected ListView listView = null;

	private LinearLayout navLeftLayout, navRightLayout;

	private LinearLayout verticalLineRightLayout, verticalLineLeftLayout;

	private ImageView deleteImageView;

	protected ImageView backButton;
	protected ImageView settingButton;
	
	private FrameLayout headerView;

	/**
	 * Static, so it is shared by every instance. It is true while a non-empty keyword filters the
	 * adapter and is reset to false by setupContactList and by an empty keyword.
	 */
	public static boolean filtering = false;
	
	private TextView emptyText;
	
	public ToastHelper contactHelper;
	
	public ContactListAdapter contactAdapter;

	protected LinearLayout selectContactButtonLayout;
	private Button customerServiceButton;
	private Button callButton;
	protected ProgressDialog progressDialog;
	protected TextView titleText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// HomeExit is written by onSaveInstanceState, so it is present only when the activity is
		// recreated from saved state. The call log is reloaded only if the shared contact list is
		// empty at that point.
		if (savedInstanceState != null) {
			boolean homeExit = savedInstanceState.getBoolean("HomeExit");
			if (homeExit) {
				int count = CoreService.contactList.size();
				if (count == 0) {
					Logger.logInfo(tag,"onCreate() add contacts and calllog..........");
					//加载通话记录
					loadCallLog(context);

				}
			}
		}
		
		contactHelper = new ToastHelper(this);
		
	}
	

	/**
	 * 将本地的通话记录载入
	 */
	private void loadCallLog(Context context) {
		// The work is delegated to CoreService through an "action" extra that the service reads.
		// Nothing here waits for it to finish.
		Intent serviceIntent = new Intent(context, CoreService.class);
		Bundle bundle = new Bundle();
		bundle.putString("action", "com.kc.logic.loadcalllog");
		serviceIntent.putExtras(bundle);
		context.startService(serviceIntent);
	}

	/**
	 * Subclasses must call this only after setting a layout that contains these ids; otherwise the
	 * fields stay null.
	 */
	protected  void bindTitleViews()
	{
		titleText = (TextView) findViewById(R.id.sys_title_txt);
		rightTitleText = (TextView) findViewById(R.id.title_right_txt);
		navLeftLayout = (LinearLayout) findViewById(R.id.btn_nav_left);
		navRightLayout = (LinearLayout) findViewById(R.id.btn_nav_right);
		backButton = (ImageView) findViewById(R.id.title_back);
		settingButton = (ImageView) findViewById(R.id.title_setting);
		verticalLineLeftLayout = (LinearLayout) findViewById(R.id.title_vertical_line_left);
		verticalLineRightLayout = (LinearLayout) findViewById(R.id.title_vertical_line_right);
	}
	
	protected void setupContactList(boolean showCallButton) {
		setContentView(R.layout.kc_contacts);
		filtering = false;

		// Uses the parent activity's window service, so this requires the activity to be embedded
		// in a parent. The non-null windowManager later tells onDestroy that the receiver was
		// registered.
		windowManager = (WindowManager) getParent().getSystemService(Context.WINDOW_SERVICE);
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.zalteza.android.refreshlistaction");
		intentFilter.addAction("com.zalteza.android.currentloadcontentlistaction");
		registerReceiver(refreshReceiver, intentFilter);

		
		 LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		 headerView = (FrameLayout)inflater.inflate(R.layout.kc_contacts_editext, null); 
		listView = getListView();
		// The header sits at list position 0, which is why letter jumps below add 1 and onScroll
		// subtracts 1. It is added before setAdapter.
		listView.addHeaderView(headerView);
		listView.setDivider(getResources().getDrawable(R.drawable.ic_list_dividing_line));
		
		// The handler is passed to the adapter only when the call button is not shown.
		if (showCallButton) {
			contactAdapter = new ContactListAdapter(context,showCallButton);
		} else {
			contactAdapter = new ContactListAdapter(context,showCallButton, handler);
		}
		listView.setAdapter(contactAdapter);

		selectContactButtonLayout = (LinearLayout) findViewById(R.id.select_contact_button_layout);
		String customerServicePhone = PrefsStore.getStringPref(context, "service_phone");
		customerServiceButton = (Button) findViewById(R.id.customerbutton);
		callButton = (Button) findViewById(R.id.callbutton);
		// Both buttons get the same customer-service number read from preferences.
		customerServiceButton.setOnClickListener(new DialClickListener(customerServicePhone));
		callButton.setOnClickListener(new DialClickListener(customerServicePhone));
		customerServiceButton.setText("客服热线："+customerServicePhone);
		
		searchEditText = (EditText) findViewById(R.id.cts_keyword);
		searchEditText.addTextChangedListener(new SearchTextWatcher(KcBaseListActivity.this));

		deleteImageView=(ImageView)findViewById(R.id.deleteImage);
        deleteImageView.setOnClickListener(deleteClickListener);
        emptyText = (TextView) findViewById(R.id.empty);
        emptyText.setVisibility(View.GONE);
        searchCloudImage=(ImageView)findViewById(R.id.search_cloud); 
        
        bindDigitButtons();
        
		// Alphabet bar setup waits until this task's onPostExecute posts InitAlphabetRunnable,
		// after the layout above has been set.
		new LoadContactsTask().execute();

	}

	
	private View.OnClickListener deleteClickListener = new ClearSearchListener(this);
	
	private HideLetterHintRunnable hideLetterHintTask = new HideLetterHintRunnable();
	
	/**
	 * Hides the hint only when the list is idle, so a hint scheduled to hide during a new scroll
	 * stays visible.
	 */
	private class HideLetterHintRunnable implements Runnable{

		@Override
		public void run() {
			if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
			{
				letterHint.setVisibility(View.INVISIBLE);
			}
		}
		
	}
	
	private Handler hintHandler = new Handler();
	/**
	 * doInBackground does no work, so its only effect is to run onPostExecute on the main thread,
	 * which then posts the alphabet initialisation to hintHandler.
	 */
	private class LoadContactsTask extends AsyncTask<Void,Void,Void>{

		protected Void doInBackground(Void... param) {
			return null;
		}

		protected void onPostExecute(Void result) {			
			hintHandler.post(new InitAlphabetRunnable());
		}
		
	}
	
	private class InitAlphabetRunnable implements Runnable{

		@Override
		public void run() {
			initAlphabetBar();
			showLetterHint();
		}
		
	}
	
	/**
	 * 初始化首字母栏
	 */
	public void initAlphabetBar(){

		alphabetTouchArea = findViewById(R.id.aazz);
		alphabetBar = findViewById(R.id.kc_a_z);
		        	
    	// The bar's child-view count is handed to the touch listener along with the touch area it
    	// watches.
    	int layoutSize = ((LinearLayout)alphabetBar).getChildCount();

    	alphabetTouchArea.setOnTouchListener(new ListTouchListener(this, layoutSize));

	}

	/**
	 * 显示首字母提示
	 */
    private void showLetterHint(){
		Logger.logInfo(tag, "KcContactsListActivity.populateFastClick()...");
		
		// The hint is created and added only once. Its window flags make it non-focusable and
		// non-touchable, so it floats over the list without taking input. If addView fails,
		// letterHint is still kept, and onDestroy checks getParent before removing it.
		if (letterHint == null) {
			LayoutInflater inflater = LayoutInflater.from(KcBaseListActivity.this);
			letterHint = (TextView) inflater.inflate( R.layout.list_popup_char_hint, null);
			letterHint.setVisibility(View.INVISIBLE);

			WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
					WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
					PixelFormat.TRANSLUCENT);

			try {
				windowManager.addView(letterHint, windowParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
    }

    /**
     * -100 is a sentinel meaning that no letter cell has been highlighted yet.
     */
    private int selectedLetterId = -100;
    
	/**
	 * Handles a tap on a letter cell. It scrolls the list to that letter, moves the highlight to
	 * the tapped cell and schedules the hint to hide.
	 */
	void onLetterClicked(View v) {
		currentLetter = (String) v.getTag();
		// The "*" cell jumps to position 0, the search header, and does not show the hint.
		if("*".endsWith(currentLetter)){
			listView.setSelection(0);
		}else{
			letterHint.setText(currentLetter);
			letterHint.setVisibility(View.VISIBLE);
		}
		
		// On the first tap nothing is cleared; on later taps the previous cell's highlight is
		// removed before the new cell is marked.
		if (selectedLetterId == -100) {
			selectedLetterId = v.getId();
			this.findViewById(selectedLetterId).setBackgroundResource(R.drawable.ic_hit_point);
		}else{
			this.findViewById(selectedLetterId).setBackgroundResource(R.drawable.transparent);
			selectedLetterId = v.getId();
			this.findViewById(selectedLetterId).setBackgroundResource(R.drawable.ic_hit_point);
		}
		alphabetBar.setBackgroundResource(R.drawable.contact_list_scroll_long_pressed);
		// Removing the pending hide first keeps one hide at most queued, so rapid taps restart the
		// 700 ms delay.
		hintHandler.removeCallbacks(hideLetterHintTask);
		hintHandler.postDelayed(hideLetterHintTask, 700L);
		int i = findLetterPosition(contacts, currentLetter);
		// The +1 skips the header row. For example, a first match at contact index 5 selects list
		// row 6. With no match (-1), the list does not move.
		if (i != -1) {
			listView.setSelection(i + 1);
		}
	}

	/**
	 * 定位首字母所在的ContactInfo的索引
	 */
	public static int findLetterPosition(List contacts, String letter){
		int count = contacts.size();
		int i = 0;
		for (i = 0; i < count; i++) {
			char l = ((ContactInfo) contacts.get(i)).sortKey.charAt(0);
			if (letter.equalsIgnoreCase("" + l)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 键盘按键事件绑定
	 */
	private void bindDigitButtons() {
		// All twelve keys share one click listener; the delete key additionally gets a long press
		// that clears the search box.
		View.OnClickListener listener = digitClickListener;
		findViewById(R.id.DigitZeroButton).setOnClickListener(listener);
		findViewById(R.id.DigitOneButton).setOnClickListener(listener);
		findViewById(R.id.DigitTwoButton).setOnClickListener(listener);
		findViewById(R.id.DigitThreeButton).setOnClickListener(listener);
		findViewById(R.id.DigitFourButton).setOnClickListener(listener);
		findViewById(R.id.DigitFiveButton).setOnClickListener(listener);
		findViewById(R.id.DigitSixButton).setOnClickListener(listener);
		findViewById(R.id.DigitSevenButton).setOnClickListener(listener);
		findViewById(R.id.DigitEightButton).setOnClickListener(listener);
		findViewById(R.id.DigitNineButton).setOnClickListener(listener);
		findViewById(R.id.DigitDeleteButton).setOnClickListener(listener);
		findViewById(R.id.DigitHideButton).setOnClickListener(listener);
		findViewById(R.id.DigitDeleteButton).setOnLongClickListener(new ClearSearchLongClickListener());
	}

	private class ClearSearchLongClickListener implements View.OnLongClickListener{

		public boolean onLongClick(View v) {
			// Returns false when the box is already empty, so the long press is not consumed.
			boolean handled = false;
			if(searchEditText.getText().length()>0){
				searchEditText.setText("");
				searchEditText.setSelection(searchEditText.getText().length());
				handled = true;
			}
			return handled;
		}
		
	}
	
	private View.OnClickListener digitClickListener = new DigitKeypadListener(this);
	
	/**
	 * 模拟手机键盘按键事件
	 * 
	 * @param keyCode
	 */
	void pressKey(int keyCode) {
		// A synthetic ACTION_DOWN sent straight to the EditText edits its text as a real key press
		// would. When delete leaves the box empty, the adapter is told to redraw.
		KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
		searchEditText.onKeyDown(keyCode, event);
		if ((keyCode == KeyEvent.KEYCODE_DEL) && (searchEditText.getText().toString().length() <= 0))
			contactAdapter.notifyDataSetChanged();
	}

	/**
	 * 对指令事件的过滤
	 */
	public  boolean dispatchKeyEvent(KeyEvent dispatchEvent) {
		boolean handled = false;
		switch (dispatchEvent.getKeyCode()) {
			// Enter is consumed here and never reaches any view.
			case KeyEvent.KEYCODE_ENTER:
				handled = true;
				break;
			default:
				handled = super.dispatchKeyEvent(dispatchEvent);
		}
		return handled;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the overlay window so it does not outlive the activity. Nulling the field
		// prevents a second removal. windowManager is set only where the receiver is registered.
		if (windowManager != null) {
			unregisterReceiver(refreshReceiver);
			if (letterHint != null && letterHint.getParent() != null)
				windowManager.removeView(letterHint);
			windowManager = null;
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// The letter comes from the contact at the middle visible row, one less for the search
		// header row. For example, firstVisibleItem 10 and visibleItemCount 9 give index
		// 10 + 4 - 1 = 13. The checks keep that index inside the list.
		if(CoreService.contactList!=null){
			int count=CoreService.contactList.size();
			int index=(visibleItemCount >> 1) + firstVisibleItem - 1;
			if (CoreService.contactList != null
					&& letterHint!=null && count>0 && count>index && index>=0) {
				try {
					currentLetter=((ContactInfo) CoreService.contactList.get(index)).sortKey.substring(0,1);
					letterHint.setText(currentLetter);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Written by onScrollStateChanged and read by HideLetterHintRunnable to decide whether hiding
	 * is allowed.
	 */
	private int scrollState;
	
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState=scrollState;
		Logger.logInfo(tag, " scrollState:"+scrollState+" , ListView.OnScrollListener.SCROLL_STATE_IDLE:"+ListView.OnScrollListener.SCROLL_STATE_IDLE);
		
		// When scrolling stops, any pending hide is replaced by one that runs 1000 ms later. A
		// scroll that restarts within that time keeps the hint visible.
		if(scrollState==ListView.OnScrollListener.SCROLL_STATE_IDLE){
			hintHandler.removeCallbacks(hideLetterHintTask);
			hintHandler.postDelayed(hideLetterHintTask, 1000L);
			Logger.logInfo(tag, " disvisible" );
		}else{
			Logger.logInfo(tag, " txtOverlay visible ");
		}
	}

	/**
	 * Set only by setupContactList and cleared in onDestroy, so it also marks whether the receiver
	 * is registered.
	 */
	private WindowManager windowManager;

	BroadcastReceiver refreshReceiver = new ListBroadcastReceiver(this);

	@Override
	protected void onHandleMessage(Message msg) {

		super.onHandleMessage(msg);

		switch (msg.what) {

		case 0:// 通讯录加载完成
			// An empty list shows the "empty" text; otherwise the text is hidden.
			if (CoreService.contactList.size() <= 0) {
				emptyText.setText("通讯录为空.");
				emptyText.setVisibility(View.VISIBLE);
			}else{
				emptyText.setVisibility(View.GONE);
			}
			this.contacts=CoreService.contactList;
			// An empty keyword clears any active filter and redraws the full, newly loaded list.
			filterContacts("");
			break;
		case 1:// 开始加载通讯录
			emptyText.setText("正在加载通讯录...");
			emptyText.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * 按照搜索关键字进行过滤并重新生成列表显示效果
	 */
	public void filterContacts(CharSequence keyString)
	{
        // keyString must not be null. A non-empty keyword starts the adapter's filter and shows
        // the clear icon. An empty one re-attaches the adapter to reset the list, refreshes it and
        // hides the icon.
        if (keyString.length() > 0) { 
        	filtering = true; 
        	contactAdapter.getFilter().filter(keyString); // 用于取得更新后的联系人
        	
        	deleteImageView.setVisibility(View.VISIBLE);
        }
        else{ 
        	filtering = false; 
        	listView.setAdapter(contactAdapter); 
        	contactAdapter.notifyDataSetChanged();
        	
        	deleteImageView.setVisibility(View.GONE);
        }

	}
	
	protected void closeActivity(){
		this.finish();
	}

	protected void onPrepare() {
		
	}
	
	protected void showProgress(String progressText) {
		// Dismissing the previous dialog first keeps one progress dialog at most on screen.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(progressText);
		progressDialog.show();
		
	}
	
	protected void hideProgress() {
		if (progressDialog != null) 
			progressDialog.dismiss();
	}
	
	
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Logger.logInfo(tag, "onRestoreInstanceState");
	};
	
    private View.OnClickListener prepareClickListener = new ListPrepareClickListener(this);
    
    private View.OnClickListener closeClickListener = new ListCloseClickListener(this);
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Logger.logInfo(tag, "onSaveInstanceState");
		// Read back in onCreate to decide whether the call log must be reloaded.
		outState.putBoolean("HomeExit", true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

}
