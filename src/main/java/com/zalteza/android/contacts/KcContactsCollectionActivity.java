/*
 * Hosts two embedded activities on one screen: the full contact list in contentContainer and the
 * often-contacted list in oftenContainer. The two containers are stacked, and only one is visible
 * at a time. onCreate styles the "all" tab as selected, attaches the tab listeners and embeds the
 * contact list at once; AllTabClickListener and LatestTabClickListener later swap visibility and
 * embed the often list on first use. The Back key raises an exit confirmation whose buttons are
 * ExitConfirmClickListener and CancelClickListener.
 */
package com.zalteza.android.contacts;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.hc.sql.R;
import com.zalteza.android.CustomDialog;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.recommend.KcMakeMoneyActivity;
import com.zalteza.android.service.KcBakContactActivity;

/**
 * 联系人集合
 * 
 * 1、显示所有联系人
 * 2、显示常联系人
 * 
 * 在ActivityGroup中启动表单
 */

public class KcContactsCollectionActivity extends ActivityGroup{
	
	private Context context = this;
    String tag = "KcContactsCollectionActivity";
    /**
     * Package-private so the tab listeners can toggle and fill the containers directly.
     */
    FrameLayout contentContainer = null;
    FrameLayout oftenContainer = null;
    private ImageView allImage;
    private ImageView oftenImage;
    /**
     * Restyled by the tab listeners: the selected tab gets contacts_title_2 with white text, the
     * other gets contacts_title_1 with TextColor_New.
     */
    Button allButton;
    Button latestButton;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // Must come before setContentView, because Android rejects window features requested
		 // after the content is set.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);   

		
		setContentView(R.layout.kc_contacts_collection_tabhost);

		contentContainer = (FrameLayout) findViewById(R.id.contacts_body_framlayout); 
		oftenContainer = (FrameLayout) findViewById(R.id.often_contacts_body_framlayout); 
		allButton = (Button) findViewById(R.id.contacts_coll_alltab);
		allButton.setBackgroundResource(R.drawable.contacts_title_2); 
		allButton.setTextColor(getResources().getColor(R.color.White));
		
		latestButton = (Button) findViewById(R.id.contacts_coll_latesttab);
		latestButton.setBackgroundResource(R.drawable.contacts_title_1);
		latestButton.setTextColor(getResources().getColor(R.color.TextColor_New));
		allImage = (ImageView) findViewById(R.id.allimageView);
		oftenImage = (ImageView) findViewById(R.id.oftenimageView);
		// The listeners are bound before showAllTab, so both tabs respond as soon as the list
		// appears.
		bindAllTab();
		bindLatestTab();
		showAllTab();
	}
	
	private void bindAllTab(){
    	allButton.setOnClickListener(new AllTabClickListener(this));
    }
	
	public void showAllTab() { 
		updateTabImages(0);
		// Clears the container first so it holds only the list's decor view; AllTabClickListener
		// later relies on the child count to tell whether the list is already embedded.
		contentContainer.removeAllViews(); 
		Intent intent = new Intent( context, KcContactsListActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		View view = getLocalActivityManager().startActivity("Module1", intent).getDecorView();   // getDecorView 获得窗口的最顶层视图
		contentContainer.addView(view);
	}
	
	/**
	 * 0 marks the all tab and 1 the often tab; any other value leaves both markers as they are.
	 */
	public void updateTabImages(int tabNum) {
		switch (tabNum) {
		case 0:
			allImage.setVisibility(View.VISIBLE);
			oftenImage.setVisibility(View.GONE);
			break;
		case 1:
			allImage.setVisibility(View.GONE);
			oftenImage.setVisibility(View.VISIBLE);
			break;
		}
	}

	private void bindLatestTab(){
		latestButton.setOnClickListener(new LatestTabClickListener(this));
    }
	
	 
	@Override 
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs each time the menu opens, so the menu is cleared first to keep the single item from
		// being added again.
		menu.clear();
		menu.add(0, 2, 0, "推荐给好友").setIcon(R.drawable.menu_tjhy);
		
		return super.onPrepareOptionsMenu(menu);		
	}
  
	
	//设置所有菜单的 单击事件
	@Override 
	public boolean onOptionsItemSelected(MenuItem item) {
		// Item id 2, the recommend entry added in onPrepareOptionsMenu, opens KcMakeMoneyActivity;
		// id 1 opens KcBakContactActivity.
		switch (item.getItemId()) {
			case 1 :
			{
				//备份联系人
				Intent intent = new Intent();
				intent.setClass(KcContactsCollectionActivity.this, KcBakContactActivity.class);
				startActivity(intent);
				break;
			}
			case 2:
			{
                Intent intent = new Intent();
				intent.setClass(KcContactsCollectionActivity.this, KcMakeMoneyActivity.class);
				startActivity(intent);
				break;
			}
		}
		return super.onOptionsItemSelected(item);   	
	}
	
	 @Override
	    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
	    	if(KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
	    		new CustomDialog.Builder(context)
				.setTitle(R.string.lb_alter)  
				.setMessage(getString(R.string.quitask)) 
				.setPositiveButton("确定", new ExitConfirmClickListener(this)).setNegativeButton("取消", new CancelClickListener(this)).create().show(); 
	    		
		          // Returns true so Back does not finish the activity; only the dialog's confirm
		          // button finishes it.
		          return true;	    				
	    	}
	    	return super.onKeyDown(keyCode, event);
	    }
	    
	    @Override
	    protected void onResume() {
	    	super.onResume();
	    	// Sends whole seconds since the epoch, not a duration, with event id 1051.
	    	long seconds = System.currentTimeMillis()/1000;
	    	AppConfig.sendTimedEvent(1051, seconds);
	    }
}
