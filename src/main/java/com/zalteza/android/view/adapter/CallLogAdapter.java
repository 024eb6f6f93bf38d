package com.zalteza.android.view.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hc.sql.R;
import com.zalteza.android.CustomDialog;
import com.zalteza.android.KcUtil;
import com.zalteza.android.base.CallLogGroup;
import com.zalteza.android.base.CallLogItem;
import com.zalteza.android.base.CoreService;
import com.zalteza.android.dialer.CallHelper;
import com.zalteza.android.view.KcCallLogDetailsActivity;

/**
 * 通话记录列表: CoreService.sortedCallLogs(按时间排好的CallLogGroup)
 * 点击行拨打(号码格式不对时向handler发送0), 点击【详情】打开KcCallLogDetailsActivity, 长按删除该号码的记录
 */
public class CallLogAdapter extends BaseAdapter {
	private Context context;
	private Handler handler;
	private LayoutInflater inflater;

	public CallLogAdapter(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return CoreService.sortedCallLogs.size();
	}

	public Object getItem(int position) {
		return CoreService.sortedCallLogs.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.kc_calllog_list_item, null);
		}
		CallLogGroup group = (CallLogGroup) CoreService.sortedCallLogs.get(position);
		CallLogItem item = group.getFirstItem();
		String name = item.callName == null || item.callName.length() == 0 ? item.callNumber : item.callName;
		ImageView icon = (ImageView) convertView.findViewById(R.id.prog_list_icon);
		if ("1".equals(item.callType)) {
			icon.setImageResource(R.drawable.incall);
		} else if ("2".equals(item.callType)) {
			icon.setImageResource(R.drawable.tocall);
		} else {
			icon.setImageResource(R.drawable.noincall);
		}
		int count = group.getItems().size();
		((TextView) convertView.findViewById(R.id.prog_list_title)).setText(count > 1 ? name + " (" + count + ")" : name);
		((TextView) convertView.findViewById(R.id.prog_list_content)).setText(item.callNumber);
		((TextView) convertView.findViewById(R.id.prog_list_content_local)).setText(group.getName());
		((TextView) convertView.findViewById(R.id.prog_list_text)).setText(KcUtil.formatShortTimestamp(item.callTimestamp));
		View callArea = convertView.findViewById(R.id.prog_list_button);
		callArea.setOnClickListener(new CallClickListener(group));
		callArea.setOnLongClickListener(new DeleteLongClickListener(item.callNumber));
		convertView.findViewById(R.id.prog_more_info).setOnClickListener(new DetailsClickListener(position));
		return convertView;
	}

	private class CallClickListener implements View.OnClickListener {
		private CallLogGroup group;

		CallClickListener(CallLogGroup group) {
			this.group = group;
		}

		public void onClick(View v) {
			CallLogItem item = group.getFirstItem();
			if ("invalid_phone_number".equals(KcUtil.checkPhoneNumberType(item.callNumber))) {
				handler.sendEmptyMessage(0);
			} else {
				CallHelper.callNumber(item.callName, item.callNumber, group.getName(), context);
			}
		}
	}

	private class DetailsClickListener implements View.OnClickListener {
		private int position;

		DetailsClickListener(int position) {
			this.position = position;
		}

		public void onClick(View v) {
			Intent intent = new Intent(context, KcCallLogDetailsActivity.class);
			intent.putExtra("POSITION", position);
			context.startActivity(intent);
		}
	}

	private class DeleteLongClickListener implements View.OnLongClickListener, DialogInterface.OnClickListener {
		private String number;

		DeleteLongClickListener(String number) {
			this.number = number;
		}

		public boolean onLongClick(View v) {
			new CustomDialog.Builder(context).setTitle(R.string.lb_alter).setMessage("删除" + number + "的通话记录？")
					.setPositiveButton("确定", this).setNegativeButton("取消", null).create().show();
			return true;
		}

		public void onClick(DialogInterface dialog, int which) {
			CoreService.deleteCallLog(context, number);
		}
	}
}
