/*
 * Starts the given AnimationDrawable when run. RechargeMain posts it to the back button, so the
 * start happens on the UI thread after onCreate returns.
 */
package com.zalteza.android.recharge;

import android.graphics.drawable.AnimationDrawable;

class AnimationStarter implements Runnable {
    AnimationStarter(RechargeMain activity, AnimationDrawable animation) {
        this.activity = activity;
        this.animation = animation;
    }
    final RechargeMain activity;
    final AnimationDrawable animation;

    @Override
    public void run() {
        this.animation.start();
    }
}
