/*
 * Background job that registers the given phone number through CoreService and acts only on a JSON
 * reply whose result is 0. It then saves the returned uid, password and decrypted bound phone into
 * PrefsStore and copies the server's message into AppConfig. Finally it calls the activity's
 * requestRegister with the uid and password to log in. Any other result, a null reply or any
 * exception is only logged, so the caller gets no failure signal.
 */
package com.zalteza.android.sildingscreen;

import com.zalteza.android.Rc4HexCipher;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.CoreService;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.NetworkTools;
import com.zalteza.android.base.PrefsStore;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * 自动注册并保存返回的帐号信息
 */
class AutoRegisterTask implements Runnable {
    final ApnRegisterClickListener parent;

    final String phoneNumber;

    AutoRegisterTask(ApnRegisterClickListener parent, String phoneNumber) {
        this.parent = parent;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void run() {

        JSONObject response = CoreService.registerPhone(parent.activity.context, phoneNumber,
                NetworkTools.isWifiConnected(parent.activity.context));
        if (response != null) {
            try {
                // toString followed by Integer.valueOf accepts the result whether it arrives as a
                // number or a string; a missing key or a non-numeric value throws into the outer
                // catch.
                int result = Integer.valueOf(response.get("result").toString());

                Logger.logInfo("ApnRegister", "autoReg result=" + result);

                // 根据result处理,0为成功
                switch (result) {
                case 0:
                	byte[] results = null;
                	try {
						 results = "".getBytes("UTF-8");
					} catch (UnsupportedEncodingException e) {
						Logger.logErrorWithThrowable("ApnRegister", e.getMessage(), e);
						e.printStackTrace();
					}
                    Logger.logInfo("ApnRegister", "key-------->" + results);
                    
                    // 保存id
                	
                    String idOfKC;
                    // opt returns null for a missing key instead of throwing, so a reply without a
                    // uid still proceeds. Only a non-empty uid is persisted, but idOfKC keeps
                    // whatever was returned for the login call below.
                    Object tempId = response.opt("uid");

                    idOfKC = tempId == null ? null : tempId.toString();
                    if (tempId != null && tempId.toString().length() > 0) {
                        PrefsStore.putStringPref(parent.activity.context, "PREFS_ID_OF_KC", tempId.toString());
                    }

                    // 保存密码
                    String tempPassword;
                    // Same pattern as the uid: the value is saved only when non-empty but is
                    // passed on to the login call as returned, possibly null.
                    Object pwd = response.opt("");
                    tempPassword = pwd == null ? null : pwd.toString();
                    if (pwd != null && pwd.toString().length() > 0) {
                        PrefsStore.putStringPref(parent.activity.context, "PREFS_PASSWORD_OF_KC", pwd.toString());
                    }
                    
                    // 保存registerMessage
                    try {
                        // get throws when msg is absent, so this block has its own try to keep a
                        // missing message from skipping the bound-phone and login steps below.
                        Object text = response.get("msg");
                        if (text != null && text.toString().length() > 0) {
                            AppConfig.registerMessage = text.toString();
                        }
    
                    } catch (Exception e) {
                        Logger.logErrorWithThrowable("ApnRegister", e.getMessage(), e);
                    }
                 // 保存注册绑定手机
                    Object bindPhone = response.opt("bind_phone");
                    if (bindPhone != null && bindPhone.toString().length() > 0) {
                        // The bound phone is passed through Rc4HexCipher.decryptFromHex and is
                        // stored only if that yields a non-empty string.
                        String decodePhone = Rc4HexCipher.decryptFromHex(bindPhone.toString());
                        if (decodePhone != null && decodePhone.length() > 0) {
                            PrefsStore.putStringPref(parent.activity.context, "PREFS_PHONE_NUMBER", decodePhone);
                        }
                    }
                    
                    Logger.logInfo("abcdef","AutoRegister Succeed And Login firstLogin! ");
                    // 自动登录
                    parent.activity.requestRegister(idOfKC, tempPassword);
                    break;
                default:
                    break;
                }
            } catch (Exception e) {
                Logger.logErrorWithThrowable("ApnRegister", e.getMessage(), e);
            }
        }
    }
}
