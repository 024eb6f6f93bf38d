package com.zalteza.android.base;

import java.util.List;

final class ListFillRunnable implements Runnable {
	final List items;
	
	ListFillRunnable(List items) {
		this.items = items;
	}
	
	@Override
	public void run() {
		for (int i=0; i<items.size(); i++) {
			CoreService.allContactPhones.add(((ContactInfo) items.get(i)).phoneNumber);
			CoreService.allContactNames.add(((ContactInfo) items.get(i)).name);
		}
	}
}
