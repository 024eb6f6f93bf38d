/*
 * Lets the user tap or slide along the alphabet bar to pick a letter. On down and move events it
 * hit-tests the touch point against the first childCount children of the bar and passes the first
 * child hit to onLetterClicked, which consumes the event. On up it restores the bar's normal
 * background. Every event is logged together with the view's hit rect.
 */
package com.zalteza.android;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.hc.sql.R;
import com.zalteza.android.base.Logger;

class ListTouchListener implements View.OnTouchListener {
	final KcBaseListActivity activity;
	/**
	 * Number of bar children to test. It must not exceed the bar's real child count, because
	 * getChildAt returns null past the end.
	 */
	final int childCount;

	ListTouchListener(KcBaseListActivity listActivity, int barChildCount) {
		super();
		activity = listActivity;
		childCount = barChildCount;
	}

	public boolean onTouch(View v, MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();

		// One Rect is reused: it first holds v's own hit rect for the log line, then each child's
		// hit rect in turn.
		Rect rect = new Rect();

		v.getHitRect(rect);
		Logger.logInfo(activity.tag, "gethitRect="
				+ rect.toString());
		Logger.logInfo(activity.tag, "action="
				+ event.getAction());

		if (event.getAction() == MotionEvent.ACTION_MOVE)
			label0: {

				int i = 0;
				do {
					if (i >= childCount) {
						break label0;
					}

					View v0 = ((ViewGroup) activity.alphabetBar)
							.getChildAt(i);
					v0.getHitRect(rect);

					if (rect.contains(x, y)) {
						activity.onLetterClicked(v0);
						return true;
					}
					i++;
				} while (true);
			}

		else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			label1: {
				int i = 0;
				do {
					View view;

					if (i >= childCount) {
						break label1;
					}

					view = ((ViewGroup) activity.alphabetBar)
							.getChildAt(i);
					view.getHitRect(rect);

					if (rect.contains(x, y)) {
						activity.onLetterClicked(view);
						return true;
					}
					i++;
				} while (true);
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.alphabetBar.setBackgroundResource(R.drawable.contact_list_scroll_long_normal);
			// Returning false here, and whenever no letter is hit, leaves the event unconsumed.
			return false;
		}

		return false;

	}
}
