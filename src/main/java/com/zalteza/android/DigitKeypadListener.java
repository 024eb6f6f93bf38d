/*
 * Lets the on-screen keypad of the list activity act like hardware keys by turning each button
 * click into a key code passed to pressKey. The ten digit buttons map to KEYCODE_0 through
 * KEYCODE_9 and the delete button maps to KEYCODE_DEL.
 */
package com.zalteza.android;

import android.view.KeyEvent;
import android.view.View;

import com.hc.sql.R;

class DigitKeypadListener implements View.OnClickListener
	{
		final KcBaseListActivity activity;

		 DigitKeypadListener(KcBaseListActivity listActivity)
		 {
			 super();
			 activity = listActivity;
		 }

		 public void onClick(View v)
		 {
			// The clicked view's id selects the key code. Any other id falls to default and does
			// nothing, so attaching this listener to other views has no effect.
			switch(v.getId())
			{
			case R.id.DigitOneButton:
				activity.pressKey(KeyEvent.KEYCODE_1);
				break;
			case R.id.DigitTwoButton:
				activity.pressKey(KeyEvent.KEYCODE_2);
				break;
			case R.id.DigitThreeButton:
				activity.pressKey(KeyEvent.KEYCODE_3);
				break;
			case R.id.DigitFourButton:
				activity.pressKey(KeyEvent.KEYCODE_4);
				break;
			case R.id.DigitFiveButton:
				activity.pressKey(KeyEvent.KEYCODE_5);
				break;
			case R.id.DigitSixButton:
				activity.pressKey(KeyEvent.KEYCODE_6);
				break;
			case R.id.DigitSevenButton:
				activity.pressKey(KeyEvent.KEYCODE_7);
				break;
			case R.id.DigitEightButton:
				activity.pressKey(KeyEvent.KEYCODE_8);
				break;
			case R.id.DigitNineButton:
				activity.pressKey(KeyEvent.KEYCODE_9);
				break;
			case R.id.DigitZeroButton:
				activity.pressKey(KeyEvent.KEYCODE_0);
				break;
			case R.id.DigitDeleteButton:
				activity.pressKey(KeyEvent.KEYCODE_DEL);
				break;
			default:
				break;
			}
		 }
	}
