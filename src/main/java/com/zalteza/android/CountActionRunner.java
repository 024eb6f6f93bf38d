package com.zalteza.android;

/** 在后台线程中上传操作统计数据 */
class CountActionRunner implements Runnable {
    final CountAction action;

    CountActionRunner(CountAction countaction) {
        super();
        action = countaction;
    }

    public void run() {
        action.uploadActionStatistics();
    }
}
