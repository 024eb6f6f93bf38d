/*
 * Shows a web page with JavaScript enabled. The page's URL, its title and a flag all come from the
 * launching Intent. Two specific titles give the action button a label and a listener; the flag is
 * passed to the page's WebViewClient. The back key walks the page history before leaving, and
 * pausing dismisses any progress indicator.
 */
package com.zalteza.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.hc.sql.R;

public class KcHtmlActivity extends KcBaseActivity {

	private final String tag = "KcHtmlActivity";

	private WebView webView;
	
	Button actionButton;
	
	String defaultTitle = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_html);
		initViews();
		showLeftNav();
		initWebPage();
	}

	/**
	 * The "title" extra must be present, because equals is called on it. Any title other than the
	 * two matched leaves the button as the layout defines it.
	 */
	private void initWebPage() {
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		titleText.setText(title);
		String flag = intent.getStringExtra("flag");

		actionButton = (Button)findViewById(R.id.webbiewbutton);
		if (title.equals("资费说明")) {
			actionButton.setOnClickListener(tariffClickListener);
			actionButton.setText("查看优惠");
		}else if(title.equals("充值说明")){
			actionButton.setOnClickListener(rechargeClickListener);
			actionButton.setText("我要充值");
		}
		String url = intent.getStringExtra("url");
		
		webView = (WebView) findViewById(R.id.webview);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);

		webView.loadUrl(url);
		
		webView.requestFocus(View.FOCUS_DOWN);
		webView.setWebViewClient(new HtmlWebViewClient(this, flag));
		webView.setDownloadListener(new HtmlDownloadListener(this));
	}
	
	private View.OnClickListener tariffClickListener = new HtmlFavourableClickListener(this);
	
	private View.OnClickListener rechargeClickListener = new HtmlSettingsClickListener(this);
	
	

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back first steps through the WebView's history and leaves the activity only when there
		// is no earlier page.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	protected void onPause() {
		super.onPause();
		dismissProgress();
	}

}
