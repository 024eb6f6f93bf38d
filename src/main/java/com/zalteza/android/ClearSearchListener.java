/*
 * Clears the list activity's search box only when it holds text, then places the cursor at the new
 * length, which is position 0 for the emptied field.
 */
package com.zalteza.android;

import android.view.View;

class ClearSearchListener implements View.OnClickListener 
	{
		final KcBaseListActivity activity;

		 ClearSearchListener(KcBaseListActivity listActivity)
		 {
			 super();
			 activity = listActivity;
		 }

		 public void onClick(View v) 
		 {

	            if (activity.searchEditText.getText().length() > 0) 
	            {

	                activity.searchEditText.setText("");

	                activity.searchEditText.setSelection(activity.searchEditText.getText().length());

	            }

		 }
	}
