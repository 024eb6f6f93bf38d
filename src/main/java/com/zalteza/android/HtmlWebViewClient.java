package com.zalteza.android;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalteza.android.base.Logger;

class HtmlWebViewClient extends WebViewClient 
	{
		 final KcHtmlActivity activity;
		 final String url;

		 HtmlWebViewClient(KcHtmlActivity kchtmlactivity, String s)
		 {
			 super();
			 activity = kchtmlactivity;
			 url = s;
		 }

		 public void onPageFinished(WebView view, String s)
		 {
			 super.onPageFinished(view, s);
			 try
			 {
				 activity.dismissProgress();
				 if(url.equals("true")) 
				 {
					 activity.actionButton.setVisibility(View.VISIBLE);
				 }
			 }
			 catch(Exception exception)
			 {
				 exception.printStackTrace();
			 }
		 }

		 public boolean shouldOverrideUrlLoading(WebView view, String s)
		 {
			Logger.logInfo("KcHtmlActivity", s);
			view.loadUrl(s);
			return true;
		}
		 
		 public void onPageStarted(WebView view, String s, Bitmap bitmap)
		 {
			super.onPageStarted(view, s, bitmap);
			Logger.logInfo("KcHtmlActivity", s);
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
