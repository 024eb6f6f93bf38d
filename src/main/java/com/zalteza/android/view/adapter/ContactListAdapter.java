package com.zalteza.android.view.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.hc.sql.R;
import com.zalteza.android.KcBaseListActivity;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.ContactInfo;
import com.zalteza.android.base.CoreService;
import com.zalteza.android.dialer.CallHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 联系人列表适配器
 * 
 * 全部联系人: CoreService.contactList; 搜索时: AppConfig.filteredContacts (由getFilter()填充).
 * 选择模式(showCallButton=false): 点击一行选中或取消, 向handler发送12(选中)/22(取消), 数据phone和name.
 */
public class ContactListAdapter extends BaseAdapter implements Filterable {
	private Context context;
	private boolean showCallButton;
	private Handler handler;
	private LayoutInflater inflater;
	/** 列表显示的联系人, 在notifyDataSetChanged时取自数据源 */
	private List items = new ArrayList();
	/** 选中的号码 */
	private HashSet selected = new HashSet();
	private Filter filter;

	public ContactListAdapter(Context context, boolean showCallButton) {
		this(context, showCallButton, null);
	}

	public ContactListAdapter(Context context, boolean showCallButton, Handler handler) {
		this.context = context;
		this.showCallButton = showCallButton;
		this.handler = handler;
		inflater = LayoutInflater.from(context);
		items.addAll(CoreService.contactList);
	}

	@Override
	public void notifyDataSetChanged() {
		items = new ArrayList(KcBaseListActivity.filtering ? AppConfig.filteredContacts : CoreService.contactList);
		super.notifyDataSetChanged();
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * 全选或全不选
	 */
	public void setAllSelected(boolean all) {
		selected.clear();
		if (all) {
			for (int i = 0; i < CoreService.contactList.size(); i++) {
				selected.add(((ContactInfo) CoreService.contactList.get(i)).phoneNumber);
			}
		}
		super.notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ContactInfo contact = (ContactInfo) items.get(position);
		boolean search = KcBaseListActivity.filtering;
		// 搜索结果和全部联系人用不同的行布局
		if (convertView == null || !Boolean.valueOf(search).equals(convertView.getTag())) {
			convertView = inflater.inflate(search ? R.layout.kc_contact_search : R.layout.kc_contact_list_item, null);
			convertView.setTag(Boolean.valueOf(search));
		}
		CheckBox check;
		if (search) {
			((TextView) convertView.findViewById(R.id.search_name_textview)).setText(contact.name);
			((TextView) convertView.findViewById(R.id.search_namepy_textview)).setText(contact.pinyinUpper);
			((TextView) convertView.findViewById(R.id.search_number_textview)).setText(contact.phoneNumber);
			((TextView) convertView.findViewById(R.id.search_belongingto_textview)).setText(contact.localName);
			convertView.findViewById(R.id.select_search_layout).setVisibility(showCallButton ? View.GONE : View.VISIBLE);
			check = (CheckBox) convertView.findViewById(R.id.select_search_yes);
		} else {
			// 首字母变化时显示字母标题
			TextView letter = (TextView) convertView.findViewById(R.id.SigninNoticeView);
			String key = contact.sortKey.substring(0, 1);
			if (position == 0 || !key.equals(((ContactInfo) items.get(position - 1)).sortKey.substring(0, 1))) {
				letter.setText(key);
				letter.setVisibility(View.VISIBLE);
			} else {
				letter.setVisibility(View.GONE);
			}
			((TextView) convertView.findViewById(R.id.content)).setText(contact.name);
			convertView.findViewById(R.id.select_item_layout).setVisibility(showCallButton ? View.GONE : View.VISIBLE);
			View callImage = convertView.findViewById(R.id.contacts_callimg);
			callImage.setVisibility(showCallButton ? View.VISIBLE : View.GONE);
			callImage.setOnClickListener(showCallButton ? new CallClickListener(contact) : null);
			check = (CheckBox) convertView.findViewById(R.id.select_item_yes);
		}
		if (!showCallButton) {
			check.setChecked(selected.contains(contact.phoneNumber));
			convertView.setOnClickListener(new SelectClickListener(contact, check));
		}
		return convertView;
	}

	private class CallClickListener implements View.OnClickListener {
		private ContactInfo contact;

		CallClickListener(ContactInfo contact) {
			this.contact = contact;
		}

		public void onClick(View v) {
			CallHelper.callNumber(contact.name, contact.phoneNumber, contact.localName, context);
		}
	}

	private class SelectClickListener implements View.OnClickListener {
		private ContactInfo contact;
		private CheckBox check;

		SelectClickListener(ContactInfo contact, CheckBox check) {
			this.contact = contact;
			this.check = check;
		}

		public void onClick(View v) {
			boolean select = !selected.contains(contact.phoneNumber);
			if (select) {
				selected.add(contact.phoneNumber);
			} else {
				selected.remove(contact.phoneNumber);
			}
			check.setChecked(select);
			if (handler != null) {
				Message msg = handler.obtainMessage(select ? 12 : 22);
				Bundle data = new Bundle();
				data.putString("phone", contact.phoneNumber);
				data.putString("name", contact.name);
				msg.setData(data);
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * 搜索规则: 纯数字按T9匹配姓名首字母(pinyinInitialsT9)、全拼(pinyinT9)或任一号码;
	 * 其他按姓名、全拼或首字母匹配, 不区分大小写.
	 */
	static boolean matches(ContactInfo contact, String key) {
		if (key.matches("[0-9]+")) {
			if (contact.pinyinInitialsT9.contains(key) || contact.pinyinT9.contains(key)) {
				return true;
			}
			for (String number : contact.phoneNumbers) {
				if (number.contains(key)) {
					return true;
				}
			}
			return false;
		}
		String lower = key.toLowerCase();
		return contact.name.toLowerCase().contains(lower) || contact.pinyinUpper.toLowerCase().contains(lower)
				|| contact.pinyinInitials.toLowerCase().contains(lower);
	}

	public Filter getFilter() {
		if (filter == null) {
			filter = new ContactFilter();
		}
		return filter;
	}

	private class ContactFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			ArrayList found = new ArrayList();
			String key = constraint == null ? "" : constraint.toString().trim();
			List all = new ArrayList(CoreService.contactList);
			for (int i = 0; i < all.size(); i++) {
				if (matches((ContactInfo) all.get(i), key)) {
					found.add(all.get(i));
				}
			}
			FilterResults results = new FilterResults();
			results.values = found;
			results.count = found.size();
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			AppConfig.filteredContacts.clear();
			AppConfig.filteredContacts.addAll((List) results.values);
			notifyDataSetChanged();
		}
	}
}
