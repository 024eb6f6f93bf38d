/*
 * Starts calls and the bill page from the dialer screens. callNumber strips spaces and hyphens
 * from the number, then checks in order for a network, a saved account and a one-time first-call
 * flag. Each failed check shows a CustomDialog whose buttons run CallNumberListener,
 * LoginRedirectListener, CallScreenListener or DismissDialogListener. Only when every check passes
 * does callNumber launch KcCallScreenActivity itself. openBillQuery builds a signed URL from the
 * stored account id and password and opens it in KcHtmlActivity, and bindHintText shows or hides a
 * hint label pair depending on whether there is a message.
 */
package com.zalteza.android.dialer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.hc.sql.R;
import com.zalteza.android.CustomDialog;
import com.zalteza.android.KcHtmlActivity;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.data2.HashUtils;
import com.zalteza.android.base.NetworkTools;
import com.zalteza.android.phone.KcCallScreenActivity;
import com.zalteza.android.ui.CustomTextView;

import track.page.core.PageTracker;

public class CallHelper {
    public static void openBillQuery(Context context) {
        final String kcId = PrefsStore
                .getStringPref(context, "PREFS_ID_OF_KC");
        final String kcPassword = PrefsStore.getStringPref(context, "PREFS_PASSWORD_OF_KC");

        PageTracker.track("index.php?history");
        // The sign parameter is HashUtils.md5 of the id followed by the password, both read from
        // stored preferences.
        String urlTo = "https://wap.example/mbill.php?act=bill&kc=" + kcId + "&pwd=" + kcPassword
                + "&sign=" + HashUtils.md5(kcId + kcPassword) + "&partner=" + AppConfig.wapShowSuffix;
                // only the part before the credentials is logged
                Logger.logInfo("KcCommStaticFunction", "urlTo=" + urlTo.substring(0, urlTo.indexOf("&pwd=")));
        Intent intent = new Intent();
        intent.putExtra("url", urlTo);
        intent.putExtra("title", "查询话单");
        intent.setClass(context, KcHtmlActivity.class);
        context.startActivity(intent);
    }

    /**
     * Returns true only when the call screen is launched directly; every dialog path returns
     * false, even if the user later confirms.
     */
    public static boolean callNumber(String calledName, String calledNum, String localName, Context context) {
        boolean isValid = false;
        calledNum = calledNum.replaceAll(" ", "").replaceAll("-", "");

        // The order of checks matters: without a network the user is offered the network settings
        // or the system dialer with the cleaned number, before login is checked at all.
        if (!NetworkTools.isNetworkConnected(context)) {
            showCallSettingsDialog(
                    "当前网络不支持"
                            + context.getResources().getString(R.string.app_name) + "拨打，马上检查网络设置吧！",
                    new NetworkSettingsListener(context),
                    new CallNumberListener(calledNum, context), context);
        } else if (!PrefsStore.isAccountSaved(context)) {
            showCallPrompt("您尚未登录，登录后才可以拨打电话，现在马上去登录吧！", new LoginRedirectListener(context), context);
        } else if (PrefsStore.getBooleanPref(context, "FirstCallState", true)) {
            PrefsStore.putBooleanPref(context, "FirstCallState", false);
            showCallPrompt(
                    "话费从"
                            + context.getResources().getString(R.string.app_name)
                            + "账户中扣取，不会从您的手机中扣取任何话费，请放心拨打！拨打后请注意接听系统回拨。",
                    new CallScreenListener(calledName, calledNum, localName, context), context);
        } else {
            Intent intent = new Intent();
            intent.putExtra("called_name", calledName);
            intent.putExtra("called_num", calledNum);
            intent.putExtra("local_name", localName);
            intent.setClass(context, KcCallScreenActivity.class);
            context.startActivity(intent);
            isValid = true;
        }
        return isValid;
    }

    /**
     * The confirm button runs the given listener; the cancel button only dismisses the dialog.
     */
    private static void showCallPrompt(String msg,
            DialogInterface.OnClickListener sureListener,
            Context context) {
        CustomDialog.Builder ad = new CustomDialog.Builder(context);
        ad.setTitle("拨打提示").setMessage(msg).setPositiveButton("确定", sureListener)
                .setNegativeButton("取消", new DismissDialogListener()).create().show();

    }

    /**
     * Both buttons hand off to listeners supplied by the caller.
     */
    private static void showCallSettingsDialog(String msg,
            DialogInterface.OnClickListener settingsListener,
            DialogInterface.OnClickListener systemCallListener,
            Context context) {
        CustomDialog.Builder ad = new CustomDialog.Builder(context);
        ad.setTitle("拨打提示").setMessage(msg).setPositiveButton("设置网络", settingsListener)
                .setNegativeButton("使用系统电话", systemCallListener).create().show();
    }

    public static void bindHintText(TextView hintLabel, CustomTextView hintContent, String activityInfoMessage) {
        // A null or empty message hides both views; otherwise the content is set before both views
        // are shown.
        if (null == activityInfoMessage
                || "".equals(activityInfoMessage)) {
            hintContent.setVisibility(View.GONE);
            hintLabel.setVisibility(View.GONE);
        } else {
            hintContent.setContent(activityInfoMessage);
            hintContent.setVisibility(View.VISIBLE);
            hintLabel.setVisibility(View.VISIBLE);
        }
    }
}
