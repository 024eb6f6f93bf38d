package com.zalteza.android;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

import com.zalteza.android.view.KcDialActivity;

/**
 * 呼叫栏的【新建联系人】: 把拨号盘上输入的号码添加为联系人
 */
class MainTabClickListener implements View.OnClickListener {
    final NetPhoneMainTab tab;

    MainTabClickListener(NetPhoneMainTab tab) {
        this.tab = tab;
    }

    @Override
    public void onClick(View v) {
        KcDialActivity dial = (KcDialActivity) tab.getLocalActivityManager().getActivity("dial");
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, dial.phoneNumberEdit.getText().toString());
        tab.startActivity(intent);
    }
}
