package com.zalteza.android;

/** 页面加载超过10秒仍未结束时, 关闭加载提示 */
class PageLoadTask implements Runnable {
	final HtmlWebViewClient client;

	PageLoadTask(HtmlWebViewClient htmlwebviewclient) {
		super();
		client = htmlwebviewclient;
	}

	public void run() {
		try {
			Thread.sleep(10 * 1000);
		} catch (InterruptedException e) {
			return;
		}
		client.activity.runOnUiThread(new Runnable() {
			public void run() {
				client.activity.dismissProgress();
			}
		});
	}
}
