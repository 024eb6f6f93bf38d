/*
 * Hands each WebView download URL to the system as a VIEW intent started from the HTML activity,
 * so another app opens the file. The user agent, disposition, MIME type and length are ignored.
 */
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

		 public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) 
		 {

	     	Uri uri = Uri.parse(url);
	     	Intent i = new Intent("android.intent.action.VIEW",uri);
	     	activity.startActivity(i);

		 }
	}
