/*
 * Shows the recharge help screen on the shared kc_help layout. It hides the server info block and
 * all ten help text rows. The first seven service rows are filled from the recharge strings, and
 * the remaining rows and their separator layouts are hidden. A button at the bottom hands off to
 * RechargeClickListener.
 */
package com.zalteza.android.service;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hc.sql.R;
import com.zalteza.android.KcBaseActivity;

public class KcRechargeInfoActivity extends KcBaseActivity {

	private static final int[] helpInfoIds = { R.id.help_info1, R.id.help_info2, R.id.help_info3,
			R.id.help_info4, R.id.help_info5, R.id.help_info6, R.id.help_info7, R.id.help_info8,
			R.id.help_info9, R.id.help_info10, };

	private static final int[] serviceInfoIds = { R.id.service_info1, R.id.service_info2,
			R.id.service_info3, R.id.service_info4, R.id.service_info5, R.id.service_info6,
			R.id.service_info7, R.id.service_info8, R.id.service_info9, R.id.service_info10, };

	/**
	 * Seven strings for ten slots, so slots 7 to 9 are hidden in initInfoViews. Adding a string
	 * here shows one more row, up to the ten ids available.
	 */
	private static final int[] rechargeInfoStrings = { R.string.recharge_info1,
			R.string.recharge_info2, R.string.recharge_info3, R.string.recharge_info4,
			R.string.recharge_info5, R.string.recharge_info6, R.string.recharge_info7, };

	private static final int[] lineLayoutIds = { R.id.line_layout_1, R.id.line_layout_2,
			R.id.line_layout_3, R.id.line_layout_4, R.id.line_layout_5, R.id.line_layout_6,
			R.id.line_layout_7, R.id.line_layout_8, R.id.line_layout_9, R.id.line_layout_10, };

	private LinearLayout serverInfoLayout;
	private TextView[] helpInfoViews;
	private TextView[] serviceInfoViews;
	private LinearLayout[] lineLayouts;
	private Button rechargeButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_help);

		initViews();
		titleText.setText("充值说明");
		showLeftNav();

		initInfoViews();
	}

	private void initInfoViews() {
		serverInfoLayout = (LinearLayout) findViewById(R.id.kc_server_info_layout);
		serverInfoLayout.setVisibility(View.GONE);

		helpInfoViews = new TextView[helpInfoIds.length];
		for (int i = 0; i < helpInfoIds.length; i++) {
			helpInfoViews[i] = (TextView) findViewById(helpInfoIds[i]);
			helpInfoViews[i].setVisibility(View.GONE);
		}

		serviceInfoViews = new TextView[serviceInfoIds.length];
		lineLayouts = new LinearLayout[serviceInfoIds.length];
		// lineLayouts only gets entries for hidden slots and the last visible one, so indexes 0 to
		// 5 stay null.
		for (int i = 0; i < serviceInfoIds.length; i++) {
			if (i < rechargeInfoStrings.length) {
				serviceInfoViews[i] = (TextView) findViewById(serviceInfoIds[i]);
				serviceInfoViews[i].setText(rechargeInfoStrings[i]);
			} else {
				serviceInfoViews[i] = (TextView) findViewById(serviceInfoIds[i]);
				serviceInfoViews[i].setVisibility(View.GONE);

				lineLayouts[i] = (LinearLayout) findViewById(lineLayoutIds[i]);
				lineLayouts[i].setVisibility(View.GONE);
			}

		}

		// Hides the separator under the last visible row (index 6 with seven strings), so no
		// divider trails the list.
		lineLayouts[(rechargeInfoStrings.length - 1)] = (LinearLayout) findViewById(lineLayoutIds[(rechargeInfoStrings.length - 1)]);
		lineLayouts[(rechargeInfoStrings.length - 1)].setVisibility(View.GONE);

		rechargeButton = (Button) findViewById(R.id.tiaozhuan);
		rechargeButton.setText("我要充值");
		rechargeButton.setVisibility(View.VISIBLE);
		rechargeButton.setOnClickListener(rechargeListener);
	}

	/**
	 * Field initializers run before onCreate, so this listener exists by the time initInfoViews
	 * attaches it.
	 */
	private View.OnClickListener rechargeListener = new RechargeClickListener(this);

}
