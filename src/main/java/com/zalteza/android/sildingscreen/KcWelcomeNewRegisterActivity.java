/*
 * Manual registration screen with a phone-number field prefilled from the SIM, a register button
 * handled by RegisterClickListener, a button to the login screen and a link straight to the main
 * tab. Registration is started in CoreService by startRegisterService, which also registers a
 * receiver for the service's action. Results come back through sendMessageToHandler, whose MSG_*
 * codes onHandleMessage turns into progress, success and failure dialogs. An ungointo_forgetPwd
 * extra of 6 marks entry from password recovery. In that case the right title text and the try-it
 * link are hidden, and closing simply finishes the screen.
 */
package com.zalteza.android.sildingscreen;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hc.sql.R;
import com.zalteza.android.CustomDialog;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.KcBaseLibActivity;
import com.zalteza.android.KcUtil;
import com.zalteza.android.NetPhoneMainTab;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.CoreService;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.data2.SmsObserver;

/**
 * 欢迎引导页 用户注册页面
 */
public class KcWelcomeNewRegisterActivity extends KcBaseActivity {

    /**
     * Handler codes: the failure and success-dialog cases read their text from the "msg" key set
     * by sendMessageToHandler, and 101 is a separate countdown tick that reschedules itself.
     */
    static final int MSG_ALERT_DIALOG = 1;
    static final int MSG_FAILURE = 2;
    static final int MSG_SUCCESS_DIALOG = 3;
    static final int MSG_REGISTER_RESULT = 4;

    private String alertMessage = null;
    private TextView tryIntoView;

    Long lastRegisterTime;

    Long lastSendTime;

    /** 防连续点击 */
    boolean canClick = true;
    private Button registerButton;
    private Button voiceRegisterButton;
    /** 手机号码:记录输入的手机号码 */
    EditText phoneNumberEdit;

    /** 当前页面的入口模式 */
    private int entryMode = 1;
    /**
     * Seconds shown in the countdown text. Each 101 message lowers the count by one but never
     * below 1, and Back resets it to 30.
     */
    int countdownSeconds = 30;
    /**
     * 6 means the screen was opened from password recovery; the value is read once in onCreate
     * from ungointo_forgetPwd.
     */
    private int forgetPwdFlag = 0;

    /**
     * Static so that the static SmsHandler can reach them; onKcReceive sets both, and both message
     * 11 and onDestroy unregister the observer.
     */
    public static ContentResolver contentResolver;
    public static SmsObserver smsObserver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the views are built, because both the title setup below and
        // initRegisterViews branch on it.
        forgetPwdFlag = getIntent().getIntExtra("ungointo_forgetPwd", 0);
        setContentView(R.layout.kc_welcome_manual_register);

        initViews();

        titleText.setText("");
        if (forgetPwdFlag != 6) {// 找回密码不用有右面
            showRightText();
            rightText.setText("");
        }
        showLeftNav();
        initRegisterViews();

    }

    /** 初始化号码输入框、按钮和广播接收器 */
    private void initRegisterViews() {
        phoneNumberEdit = (EditText) this.findViewById(R.id.welcome_manual_number_etv);

        // Prefills the field only when the telephony service returns a number; getPhoneNumber is
        // called again for each use on these lines.
        if (getPhoneNumber() != null) {
            phoneNumberEdit.setText(getPhoneNumber().equals("0000000000") ? "" : getPhoneNumber());
        }
        styleEditText(phoneNumberEdit);

        // entryMode defaults to 1, the value that makes Back simply finish in onKeyDown.
        entryMode = getIntent().getIntExtra("", 1);
        registerButton = (Button) this.findViewById(R.id.welcome_manual_register_btn);
        registerButton.setVisibility(View.VISIBLE);
        registerButton.setOnClickListener(registerListener);

        voiceRegisterButton = (Button) this.findViewById(R.id.voice_register_btn);
        voiceRegisterButton.setVisibility(View.VISIBLE);
        voiceRegisterButton.setOnClickListener(voiceRegisterListener);

        // Lets another screen close this one by broadcasting this action; FinishReceiver finishes
        // the activity and onDestroy unregisters the receiver.
        registerReceiver(closeReceiver, new IntentFilter("com.close.register_activity_new_regiser"));
        tryIntoView = (TextView) this.findViewById(R.id.goTryInto);
        tryIntoView.setText(Html.fromHtml(""));
        tryIntoView.setOnClickListener(tryIntoListener);

        if (forgetPwdFlag == 6) {
            tryIntoView.setVisibility(View.GONE);
        }
    }

    /** 常规的注册处理 */
    private View.OnClickListener registerListener = new RegisterClickListener(this);

    /**
     * Despite the field name, this button opens the login screen with phoneRegFlag 0 through
     * ManualLoginListener.
     */
    View.OnClickListener voiceRegisterListener = new ManualLoginListener(this);

    BroadcastReceiver closeReceiver = new FinishReceiver(this);

    /** 关闭当前界面处理 */
    @Override
    protected void closeActivity() {
        // 从找回密码页面进入时直接关闭，否则返回到主界面
        if (forgetPwdFlag == 6) {
            finish();
        } else {
            Intent intent = new Intent();
            intent.setClass(context, NetPhoneMainTab.class);
            startActivity(intent);
            finish();
        }

    }

    /** 点击跳转到NetPhoneMainTab */
    private View.OnClickListener tryIntoListener = new MainTabClickListener(this);

    /** 跳入登录页面 */
    @Override
    protected void onSetup() {
        // Title-bar setup action: switches to the login screen, tagging the origin as ManualReg,
        // and finishes this one.
        Intent intent = new Intent(context, KcWelcomeNewLoginActivity.class);
        intent.putExtra("old_goin", "ManualReg");
        startActivity(intent);
        finish();
    }

    /** 注册成功 */
    public void showRegisterSuccess() {
        // 如果登录成功返回信息为有效String信息则进行显示
        if (PrefsStore.isAccountSaved(context) && AppConfig.registerMessage != null && AppConfig.registerMessage.trim().length() > 0) {
            // Uses the server's text only when an account is saved and that text is non-blank. A
            // saved account with blank text gets the default old-user message, and with no saved
            // account no dialog appears at all.
            KcUtil.showCancelableDialog(R.string.welcome_main_registersucc_title, AppConfig.registerMessage, 0, new ToMainDialogClickListener(),
                    context, getResources().getString(R.string.welcome_main_registersucc_gologin), new ToMainOnCancelListener());
        } else if (PrefsStore.isAccountSaved(context)) { // 如果用户已经登录成功,并且服务器没有返回有效文案则使用默认文案
            String message = getResources().getString(R.string.welcome_main_olduser);
            showSuccessDialog(message);
        }

    }

    /** 注册失败 */
    public void showRegisterFailure(String message) {
        // One button (FinishOnClickListener) only dismisses progress and keeps this screen; the
        // other (ToMainOnClickListener) moves to the main tab.
        KcUtil.showConfirmDialog(R.string.welcome_main_registerfailure_title, message, 0, new FinishOnClickListener(),
                new ToMainOnClickListener(), context, "", "");
    }

    /** 注册成功点击后跳转到主交互页 */
    private class ToMainDialogClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Any exception from starting the main tab is printed and swallowed, leaving this
            // screen open.
            try {
                Intent intent = new Intent();
                intent.setClass(context, NetPhoneMainTab.class);
                startActivity(intent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cancelling the success dialog leads to the main tab just like pressing its button does.
     */
    private class ToMainOnCancelListener implements DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialog) {
            try {
                Intent intent = new Intent();
                intent.setClass(context, NetPhoneMainTab.class);
                startActivity(intent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class ToMainOnClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                Intent intent = new Intent();
                intent.setClass(context, NetPhoneMainTab.class);
                startActivity(intent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showSuccessDialog(String message) {
        KcUtil.showCancelableDialog(R.string.welcome_main_registersucc_title, message, 0, new ToMainDialogClickListener(), context,
                getResources().getString(R.string.welcome_main_registersucc_gologin), new ToMainOnCancelListener());
    }

    /** 启动注册服务 */
    void startRegisterService(Bundle args) {
        // Runs before the new receiver for com.kc.logic.register is registered; that receiver is
        // stored in the inherited receiver field.
        this.unregisterMainReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.kc.logic.register");
        receiver = new KcBaseLibActivity.KcBroadcastReceiver();
        this.registerReceiver(receiver, filter);

        Intent intent = new Intent(this, CoreService.class);
        // The caller's bundle is passed unchanged as extras to the CoreService start intent.
        intent.putExtras(args);
        this.startService(intent);
    }

    /** 启动注册服务成功处理 */
    public void startRegisterWait() {
        // Each call starts a fresh thread that runs RegisterResultTask with this activity.
        Thread waitThread = new Thread(new RegisterResultTask(this));
        waitThread.start();
    }

    @Override
    protected void onKcReceive(Context context, Intent intent) {
        super.onKcReceive(context, intent);

        // Each registration broadcast starts watching the SMS content provider, descendants
        // included; SmsHandler stops the watch when it gets message 11.
        smsObserver = SmsObserver.getInstance(KcWelcomeNewRegisterActivity.this.context, new SmsHandler());
        contentResolver = this.getApplicationContext().getContentResolver();
        contentResolver.registerContentObserver(Uri.parse("content://sms"), true, smsObserver);
    }

    static class SmsHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            // 11 is the only message acted on; it unregisters the shared static observer.
            case 11:
                // 停止监听短信
                contentResolver.unregisterContentObserver(smsObserver);
                break;
            default:
                break;
            }
        }
    }

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {

        case MSG_ALERT_DIALOG:
            // Reads its text from the alertMessage field, not from the message's "msg" data.
            new CustomDialog.Builder(context).setTitle(R.string.lb_alter).setMessage(alertMessage)
                    .setPositiveButton("", new RegisterDialogDismissListener(this)).create().show();

            break;
        case MSG_FAILURE:
            // 模拟弹出注册失败窗
            dismissProgress();
            String errMsg = msg.getData().getString("msg");
            showRegisterFailure(errMsg);
            break;
        case MSG_SUCCESS_DIALOG:
            dismissProgress();
            String message = msg.getData().getString("msg");
            showSuccessDialog(message);
            break;
        case MSG_REGISTER_RESULT:
            dismissProgress();
            showRegisterSuccess();
            break;
        // Countdown tick: while a progress dialog exists, it updates the text and posts itself
        // again after 1000 ms, so ticks stop once progressDialog is null. E.g. 30 shows 29 after
        // the first tick and stays at 1 at the end.
        case 101:
            if (countdownSeconds > 1) {
                countdownSeconds--;
            }
            if (progressDialog != null) {
                progressDialog.setMessage("" + countdownSeconds + ")");
                this.activityHandler.sendEmptyMessageDelayed(101, 1000);
            }
            break;

        default:
            break;
        }
    }

    /**
     * 读取SIM的电话号码
     */
    public String getPhoneNumber() {
        Logger.logInfo("KcWelcomeMainActivity", "ServiceRegister.getPhoneNumber()...");

        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // getLine1Number can return null or an empty string when the SIM stores no number, so
        // callers must check the result.
        return tm.getLine1Number();
    }

    /**
     * Lets background threads hand a code and text to the UI thread; the text goes under "msg",
     * the key onHandleMessage reads for the failure and success dialogs.
     */
    void sendMessageToHandler(int what, String msg) {
        Message message = this.activityHandler.obtainMessage();
        message.what = what;
        Bundle data = new Bundle();
        data.putString("msg", msg);
        message.setData(data);
        this.activityHandler.sendMessage(message);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {

        if (closeReceiver != null) {
            unregisterReceiver(closeReceiver);
        }
        // Unregisters the static observer here as well, in case message 11 never arrived.
        if (smsObserver != null) {
            contentResolver.unregisterContentObserver(smsObserver);
        }
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first dismisses progress and resets the countdown to 30. With entryMode 1 or
        // password-recovery entry it just finishes; otherwise it opens the main tab with
        // isNormalFlow false first. The key event is still passed to the superclass afterwards.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            this.dismissProgress(); // 按下后退按钮后取消倒计时
            countdownSeconds = 30;
            if (entryMode == 1) {
                finish();
            } else if (forgetPwdFlag == 6) {
                finish();
            } else {
                Intent intent = new Intent(this.context, NetPhoneMainTab.class);
                intent.putExtra("isNormalFlow", false);
                startActivity(intent);
                this.finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }// end onkeydown

    private class FinishOnClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only dismisses progress, so the screen stays open for another attempt.
            dismissProgress();
        }
    }

}
