package com.zalteza.android.sildingscreen;

class ObserverTask implements Runnable {
    final KcWelcomeApnRegisterActivity.DisappearRunnable parent;

    ObserverTask(KcWelcomeApnRegisterActivity.DisappearRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.runSmsAutoRegQuery();
    }
}
