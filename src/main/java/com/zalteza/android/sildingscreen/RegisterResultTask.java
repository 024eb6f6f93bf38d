/*
 * Waits for registration to finish by checking once a second, for up to 30 seconds, whether an
 * account has been stored. It then closes the progress dialog and sends one of three outcomes to
 * the activity's handler. It uses lastSendTime set by RegisterClickListener and resets the shared
 * countdown and dialog fields. Because it sleeps, it blocks whichever thread runs it for up to
 * about 30 seconds.
 */
package com.zalteza.android.sildingscreen;

import com.hc.sql.R;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.PrefsStore;

class RegisterResultTask implements Runnable
{
    final KcWelcomeNewRegisterActivity activity;

    RegisterResultTask(KcWelcomeNewRegisterActivity activity)
    {
        this.activity = activity;
    }

    public void run()
    {
        try
        {
            activity.lastRegisterTime = System.currentTimeMillis();
            do
            {
                // The loop stops at whichever comes first: 30000 ms since lastRegisterTime, or an
                // account being saved.
                if (System.currentTimeMillis() - activity.lastRegisterTime >= 30000L || PrefsStore.isAccountSaved(activity.context))
                    break;
                try
                {
                    Thread.sleep(1000L);
                }
                catch (InterruptedException interruptedexception)
                {
                    interruptedexception.printStackTrace();
                    // An interrupted sleep just retries, and the elapsed-time test still limits
                    // the wait.
                    continue;
                }
            }
            while (true);
            // Unlike event 1002, this event reports milliseconds elapsed since the request was
            // sent.
            AppConfig.sendTimedEvent(2003, System.currentTimeMillis() - activity.lastSendTime);
            activity.dismissProgress();
            activity.countdownSeconds = 30;
            activity.progressDialog = null;
            // The account check is repeated because the loop may have ended by timeout. A saved
            // account with a non-blank register message sends that message. A saved account
            // without one sends the old-user text, and no account sends the failure text.
            if (PrefsStore.isAccountSaved(activity.context) && AppConfig.registerMessage != null && AppConfig.registerMessage.trim().length() > 0)
                activity.sendMessageToHandler(KcWelcomeNewRegisterActivity.MSG_REGISTER_RESULT, AppConfig.registerMessage);
            else
            if (PrefsStore.isAccountSaved(activity.context))
                activity.sendMessageToHandler(KcWelcomeNewRegisterActivity.MSG_SUCCESS_DIALOG, activity.getResources().getString(R.string.welcome_main_olduser));
            else
                activity.sendMessageToHandler(KcWelcomeNewRegisterActivity.MSG_FAILURE, activity.getResources().getString(R.string.welcome_main_registerfailure));
            return;
        }
        catch (Exception exception)
        {
            // Any exception is only printed, and no result message reaches the handler.
            exception.printStackTrace();
        }
    }
}
