package com.zalteza.android.recommend;

import android.view.View;

class SelectAllClickListener implements View.OnClickListener{
	final KcContactsSelectActivity activity;
	
	SelectAllClickListener(KcContactsSelectActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if(activity.selectAllButton.getTag().toString().equals("yes")){	//全选
			activity.selectedPhones.clear();
			activity.selectedPhones.addAll(activity.allPhones);
			activity.selectedNames.clear();
			activity.selectedNames.addAll(activity.allNames);
			activity.selectAllButton.setTag("");
			activity.selectAllButton.setText("");
			activity.confirmButton.setText(""+activity.selectedPhones.size()+")");
			activity.contactAdapter.setAllSelected(true);
		}else{
			activity.selectedPhones.clear();
			activity.selectedNames.clear();
			activity.selectAllButton.setTag("yes");
			activity.selectAllButton.setText("");
			activity.confirmButton.setText(""+activity.selectedPhones.size()+")");
			activity.contactAdapter.setAllSelected(false);
		}
	}
	
}
