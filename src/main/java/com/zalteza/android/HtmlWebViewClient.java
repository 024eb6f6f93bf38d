/*
 * Drives the HTML activity's loading feedback and keeps link navigation inside the same WebView.
 * onPageStarted logs the URL, shows a progress message and starts a PageLoadTask thread bound to
 * this client. onPageFinished dismisses the progress and, when flag is "true", reveals the
 * activity's action button.
 */
package com.zalteza.android;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalteza.android.base.Logger;

class HtmlWebViewClient extends WebViewClient 
	{
		 final KcHtmlActivity activity;
		 /**
		  * Compared as a string, so only "true" shows the action button. A null flag makes equals
		  * throw inside onPageFinished, and the catch there absorbs it.
		  */
		 final String flag;

		 HtmlWebViewClient(KcHtmlActivity kchtmlactivity, String flag)
		 {
			 super();
			 activity = kchtmlactivity;
			 this.flag = flag;
		 }

		 public void onPageFinished(WebView view, String url)
		 {
			 super.onPageFinished(view, url);
			 try
			 {
				 activity.dismissProgress();
				 if(flag.equals("true")) 
				 {
					 activity.actionButton.setVisibility(View.VISIBLE);
				 }
			 }
			 catch(Exception exception)
			 {
				 exception.printStackTrace();
			 }
		 }

		 /**
		  * Loading the URL here and returning true keeps every followed link in this WebView
		  * instead of passing it to another app.
		  */
		 public boolean shouldOverrideUrlLoading(WebView view, String url)
		 {
			Logger.logInfo("KcHtmlActivity", url);
			view.loadUrl(url);
			return true;
		}
		 
		 public void onPageStarted(WebView view, String url, Bitmap favicon)
		 {
			super.onPageStarted(view, url, favicon);
			Logger.logInfo("KcHtmlActivity", url);
			try
			 {
				 activity.showProgress("正在加载页面，请稍候...");
			 }
			 catch(Exception exception1)
			 {
				 exception1.printStackTrace();
			 }
			(new Thread(new PageLoadTask(this))).start();
		}
	}
