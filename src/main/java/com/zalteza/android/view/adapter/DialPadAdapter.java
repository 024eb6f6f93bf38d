package com.zalteza.android.view.adapter;

import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.hc.sql.R;
import com.zalteza.android.KcUtil;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.CallLogGroup;
import com.zalteza.android.base.CallLogItem;
import com.zalteza.android.base.ContactInfo;
import com.zalteza.android.base.CoreService;
import com.zalteza.android.dialer.CallHelper;
import com.zalteza.android.view.KcDialActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 拨号盘搜索结果: 按输入的数字(T9)匹配联系人和通话记录, 结果放在AppConfig.dialSearchResults(元素为ContactInfo)
 */
public class DialPadAdapter extends BaseAdapter implements Filterable {
	private KcDialActivity activity;
	private LayoutInflater inflater;
	private Filter filter;
	private String keyword = "";

	public DialPadAdapter(KcDialActivity activity) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
	}

	public int getCount() {
		return AppConfig.dialSearchResults.size();
	}

	public Object getItem(int position) {
		return AppConfig.dialSearchResults.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.kc_dia_contact_search, null);
		}
		ContactInfo contact = (ContactInfo) AppConfig.dialSearchResults.get(position);
		((TextView) convertView.findViewById(R.id.search_name_textview)).setText(contact.name);
		setText(convertView, R.id.search_namepy_textview, contact.pinyinUpper, KcUtil.highlightMatch(contact.pinyinUpper, null, keyword, null, 2));
		setText(convertView, R.id.search_number_textview, contact.phoneNumber, KcUtil.highlightMatch(contact.phoneNumber, null, keyword, null, 3));
		((TextView) convertView.findViewById(R.id.search_belongingto_textview)).setText(contact.localName);
		convertView.setOnClickListener(new CallClickListener(contact));
		return convertView;
	}

	private void setText(View row, int id, String text, Spanned highlighted) {
		((TextView) row.findViewById(id)).setText(highlighted != null ? highlighted : text);
	}

	private class CallClickListener implements View.OnClickListener {
		private ContactInfo contact;

		CallClickListener(ContactInfo contact) {
			this.contact = contact;
		}

		public void onClick(View v) {
			if (CallHelper.callNumber(contact.name, contact.phoneNumber, contact.localName, activity.context)) {
				activity.phoneNumberEdit.setText("");
			}
		}
	}

	public Filter getFilter() {
		if (filter == null) {
			filter = new DialFilter();
		}
		return filter;
	}

	private class DialFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			String digits = constraint == null ? "" : constraint.toString().trim();
			ArrayList found = new ArrayList();
			HashSet numbers = new HashSet();
			List contacts = new ArrayList(CoreService.contactList);
			for (int i = 0; i < contacts.size(); i++) {
				ContactInfo contact = (ContactInfo) contacts.get(i);
				if (ContactListAdapter.matches(contact, digits)) {
					found.add(contact);
					numbers.add(contact.phoneNumber);
				}
			}
			// 通话记录中号码匹配的(联系人里已有的号码除外)
			List groups = new ArrayList(CoreService.callLogs);
			for (int i = 0; i < groups.size(); i++) {
				CallLogGroup group = (CallLogGroup) groups.get(i);
				CallLogItem item = group.getFirstItem();
				if (item != null && item.callNumber.contains(digits) && numbers.add(item.callNumber)) {
					ContactInfo entry = new ContactInfo();
					entry.name = item.callName;
					entry.phoneNumber = item.callNumber;
					entry.localName = group.getName() == null ? "" : group.getName();
					found.add(entry);
				}
			}
			FilterResults results = new FilterResults();
			results.values = found;
			results.count = found.size();
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			keyword = constraint == null ? "" : constraint.toString().trim();
			AppConfig.dialSearchResults.clear();
			AppConfig.dialSearchResults.addAll((List) results.values);
			notifyDataSetChanged();
		}
	}
}
