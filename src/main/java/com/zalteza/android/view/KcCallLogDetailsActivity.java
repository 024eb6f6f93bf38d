/*
 * Shows the calls in one group of CoreService.sortedCallLogs, picked by the POSITION intent extra.
 * A one-row list gives the group's number and area name, and a second list shows each call with a
 * type label, icon, colour and formatted time. Both adapters are inner classes that read the
 * activity's fields, so phoneNumber and localArea are filled in before the lists are attached.
 */
package com.zalteza.android.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hc.sql.R;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.KcUtil;
import com.zalteza.android.base.CallLogGroup;
import com.zalteza.android.base.CallLogItem;
import com.zalteza.android.base.CoreService;
import com.zalteza.android.base.Logger;

import java.util.ArrayList;

/**
 * 联系人历史纪录
 */
public class KcCallLogDetailsActivity extends KcBaseActivity {
    private final String logTag = "KcContactDetailsActivity";
    private ListView callLogList;
    private ListView contactList;
    private Button recommendButton;
    private int position; // 用来定位打开的哪一条记录
    /**
     * Taken from the group's first item; the contact row shows phoneNumber and localArea.
     */
    String phoneNumber;
    String contactName;
    String localArea;

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.kc_calllog_details_list);
        initViews();
        titleText.setText("通话记录");
        contactList = (ListView)findViewById(R.id.contact_details_lstView);
        callLogList = (ListView)findViewById(R.id.calllog_details_lstView);
        recommendButton = (Button)findViewById(R.id.contact_details_recommand_imgv);
        Intent intent = getIntent();
        // This is an index into CoreService.sortedCallLogs, and it is 0 when the extra is absent.
        // The entry there must be a CallLogGroup, or the cast fails.
        position = intent.getIntExtra("POSITION", 0);
        CallLogGroup callLogListItem =
            (CallLogGroup)CoreService.sortedCallLogs.get(position);
        // 获取电话号码，联系人姓名
        phoneNumber = callLogListItem.getFirstItem().callNumber;
        contactName = callLogListItem.getFirstItem().callName;
        // The area shown in the contact row is the group's name, not a field of the call item.
        localArea = callLogListItem.getName();
        Logger.logInfo(logTag, "callLogListItem.getFirst().local="
                + callLogListItem.getFirstItem().local);
        CallLogAdapter adapter = new CallLogAdapter(this);
        // The adapter keeps the group's own list, not a copy.
        adapter.setItems(callLogListItem.getItems());
        callLogList.setAdapter(adapter);
        // 设置分隔线
        callLogList.setDivider(getResources()
                .getDrawable(R.drawable.ic_list_dividing_line));
        // Has no items of its own; it always reports a single row built from phoneNumber and
        // localArea.
        ContactDetailsAdapter contactAdapter = new ContactDetailsAdapter(this);
        contactList.setAdapter(contactAdapter);
        contactList.setOnItemClickListener(new ContactItemClickListener(this));
        // The recommend button is hidden but still gets a listener, so making it visible again
        // needs no other change.
        recommendButton.setVisibility(View.GONE);
        recommendButton.setOnClickListener(new RecommendClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private class CallLogViewHolder {
        private ImageView typeIcon;
        private TextView typeView;
        private TextView timeView;
    }

    private class ContactViewHolder {
        private TextView numberView;
        private TextView localView;
    }

    private class ContactDetailsAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public ContactDetailsAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Fixed at one, because the row describes the whole group.
            return 1;
        }

        @Override
        public Object getItem(int position) {
            // Returns the boxed position, since there is no backing data.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row inflates the layout and keeps its views in a holder stored as the tag; a
            // recycled row reuses that holder. Both paths then set the text, because a recycled
            // row still shows the previous contents.
            ContactViewHolder holder;
            if (convertView == null) {
                holder = new ContactViewHolder();
                convertView = inflater.inflate(R.layout.kc_contact_details_item, null);
                holder.numberView = (TextView) convertView
                        .findViewById(R.id.contact_details_number);
                holder.localView = (TextView) convertView
                        .findViewById(R.id.prog_list_local);
                convertView.setTag(holder);
            } else {
                holder = (ContactViewHolder)convertView.getTag();
            }
            holder.numberView.setText(phoneNumber);
            holder.localView.setText(localArea);

            return convertView;
        }
    }

    private class CallLogAdapter extends BaseAdapter {
        /**
         * Elements are cast to CallLogItem in getView.
         */
        private ArrayList items;
        private LayoutInflater inflater;

        public CallLogAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Stores the list reference; getCount and getItem treat null as empty.
         */
        public void setItems(ArrayList items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return (items == null) ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return (items == null) ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CallLogViewHolder holder;
            if (convertView == null) {
                holder = new CallLogViewHolder();
                convertView = inflater.inflate(
                        R.layout.kc_calllog_details_item, null);
                holder.typeView = (TextView)convertView
                        .findViewById(R.id.calllogtype);
                holder.timeView = (TextView)convertView
                        .findViewById(R.id.calllogtime);
                holder.typeIcon = (ImageView)convertView
                        .findViewById(R.id.calllogdetails_imsg);
                convertView.setTag(holder);
            } else {
                holder = (CallLogViewHolder)convertView.getTag();
            }
            // A callType of "1" is shown as incoming and "2" as outgoing, each with its own icon
            // and colour; any other value falls to the missed-call branch, and a null callType
            // throws here. Every branch sets all three properties, because a recycled row keeps
            // the previous row's icon and colour.
            if (((CallLogItem)items.get(position)).callType
                    .equals("1")) {
                holder.typeView.setText("呼入");
                holder.typeIcon.setImageResource(R.drawable.incall);
                holder.typeView.setTextColor(context.getResources().getColor(R.color.calllog_incall_color));
            } else if (((CallLogItem)items.get(position)).callType
                    .equals("2")) {
                holder.typeView.setText("呼出");
                holder.typeIcon.setImageResource(R.drawable.tocall);
                holder.typeView.setTextColor(context.getResources().getColor(R.color.calllog_tocall_color));
            } else {
                holder.typeView.setText("未接");
                holder.typeIcon.setImageResource(R.drawable.noincall);
                holder.typeView.setTextColor(context.getResources().getColor(R.color.calllog_nocall_color));
            }

            // callTimestamp is passed through Long.valueOf before KcUtil.formatTimestamp formats
            // it.
            holder.timeView.setText(KcUtil
                    .formatTimestamp(Long.valueOf(((CallLogItem)items.get(position))
                            .callTimestamp)));
            return convertView;
        }
    }

}
