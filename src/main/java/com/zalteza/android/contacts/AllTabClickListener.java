/*
 * Switches the contacts collection screen to its "all" tab. It restyles both tab buttons, turns
 * the dial keypad back on, shows tab marker 0, and shows contentContainer over oftenContainer. The
 * contact list activity is embedded only on the first switch; later switches reuse the view
 * already held in contentContainer.
 */
package com.zalteza.android.contacts;

import android.content.Intent;
import android.view.View;

import com.hc.sql.R;
import com.zalteza.android.base.Logger;

//所有
class AllTabClickListener implements android.view.View.OnClickListener{
	final KcContactsCollectionActivity activity;

	AllTabClickListener(KcContactsCollectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.allButton.setBackgroundResource(R.drawable.contacts_title_2); 
		activity.allButton.setTextColor(activity.getResources().getColor(R.color.White));
		activity.latestButton.setBackgroundResource(R.drawable.contacts_title_1);
		activity.latestButton.setTextColor(activity.getResources().getColor(R.color.TextColor_New));
		// Re-enables the dial keypad for this tab, while LatestTabClickListener passes false; this
		// call needs KcContactsListActivity.onCreate to have run first.
		KcContactsListActivity.setKeyboardShown(true);
		activity.updateTabImages(0);
		Logger.logInfo(activity.tag, "container.getChildCount()="+activity.contentContainer.getChildCount());
		// A non-empty container means the list was embedded earlier, by showAllTab or a previous
		// click, so only visibility changes.
		if(activity.contentContainer.getChildCount() >0){
			activity.contentContainer.setVisibility(View.VISIBLE);
			activity.oftenContainer.setVisibility(View.GONE);
		}else{
		    			
			activity.contentContainer.setVisibility(View.VISIBLE);
			activity.oftenContainer.setVisibility(View.GONE);
			
			// Starting the activity through the LocalActivityManager embeds it, and after
			// removeAllViews its decor view is the container's only child.
			activity.contentContainer.removeAllViews();
			Intent intent = new Intent( activity, KcContactsListActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			View view = activity.getLocalActivityManager().startActivity("Module3", intent).getDecorView();
			activity.contentContainer.addView(view);
		}
		
	}
}
