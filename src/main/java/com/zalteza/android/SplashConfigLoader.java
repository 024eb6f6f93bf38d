package com.zalteza.android;

import org.json.JSONException;
import org.json.JSONObject;
import com.zalteza.android.base.CoreService;
import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.data2.HashUtils;
import com.zalteza.android.base.NetworkTools;

class SplashConfigLoader implements Runnable {
    final SplashActivity activity;

    SplashConfigLoader(SplashActivity splashactivity) {
        super();
        activity = splashactivity;
    }

    public void run() {
        String s = PrefsStore.getStringPref(activity.appContext,
                "PREFS_ID_OF_KC");
        String s1 = PrefsStore.getStringPref(activity.appContext,
                "DfineInvite");
        String s2 = PrefsStore.getStringPref(activity.appContext,
                "DfineBrandid");
        String s3 = PrefsStore.getStringPref(activity.appContext, "DfineV");
        String s4 = PrefsStore.getStringPref(activity.appContext, "DfinePv");
        String s5 = KcUtil.getImsi(activity.appContext);
        String s6 = KcUtil.getDeviceIdentifier(activity.appContext);
        String s7 = NetworkTools.getNetworkType(activity.appContext) + "";
        // request signature: hash of all parameters followed by the shared key
        String s8 = HashUtils.md5(s + s1 + s2 + s3 + s4 + s5 + s6 + s7 + "SECRET_KEY_PLACEHOLDER");

        JSONObject jsonresponse = CoreService.doHttpRequest(
                PrefsStore.getStringPref(activity.appContext, "DfineUri_prefix")
                        + "/mobile/app_config?uid=" + s + "&invite=" + s1
                        + "&brandid=" + s2 + "&v=" + s3 + "&pv=" + s4
                        + "&imsi=" + s5 + "&device_id=" + s6 + "&nettype=" + s7
                        + "&sign=" + s8, activity.appContext);
        if (jsonresponse != null) {
            try {
                switch (jsonresponse.getInt("result")) {
                case 0:
                    jsonresponse = jsonresponse.getJSONObject("screen");
                    String s9 = jsonresponse.getString("url");
                    String s10 = jsonresponse.getString("md5");
                    Long imagestart = jsonresponse.getLong("start_time");
                    Long imageEnd = jsonresponse.getLong("end_time");
                    String splashImageMd5 = PrefsStore.getStringPref(
                            activity.appContext, "splashImageMd5");
                    if (s10 != null && !"".equals(s10) && s9 != null && !"".equals(s9)
                            && !splashImageMd5.equals(s10)
                            && activity.downloadAndVerifyImage(s9, s10)) {
                        PrefsStore.putLongPref(activity.appContext,
                                "imageStart", imagestart);
                        PrefsStore.putLongPref(activity.appContext, "imageEnd",
                                imageEnd);
                        PrefsStore.putStringPref(activity.appContext,
                                "splashImageMd5", s10);
                    }
                    break;
                }
            } catch (JSONException jsonError) {
                jsonError.printStackTrace();
            }
        }
    }
}
