package com.zalteza.android.recharge;

import android.view.View;

/**
 * The recharge-notes row folds the pay-info text below it away and opens it again, turning its arrow.
 */
class HideLayoutClickListener implements View.OnClickListener {
	final KcRechargeMain activity;

	HideLayoutClickListener(KcRechargeMain activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		boolean shown = activity.chargeInfoText.getVisibility() == View.VISIBLE;
		activity.chargeInfoText.setVisibility(shown ? View.GONE : View.VISIBLE);
		activity.hideImage.setImageResource(shown ? android.R.drawable.arrow_down_float : android.R.drawable.arrow_up_float);
	}
}
