/*
 * Fetches the splash-screen configuration on a background thread and caches a new splash image
 * when the server offers one. run reads the account and build identifiers from preferences, adds
 * IMSI, device id and network type, signs them, and requests the config path under the stored URI
 * prefix. Only a result of 0 with a screen whose md5 differs from the stored one leads to
 * SplashActivity.downloadAndVerifyImage. The image's time window and md5 are saved only after that
 * call succeeds.
 */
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
        String uid = PrefsStore.getStringPref(activity.appContext,
                "PREFS_ID_OF_KC");
        String invite = PrefsStore.getStringPref(activity.appContext,
                "DfineInvite");
        String brandId = PrefsStore.getStringPref(activity.appContext,
                "DfineBrandid");
        String version = PrefsStore.getStringPref(activity.appContext, "DfineV");
        String platformVersion = PrefsStore.getStringPref(activity.appContext, "DfinePv");
        String imsi = KcUtil.getImsi(activity.appContext);
        String deviceId = KcUtil.getDeviceIdentifier(activity.appContext);
        // The network type is turned into a string by concatenation so it can join the signed
        // parameters.
        String netType = NetworkTools.getNetworkType(activity.appContext) + "";
        // request signature: hash of all parameters followed by the shared key
        String sign = HashUtils.md5(uid + invite + brandId + version + platformVersion + imsi + deviceId + netType + "SECRET_KEY_PLACEHOLDER");

        // Values go into the query string unencoded and in the same order used to build the
        // signature.
        JSONObject jsonresponse = CoreService.doHttpRequest(
                PrefsStore.getStringPref(activity.appContext, "DfineUri_prefix")
                        + "/mobile/app_config?uid=" + uid + "&invite=" + invite
                        + "&brandid=" + brandId + "&v=" + version + "&pv=" + platformVersion
                        + "&imsi=" + imsi + "&device_id=" + deviceId + "&nettype=" + netType
                        + "&sign=" + sign, activity.appContext);
        if (jsonresponse != null) {
            try {
                // Any other result code is ignored. A missing screen object or field throws
                // JSONException, which is printed and leaves stored values untouched.
                switch (jsonresponse.getInt("result")) {
                case 0:
                    jsonresponse = jsonresponse.getJSONObject("screen");
                    String imageUrl = jsonresponse.getString("url");
                    String imageMd5 = jsonresponse.getString("md5");
                    Long imageStart = jsonresponse.getLong("start_time");
                    Long imageEnd = jsonresponse.getLong("end_time");
                    String splashImageMd5 = PrefsStore.getStringPref(
                            activity.appContext, "splashImageMd5");
                    // Saving the md5 only after a verified download means a failed download keeps
                    // the old md5, so a later run tries again. An md5 equal to the stored one
                    // skips the download entirely.
                    if (imageMd5 != null && !"".equals(imageMd5) && imageUrl != null && !"".equals(imageUrl)
                            && !splashImageMd5.equals(imageMd5)
                            && activity.downloadAndVerifyImage(imageUrl, imageMd5)) {
                        PrefsStore.putLongPref(activity.appContext,
                                "imageStart", imageStart);
                        PrefsStore.putLongPref(activity.appContext, "imageEnd",
                                imageEnd);
                        PrefsStore.putStringPref(activity.appContext,
                                "splashImageMd5", imageMd5);
                    }
                    break;
                }
            } catch (JSONException jsonError) {
                jsonError.printStackTrace();
            }
        }
    }
}
