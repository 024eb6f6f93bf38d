/*
 * Background wait after automatic registration has started. It polls every 1.2 s until an account
 * is saved, the user has left (activity.returned), or 36 s have passed, then reports through
 * postMessage. A saved account with server text yields MSG_REGISTER_RESULT, a saved account alone
 * the old-user message, and no account a failure. An exception also yields a failure, but nothing
 * is posted once returned is set.
 */
package com.zalteza.android.sildingscreen;

import com.hc.sql.R;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.PrefsStore;

/**
 * 等待注册结果处理，等待结束后根据注册结果显示相应信息
 */
class RegisterCountdownTask implements Runnable {

    final KcWelcomeApnRegisterActivity activity;

    RegisterCountdownTask(KcWelcomeApnRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // startMillis bounds only this wait; startTime, set outside this task, is the base for
            // the total time logged below.
            activity.startMillis = System.currentTimeMillis();
            // 最多等待36秒，直到帐号已保存或用户已返回
            while ((System.currentTimeMillis() - activity.startMillis) < 36000
                    && !PrefsStore.isAccountSaved(activity.context) && !activity.returned) {
                try {
                    // 1200 ms steps mean the 36 s limit allows about 30 checks; an interrupt is
                    // only logged and the loop goes on.
                    Thread.sleep(1200);
                    if (activity.returned) {
                        return;
                    }
                } catch (InterruptedException e) {
                    Logger.logInfo("ApnRegister", "The CountDown InterruptedException");
                    e.printStackTrace();
                }
            }

            Logger.logInfo("ApnRegister", "register-run-TuseTime=" + (System.currentTimeMillis() - activity.startMillis));
            if (!activity.returned) {
                // 记录注册耗时
                AppConfig.sendTimedEvent(
                        2003, System.currentTimeMillis() - activity.startTime);

                activity.dismissProgress();
                // 模拟弹出注册失败窗
                activity.countdown = 30;
                activity.progressDialog = null;

                // 如果已经登录成功并且服务器返回了registerMessage就使用服务器返回
                if (PrefsStore.isAccountSaved(activity.context) && AppConfig.registerMessage != null
                        && AppConfig.registerMessage.trim().length() > 0) {
                    // Chosen first when both conditions hold, with the server's text as the
                    // message.
                    activity.postMessage(KcWelcomeApnRegisterActivity.MSG_REGISTER_RESULT, AppConfig.registerMessage);
                    // 已经登录成功
                } else if (PrefsStore.isAccountSaved(activity.context)) {
                    activity.postMessage(KcWelcomeApnRegisterActivity.MSG_SUCCESS_DIALOG, activity.getResources().getString(R.string.welcome_main_olduser));
                    // 登录还未成功
                } else {
                    activity.postMessage(KcWelcomeApnRegisterActivity.MSG_FAILURE, activity.getResources()
                            .getString(R.string.welcome_main_autoregisterfailure));
                }
            } // end of if (!returned)
        } catch (Exception ee) {
            if (!activity.returned) {
                Logger.logInfo("ApnRegister", "register Exception=" + ee.getMessage());
                activity.dismissProgress();
                // 模拟弹出注册失败窗
                activity.countdown = 30;
                activity.progressDialog = null;
                activity.postMessage(KcWelcomeApnRegisterActivity.MSG_FAILURE, activity.getResources()
                        .getString(R.string.welcome_main_autoregisterfailure));
            }
        }
    }
}
