package com.zalteza.android.phone;

import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.Logger;

/**
 * 监听回拨来电: 开启了自动接听时接听系统回拨, 通话结束后通知通话界面关闭(消息0)
 */
class CallStateListener extends PhoneStateListener {
    private final ITelephony telephony;
    private final Handler handler;
    private boolean callStarted = false;

    CallStateListener(ITelephony telephony, Handler handler) {
        this.telephony = telephony;
        this.handler = handler;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        switch (state) {
        case TelephonyManager.CALL_STATE_RINGING:
            callStarted = true;
            if (AppConfig.autoAnswerEnabled) {
                answerRingingCall();
            }
            break;
        case TelephonyManager.CALL_STATE_OFFHOOK:
            callStarted = true;
            break;
        case TelephonyManager.CALL_STATE_IDLE:
            if (callStarted) {
                handler.sendEmptyMessage(0);
            }
            break;
        }
    }

    // answerRingingCall is not part of every ITelephony version, so it is looked up at run time
    private void answerRingingCall() {
        try {
            telephony.getClass().getMethod("answerRingingCall").invoke(telephony);
        } catch (Exception e) {
            Logger.logErrorWithThrowable("CallStateListener", e.getMessage(), e);
        }
    }
}
