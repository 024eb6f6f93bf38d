/*
 * Opens the VIP page inside KcHtmlActivity through an auto-login address built from the stored
 * account. When offline, it shows a short toast instead.
 */
package com.zalteza.android.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.hc.sql.R;
import com.zalteza.android.KcHtmlActivity;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.data2.HashUtils;
import com.zalteza.android.base.NetworkTools;

import lib.codec.base64.Base64Util;

class VipClickListener implements View.OnClickListener
{
    final KcMoreActivity activity;

    VipClickListener(KcMoreActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View view)
    {
        if (NetworkTools.isNetworkConnected(activity.context))
        {
            Intent intent = new Intent();
            String kcId = PrefsStore.getStringPref(activity.context, "PREFS_ID_OF_KC");
            // pass carries the MD5 of the stored password, and targetUrl is "/vip" in Base64,
            // which is what encode=64 refers to.
            String md5Password = HashUtils.md5(PrefsStore.getStringPref(activity.context, "PREFS_PASSWORD_OF_KC"));
            String targetUrl = Base64Util.encode("/vip");
            // key is the MD5 of kcId, the password hash and the encoded target, joined in that
            // order. Changing any of the three values, or their order, changes the key.
            String url = (new StringBuilder("https://wap.service.example/autoLogin.php?kcId=")).append(kcId).append("&pass=").append(md5Password).append("&targetUrl=").append(targetUrl).append("&key=").append(HashUtils.md5((new StringBuilder(String.valueOf(kcId))).append(md5Password).append(targetUrl).toString())).append("&encode=64").append("&partner=").append(AppConfig.wapShowSuffix).toString();
            // the full URL carries credentials, so only the target is logged
            Logger.logInfo(activity.logTag, (new StringBuilder("urlTo=")).append(targetUrl).toString());
            // These are the same three extras RecommendClickListener sends: flag as the string
            // "false", the built url, and a title.
            intent.putExtra("flag", "false");
            intent.putExtra("url", url);
            intent.putExtra("title", "VIP\u4E2D\u5FC3");
            intent.setClass(activity.context, KcHtmlActivity.class);
            activity.startActivity(intent);
        } else
        {
            activity.helper.show(activity.getResources().getString(R.string.not_network_connon_msg), Toast.LENGTH_SHORT);
        }
    }
}
