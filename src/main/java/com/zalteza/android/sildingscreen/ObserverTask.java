/*
 * Runnable that forwards to the owning activity's runSmsAutoRegQuery, reached through the
 * RegisterQueryRunnable passed in.
 */
package com.zalteza.android.sildingscreen;

class ObserverTask implements Runnable {
    final KcWelcomeApnRegisterActivity.RegisterQueryRunnable parent;

    ObserverTask(KcWelcomeApnRegisterActivity.RegisterQueryRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.runSmsAutoRegQuery();
    }
}
