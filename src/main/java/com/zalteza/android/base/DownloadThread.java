package com.zalteza.android.base;

class DownloadThread extends Thread {
    final ApkUpdater updater;
    final String url;

    DownloadThread(ApkUpdater apkUpdater, String url) {
        this.updater = apkUpdater;
        this.url = url;
    }

    @Override
    public void run() {
        this.updater.handler.sendEmptyMessage(0);
        this.updater.downloadApk(this.url);
    }
}
