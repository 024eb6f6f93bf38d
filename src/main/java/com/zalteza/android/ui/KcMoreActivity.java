/*
 * Builds the "more" screen: a set of rows, each wired to its own click listener, plus a count of
 * contacts not yet backed up. The sign-in row sends a request to CoreService, and the reply
 * arrives as a broadcast in onKcReceive, which picks one of three sign-in screens. The back key
 * asks for confirmation before ExitConfirmListener closes the app's screens.
 */
package com.zalteza.android.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hc.sql.R;
import com.zalteza.android.CustomDialog;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.KcBaseLibActivity;
import com.zalteza.android.base.CoreService;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.data2.HashUtils;
import com.zalteza.android.service.KcSettingActivity;
import com.zalteza.android.service.KcSigninFirstActivity;
import com.zalteza.android.service.KcSigninSecondActivity;
import com.zalteza.android.service.KcSigninThirdActivity;

import org.json.JSONObject;

public class KcMoreActivity extends KcBaseActivity
{

    /**
     * Listeners are created here, before onCreate, so initItemViews can attach them; each one
     * keeps a reference back to this activity.
     */
    public KcMoreActivity()
    {
        logTag = "sign_in_front";
        tagPrefix = "";
        shareClickListener = new NoopClickListener(this);
        vipClickListener = new VipClickListener(this);
        favouriteClickListener = new FavouriteClickListener(this);
        signInClickListener = new SignInClickListener(this);
        makeMoneyClickListener = new MakeMoneyClickListener(this);
        backupContactClickListener = new BackupContactClickListener(this);
    }

    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // The layout must be set before initViews and initItemViews look up views in it.
        setContentView(R.layout.kc_layout_more);
        initViews();
        titleText.setText("\u66F4\u591A");
        showRightNav();
        // The back button is hidden on this screen, so leaving it goes through the back-key
        // dialog.
        backButton.setVisibility(View.GONE);
        initItemViews();
    }

    @Override
    protected void onSetup()
    {
        // Opens the settings screen whenever the base class calls onSetup.
        startActivity(new Intent(context, KcSettingActivity.class));
    }

    private void initItemViews()
    {
        vipLayout = (LinearLayout)findViewById(R.id.more_vip_layout);
        vipLayout.setOnClickListener(vipClickListener);
        shareLayout = (LinearLayout)findViewById(R.id.share_layout);
        shareLayout.setOnClickListener(shareClickListener);
        favouriteLayout = (LinearLayout)findViewById(R.id.more_favourate_id);
        favouriteLayout.setOnClickListener(favouriteClickListener);
        signInLayout = (LinearLayout)findViewById(R.id.more_signin_id);
        signInLayout.setOnClickListener(signInClickListener);
        signInLayout.setVisibility(View.VISIBLE);
        makeMoneyLayout = (LinearLayout)findViewById(R.id.more_makemoeny_id);
        makeMoneyLayout.setOnClickListener(makeMoneyClickListener);
        backupContactLayout = (LinearLayout)findViewById(R.id.more_backup_contact_id);
        backupContactLayout.setOnClickListener(backupContactClickListener);
        backupContactLayout.setVisibility(View.VISIBLE);
        backupPromptView = (TextView)findViewById(R.id.backup_prompt_id);
    }

    protected void onResume()
    {
        super.onResume();
        // The prompt shows local contacts minus server contacts; for example, 120 local and 100 on
        // the server shows 20. A negative difference leaves the previous text in place.
        int notBackedUp = PrefsStore.getIntPref(context, "ContactLocalNum") - PrefsStore.getIntPref(context, "ContactServerNum");
        if (notBackedUp >= 0)
            backupPromptView.setText((new StringBuilder()).append(notBackedUp).append("").toString());
    }

    /** 签到前先查询签到信息, 由结果决定打开哪个签到界面 */
    void requestSignInFront()
    {
        showProgress("\u6B63\u5728\u52A0\u8F7D...");
        unregisterMainReceiver();
        receiver = new KcBaseLibActivity.KcBroadcastReceiver();
        // The reply is expected as a broadcast carrying the same action string that is sent in the
        // request below.
        registerReceiver(receiver, new IntentFilter("com.kc.logic.sign_in_front"));
        String uid = PrefsStore.getStringPref(context, "PREFS_ID_OF_KC");
        // The stored password is sent as its MD5. The signature is the MD5 of uid, that hash and a
        // fixed suffix, joined in that order.
        String pwd = HashUtils.md5(PrefsStore.getStringPref(context, "PREFS_PASSWORD_OF_KC"));
        Intent intent = new Intent(context, CoreService.class);
        intent.putExtra("action", "com.kc.logic.sign_in_front");
        intent.putExtra("uid", uid);
        intent.putExtra("pwd", pwd);
        intent.putExtra("sign", HashUtils.md5((new StringBuilder(String.valueOf(uid))).append(pwd).append("SIGN_SALT_PLACEHOLDER").toString()));
        startService(intent);
    }

    protected void onKcReceive(Context receiverContext, Intent intent)
    {
        super.onKcReceive(receiverContext, intent);
        dismissProgress();
        // The first sign-in screen is the default. It is used when the result is not "0" or when
        // the reply cannot be parsed.
        Class screen = KcSigninFirstActivity.class;
        try
        {
            JSONObject json = new JSONObject(intent.getStringExtra("msg"));
            if ("0".equals(json.getString("result")))
            {
                // Header and explanation are saved only when the reply includes them; otherwise
                // the older stored values stay.
                if (json.has("sign_header"))
                    PrefsStore.putStringPref(context, "sign_header", json.getString("sign_header"));
                if (json.has("sign_explain"))
                    PrefsStore.putStringPref(context, "sign_explain", json.getString("sign_explain"));
                // A promotion flag of "true" takes priority and opens the third screen. Otherwise,
                // a sign count above 0 opens the second screen.
                if ("true".equals(json.optString("satisfy_promotion")))
                    screen = KcSigninThirdActivity.class;
                else if (json.optInt("sign_count") > 0)
                    screen = KcSigninSecondActivity.class;
            }
        }
        catch (Exception exception)
        {
            // A missing msg or invalid JSON is only logged, and the default screen still opens
            // below.
            Logger.logInfo(logTag, exception.toString());
        }
        startActivity(new Intent(context, screen));
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key is consumed by returning true and replaced by a confirm dialog. Its
        // positive button runs ExitConfirmListener, and its negative button only closes the
        // dialog.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            (new CustomDialog.Builder(context)).setTitle(R.string.exit_alter).setMessage(getString(R.string.quitask)).setPositiveButton("\u786E\u5B9A", new ExitConfirmListener(this)).setNegativeButton("\u53D6\u6D88", new CancelDialogListener(this)).create().show();
            return true;
        } else
        {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * VipClickListener also uses this as its log tag.
     */
    String logTag;
    String tagPrefix;
    private View.OnClickListener shareClickListener;
    private View.OnClickListener vipClickListener;
    private View.OnClickListener favouriteClickListener;
    private View.OnClickListener signInClickListener;
    private View.OnClickListener makeMoneyClickListener;
    private View.OnClickListener backupContactClickListener;
    private LinearLayout vipLayout;
    private LinearLayout shareLayout;
    private LinearLayout favouriteLayout;
    private LinearLayout signInLayout;
    private LinearLayout makeMoneyLayout;
    private LinearLayout backupContactLayout;
    private TextView backupPromptView;
}
