package com.zalteza.android.recommend;

import android.view.View;
import android.widget.AbsListView;

class ContactsScrollListener implements AbsListView.OnScrollListener{
	final KcContactsSelectActivity activity;
	
	ContactsScrollListener(KcContactsSelectActivity activity){
		this.activity = activity;
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		activity.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		KcContactsSelectActivity.keyboardLayout.setVisibility(View.GONE);	//滑动ListView 的时候隐藏键盘
		activity.onScrollStateChanged(view, scrollState);
	}

}
