package com.zalteza.android.base;

import android.os.Handler;
import android.os.Message;

class UpdateHandler extends Handler {
    final ApkUpdater updater;

    UpdateHandler(ApkUpdater apkUpdater) {
        this.updater = apkUpdater;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                this.updater.showProgressDialog();
                return;
            case 1:
                if (this.updater.progressDialog != null) {
                    int rate = message.getData().getInt("rate", 0);
                    if  (rate >=0) {
                        // 进度以 K 为单位
                        this.updater.progressDialog.setMax(this.updater.totalSize);
                        this.updater.progressDialog.setMessage(String.format("总计%s K,已经下载了%s K", new Object[]{Integer.valueOf(this.updater.totalSize), Integer.valueOf(rate/1024)}));
                        this.updater.progressDialog.setProgress(rate/1024);
                    }
                    // -8888 表示下载结束
                    if (rate == -8888) {
                        this.updater.progressDialog.dismiss();
                        return;
                    }
                    return;
                }
                return;
            case 2:
                String errorMessage = message.getData().getString("erormsg");
                this.updater.showError(errorMessage);
                return;
            default:
                return;
        }
    }
}
