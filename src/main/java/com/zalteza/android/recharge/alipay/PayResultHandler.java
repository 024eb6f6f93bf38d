/*
 * Turns Alipay's answer into a dialog on the paying activity. For what 1 it closes the paying
 * spinner, cuts a result string out of the answer and runs ResultChecker.checkSign; a return of 1
 * shows the check_sign_failed dialog. Otherwise the result string selects an alipay_strng message.
 * Three branches open confirm dialogs with their own listener pairs and return at once, and the
 * rest end in one plain dialog with CloseListener. Every listener it creates keeps this handler
 * and reaches the activity through it.
 */
package com.zalteza.android.recharge.alipay;

import android.os.Handler;
import android.os.Message;

import com.hc.sql.R;
import com.zalteza.android.CustomDialog;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.base.Logger;

/**
 * Shows the Alipay service's answer (Message what 1, obj = answer) on the paying screen.
 */
public class PayResultHandler extends Handler {
	/**
	 * dismissLoading casts this to AlipayActivity. Any other activity causes a ClassCastException
	 * that the outer catch swallows, so no dialog appears.
	 */
	final KcBaseActivity activity;

	public PayResultHandler(KcBaseActivity activity) {
		this.activity = activity;
	}

	/** Closes the paying screen's "paying" spinner */
	protected void dismissLoading() {
		((AlipayActivity) activity).dismissLoading();
	}

	@Override
	public void handleMessage(Message message) {
		try {
			// The answer must be a String; a failed cast lands in the outer catch, and nothing is
			// shown.
			String msg = (String) message.obj;
			Logger.logVerbose("", msg);
			switch (message.what) {
			default:
				break;
			case 1:
				dismissLoading();
				Logger.logVerbose("", msg);
				try {
					// If the end index falls before the start, substring throws, and the inner
					// catch shows the raw answer instead.
					int j = msg.indexOf("");
					String resultString;
					resultString = msg.substring(j + "".length(),
								msg.indexOf(""));
					ResultChecker result = new ResultChecker(msg);
					if (result.checkSign() == 1) {
							new CustomDialog.Builder(
									activity.context)
									.setTitle(
											activity.getString(R.string.alipay_strng12))
									.setMessage(
											activity.getResources()
													.getString(
															R.string.check_sign_failed))
									.setPositiveButton("",
											new ConfirmListener(this)).create().show();
					}
					else {
						// Stays alipay_strng10 when none of the branches below matches.
						String errorMsg = "";
						
						errorMsg = activity.getString(R.string.alipay_strng10);
						if (resultString.equals("")) {
							errorMsg = activity.getString(R.string.alipay_strng1);
							activity.showConfirmDialog(
											activity.getString(R.string.alipay_strng12), errorMsg,
											"", "",
											new OpenBalanceListener(
													this),
											new IgnoreListener(this));
								// Returning here also skips super.handleMessage further down.
								return;	
						}
						if (resultString.equals("")) {
							errorMsg = activity.getString(R.string.alipay_strng2);
							activity.showConfirmDialog("", errorMsg, "", "",
									new DialServiceListener(this),
									new ExitListener(this));
									return;
						}
						if (resultString.equals("")) {
							errorMsg = activity.getString(R.string.alipay_strng3);
						} else if (resultString.equals("")) {
							errorMsg = activity.getString(R.string.alipay_strng4);
						} else if (resultString.equals("")) {
							errorMsg = activity.getString(R.string.alipay_strng5);
						} else if (resultString.equals("")) {
							errorMsg = activity.getString(R.string.alipay_strng6);
						} else if (resultString.equals("")) {
							errorMsg = activity.getString(R.string.alipay_strng7);
						} else if (resultString.equals("")) {
							errorMsg = activity.getString(R.string.alipay_strng8);
						} else if (resultString.equals("")) {
							errorMsg = activity.getString(R.string.alipay_strng9);
						} else if (resultString.equals("")) {
							errorMsg = activity.getString(R.string.alipay_strng10);
							errorMsg = activity
									.getString(R.string.alipay_strng2);
							// The retry listener pair dials service or finishes the activity,
							// exactly like the first dial branch.
							activity.showConfirmDialog(
									"", errorMsg, "",
									"",
									new DialServiceRetryListener(
											this),
									new ExitRetryListener(this));
							return;
						} else if (resultString.equals("")) {
							errorMsg = activity.getString(R.string.alipay_strng11);
						}
						// Every branch that did not return ends in this one dialog.
						new CustomDialog.Builder(
								activity.context)
								.setTitle(
										activity.getString(R.string.alipay_strng12))
								.setMessage(errorMsg)
								.setPositiveButton("",
										new CloseListener(
												this)).create()
								.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// An empty answer shows nothing. A null answer fails earlier, reaches this
					// point and is passed to setMessage as null.
					if ((msg != null) && ("".equals(msg))) {
						break;
					}
					new CustomDialog.Builder(activity.context)
							.setTitle(
									activity.getString(R.string.alipay_strng12))
							.setMessage(msg)
							.setPositiveButton("",
									new DismissListener(this)).create().show();
					break;
				}
			}
			// Reached only by paths that break out of the switch, never by the early returns.
			super.handleMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
