/*
 * Shows the fee-description screen by reusing the kc_help layout. It hides the server-info block
 * and every help entry, fills the first six service rows from string resources, and hides the
 * remaining rows together with their line layouts. It then turns the tiaozhuan button into a
 * discount button. All view wiring happens once in initInfoViews, which must run after
 * setContentView and initViews so that the ids resolve and titleText exists.
 */
package com.zalteza.android.service;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hc.sql.R;
import com.zalteza.android.KcBaseActivity;

public class KcCostInfoActivity extends KcBaseActivity {

	private static final int[] helpInfoIds = { R.id.help_info1, R.id.help_info2, R.id.help_info3,
			R.id.help_info4, R.id.help_info5, R.id.help_info6, R.id.help_info7, R.id.help_info8,
			R.id.help_info9, R.id.help_info10 };

	private static final int[] serviceInfoIds = { R.id.service_info1, R.id.service_info2,
			R.id.service_info3, R.id.service_info4, R.id.service_info5, R.id.service_info6,
			R.id.service_info7, R.id.service_info8, R.id.service_info9, R.id.service_info10 };
	
	/**
	 * Only six texts exist for ten service slots, so costInfoTextIds.length decides how many rows
	 * stay visible; adding a string here shows one more row.
	 */
	private static final int[] costInfoTextIds = { R.string.cost_info1, R.string.cost_info2,
			R.string.cost_info3, R.string.cost_info4, R.string.cost_info5, R.string.cost_info6};
	
	/**
	 * Index-aligned with serviceInfoIds: entry i is the line layout handled together with service
	 * row i.
	 */
	private static final int[] lineLayoutIds = { R.id.line_layout_1, R.id.line_layout_2,
			R.id.line_layout_3, R.id.line_layout_4, R.id.line_layout_5, R.id.line_layout_6,
			R.id.line_layout_7, R.id.line_layout_8, R.id.line_layout_9, R.id.line_layout_10};

	private Button discountButton;

	private LinearLayout serverInfoLayout;

	private TextView[] helpInfoViews;

	private TextView[] serviceInfoViews;

	private LinearLayout[] lineLayouts;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_help);
		this.initViews();
		this.titleText.setText("资费说明");
		this.showLeftNav();
		this.initInfoViews();
	}

	/**
	 * 初始化界面View
	 */
	private void initInfoViews() {
		serverInfoLayout = (LinearLayout) this.findViewById(R.id.kc_server_info_layout);
		serverInfoLayout.setVisibility(View.GONE);

		// Init help info views
		helpInfoViews = new TextView[helpInfoIds.length];
		for (int i = 0; i < helpInfoIds.length; i++) {
			helpInfoViews[i] = (TextView) this.findViewById(helpInfoIds[i]);
			helpInfoViews[i].setVisibility(View.GONE);
		}
		// Init service info views
		serviceInfoViews = new TextView[serviceInfoIds.length];
		// Sized for all ten rows, but only indices 5 to 9 are filled below; indices 0 to 4 stay
		// null.
		lineLayouts = new LinearLayout[serviceInfoIds.length];
		for (int i = 0; i < serviceInfoIds.length; i++) {
			// With six texts, i = 0..5 get their text and i = 6..9 are hidden together with their
			// line layouts.
			if (i < costInfoTextIds.length) {
				serviceInfoViews[i] = (TextView) this.findViewById(serviceInfoIds[i]);
				serviceInfoViews[i].setText(costInfoTextIds[i]);
			} else {
				serviceInfoViews[i] = (TextView) this.findViewById(serviceInfoIds[i]);
				serviceInfoViews[i].setVisibility(View.GONE);
				lineLayouts[i] = (LinearLayout) this.findViewById(lineLayoutIds[i]);
				lineLayouts[i].setVisibility(View.GONE);
			}
		}
		// The line layout of the last filled row (index 5 when there are six texts) is hidden as
		// well, so line layouts 6 to 10 (indices 5 to 9) are all gone.
		lineLayouts[costInfoTextIds.length - 1] = (LinearLayout) this
				.findViewById(lineLayoutIds[costInfoTextIds.length - 1]);
		lineLayouts[costInfoTextIds.length - 1].setVisibility(View.GONE);

		// Init discount button
		discountButton = (Button) this.findViewById(R.id.tiaozhuan);
		discountButton.setText("查看优惠");
		discountButton.setVisibility(View.VISIBLE);
		discountButton.setOnClickListener(new ViewFavourableClickListener(this));
	}
	
}
