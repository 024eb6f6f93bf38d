/*
 * Lists the most-called contacts from the call log, one row per call-log group, each named after
 * the group's first item. onStart reloads the groups from KcCallLogManagement and installs a new
 * adapter, so the list is rebuilt each time the screen becomes visible again. Each row's call area
 * and row area get listeners built from the adapter and that row's position.
 */
package com.zalteza.android.contacts;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hc.sql.R;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.base.CallLogGroup;
import com.zalteza.android.base.CallLogItem;
import com.zalteza.android.base.Logger;
import com.zalteza.android.data.KcCallLogManagement;
import com.zalteza.android.dialer.CallHelper;

import java.util.List;

/**
 * 常联系人列表
 */
public class KcOftenContactsActivity extends KcBaseActivity {
	private final String tag = "KcOftenContactsActivity";
	private ListView listView; 
	/**
	 * Groups returned by getMostCalledGroups and replaced on every onStart; dialContact and the
	 * adapter both index into them by position.
	 */
	List callLogs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_often_contacts_list);
		listView = (ListView) findViewById(R.id.callslog_lstView);  
	}   
	
	@Override
	protected void onStart() {
		super.onStart();
		// Loading here rather than in onCreate picks up calls made while the screen was hidden.
		callLogs = KcCallLogManagement.getMostCalledGroups(this);
		CallLogAdapter adapter = new CallLogAdapter(KcOftenContactsActivity.this);
		listView.setAdapter(adapter);
	}
	
	final void dialContact(int position) {
	    Logger.logInfo(tag, "ContactsListActivity.getContact(int i)...");
	    // Dials the group's first item, using the group's name as the location text; a group with
	    // no first item places no call.
	    CallLogItem callLogItem = ((CallLogGroup)callLogs.get(position)).getFirstItem();
	    if (callLogItem != null) {
	      // getParent() supplies the hosting collection activity as the context, because this
	      // activity is embedded in it.
	      CallHelper.callNumber(callLogItem.callName, callLogItem.callNumber, ((CallLogGroup)callLogs.get(position)).getName(), getParent());
	    }
	  }
	
	class CallLogAdapter extends BaseAdapter {
		/**
		 * Reference to the outer activity, available to row listeners built with this adapter.
		 */
		final KcOftenContactsActivity activity = KcOftenContactsActivity.this;
		private LayoutInflater inflater;
		
	    public CallLogAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A null result from getMostCalledGroups gives an empty list.
			return callLogs == null ? 0 : callLogs.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row shows the name from its group's first item.
			CallLogItem callLogItem = ((CallLogGroup)callLogs.get(position)).getFirstItem();
			CallLogViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new CallLogViewHolder();
				convertView = inflater.inflate(R.layout.kc_often_contacts_item, null);
				viewHolder.oftenLayout = (LinearLayout)convertView.findViewById(R.id.callslog_often);
				viewHolder.nameView = (TextView)convertView.findViewById(R.id.callslog_contactnametv);
				viewHolder.callLayout = (LinearLayout)convertView.findViewById(R.id.callslog_call);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (CallLogViewHolder) convertView.getTag();
			}
			// 复用的行也要绑定当前位置
			viewHolder.callLayout.setOnClickListener(new OftenContactActionListener(this, position));
			viewHolder.oftenLayout.setOnClickListener(new OftenContactDetailsListener(this, position));
			
			viewHolder.nameView.setText(callLogItem.callName);
			
			return convertView;
		}
		
	}
	
	private class CallLogViewHolder{
		private LinearLayout oftenLayout;
		private TextView nameView;
		private LinearLayout callLayout;
	}
	/**
	 * This activity, held as a Context.
	 */
	Context context = this;
}
