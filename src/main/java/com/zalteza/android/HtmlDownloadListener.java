package com.zalteza.android;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

class HtmlDownloadListener implements DownloadListener 
	{
		final KcHtmlActivity activity;

		 HtmlDownloadListener(KcHtmlActivity kchtmlactivity)
		 {
			 super();
			 activity = kchtmlactivity;
		 }

		 public void onDownloadStart(String s, String s1, String s2, String s3, long l) 
		 {

	     	Uri uri = Uri.parse(s);
	     	Intent i = new Intent("android.intent.action.VIEW",uri);
	     	activity.startActivity(i);

		 }
	}
