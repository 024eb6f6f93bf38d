/*
 * Shows one contact's name and all its numbers, each with its home-location text. Tapping a number
 * calls it, and the screen also has a recommend button and a desktop shortcut button. onCreate
 * reads the numbers from a "NUMS" list extra or a single "NUM" extra, and the locations likewise
 * from "LOCALS" or "LOCAL", matching what KcContactsListActivity sends. The package-private fields
 * nums, localNames, contactName, recipients and startTime are read directly by the click listener
 * classes built here.
 */
package com.zalteza.android.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.hc.sql.R;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.base.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人详细信息
 * 
 * 1、显示所有号码
 * 2、推荐给好友
 */
public class KcContactDetailsActivity extends KcBaseActivity {
	private final String tag = "KcContactDetailsActivity";
	
	private TextView nameView; 
	private Button recommendButton; 
	private ListView listView;
	
	/**
	 * Numbers shown in the list, one row each; null when the intent had neither NUMS nor NUM,
	 * which the adapter treats as an empty list.
	 */
	ArrayList nums;
	/**
	 * Location texts, indexed like nums; never null after onCreate, but they may be shorter than
	 * nums.
	 */
	ArrayList localNames;
	
	String contactName;
	String num;
	private String local;
	List recipients = new ArrayList();
	Long startTime;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_contact_details_list);
		
		listView = (ListView) findViewById(R.id.contact_details_lstView);
		recommendButton = (Button) findViewById(R.id.contact_details_recommand_imgv);
		recommendButton.setOnClickListener(inviteSmsListener);
		
		//拿到号码
		Intent intent = getIntent();
		//拿到数组
		nums = intent.getStringArrayListExtra("NUMS");
		// A single-number contact arrives as "NUM" and is wrapped in a one-element list, so the
		// rest of the screen handles only one shape.
		if(nums == null){
			num = intent.getStringExtra("NUM");
			if (num != null) {
				nums = new ArrayList();
				nums.add(num);
			}
		}
		Logger.logInfo(tag, "nums= " + nums);
		contactName = intent.getStringExtra("NAME");//联系人的名字
		
		//拿到归属地
		localNames = intent.getStringArrayListExtra("LOCALS");
		if(localNames == null){
			local = intent.getStringExtra("LOCAL");
			if (local != null) {
				localNames = new ArrayList();
				localNames.add(local);
			}
		}
		// With no location extra at all, a single "" entry keeps index 0 valid; other indexes rely
		// on the catch blocks in getView and ContactNumberClickListener.
		if(localNames == null){
			localNames = new ArrayList();
			localNames.add("");
		}
		Logger.logInfo(tag, "name= " + contactName);    
		nameView = (TextView) findViewById(R.id.contact_details_nametv);
		nameView.setText(contactName);

		NumberAdapter adapter = new NumberAdapter(KcContactDetailsActivity.this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ContactNumberClickListener(this));
		
		recommendButton.setOnClickListener(new RecommendClickListener(this));
		findViewById(R.id.contact_details_creat_shortcut).setOnClickListener(shortcutListener);

	}

	private class NumberAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		
		public NumberAdapter(Context context) {    
	        mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The row count follows nums only; the length of localNames does not affect it.
			return nums == null ? 0 : nums.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the number at that position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String phoneNum = (String) nums.get(position);
			String localName = "";
			// An out-of-range index leaves localName as "". For example, three numbers with a
			// single "" location entry show a blank location for rows 1 and 2.
			try {
				localName = (String) localNames.get(position);
			}catch (Exception e) {
			}
			Logger.logInfo(tag, "phoneNum=" +phoneNum+"localName=" + localName);
			NumberViewHolder holder;  
			// A row is inflated only when no recycled view is offered; a recycled row brings its
			// holder through the tag, so the findViewById lookups run once per row view.
			if (convertView == null) {
				holder = new NumberViewHolder(); 
				convertView = mInflater.inflate(R.layout.kc_contact_details_item, null);
				holder.numberView = (TextView)convertView.findViewById(R.id.contact_details_number);
				holder.localView = (TextView)convertView.findViewById(R.id.prog_list_local);  
				convertView.setTag(holder); 
			} else { 
				holder = (NumberViewHolder) convertView.getTag();  
			}
 
			holder.numberView.setText(phoneNum);
			holder.localView.setText(localName);
			return convertView;
		}

	}

	private class NumberViewHolder  
	{  	
		private TextView numberView;  
		private TextView localView;
	}
	
	//短信邀请好友
	private View.OnClickListener inviteSmsListener = new InviteSmsClickListener(this);
	
	//创建桌面快捷方式
	private View.OnClickListener shortcutListener = new ShortcutClickListener(this);

}
