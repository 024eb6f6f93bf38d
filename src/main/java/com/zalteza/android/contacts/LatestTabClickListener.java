/*
 * Switches the collection screen to its often-contacted tab, restyling the tab buttons the
 * opposite way from AllTabClickListener. It marks the dial keypad hidden, shows tab marker 1, and
 * shows oftenContainer over contentContainer. KcOftenContactsActivity is embedded on the first
 * switch only; later switches just change visibility.
 */
package com.zalteza.android.contacts;

import android.content.Intent;
import android.view.View;

import com.hc.sql.R;
import com.zalteza.android.base.Logger;

//常联系
class LatestTabClickListener implements android.view.View.OnClickListener{
	final KcContactsCollectionActivity activity;

	LatestTabClickListener(KcContactsCollectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.allButton.setBackgroundResource(R.drawable.contacts_title_1); 
		activity.allButton.setTextColor(activity.getResources().getColor(R.color.TextColor_New));
		activity.latestButton.setBackgroundResource(R.drawable.contacts_title_2);
		activity.latestButton.setTextColor(activity.getResources().getColor(R.color.White));
		// Marks the keypad hidden because this tab has none; this call needs
		// KcContactsListActivity.onCreate to have run first.
		KcContactsListActivity.setKeyboardShown(false);
		activity.updateTabImages(1);
		Logger.logInfo(activity.tag, "container1.getChildCount()="+activity.oftenContainer.getChildCount());
		if(activity.oftenContainer.getChildCount() >0){
			activity.oftenContainer.setVisibility(View.VISIBLE);
			activity.contentContainer.setVisibility(View.GONE);
		}else{
			activity.oftenContainer.setVisibility(View.VISIBLE);
			activity.contentContainer.setVisibility(View.GONE);
			
    		activity.oftenContainer.removeAllViews();
			Intent intent = new Intent( activity, KcOftenContactsActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Started under id "Module3" with CLEAR_TOP; after removeAllViews, its decor view
			// becomes the container's only child.
			View view = activity.getLocalActivityManager().startActivity("Module3", intent).getDecorView();
			activity.oftenContainer.addView(view);
		}
	}
}
