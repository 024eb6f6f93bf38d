/*
 * Shows the recharge screen for the stored account and the amount passed in the launching intent,
 * and turns each payment tile into a click handler that either opens KcRechargeAll or asks
 * CoreService for an order. Alipay and UnionPay clicks go through startPayment, which builds a
 * signed bundle, then startPaymentService, which registers a receiver for the two order actions
 * before starting the service. The service's reply comes back through onKcReceive, which parses
 * the JSON and hands the order to AlipayCaller or the UnionPay plugin. Results from the payment
 * screen arrive in onActivityResult, and failures posted as message 3 end in onHandleMessage,
 * which closes the pay dialog and shows the text.
 */
package com.zalteza.android.recharge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hc.sql.R;
import com.zalteza.android.CustomDialog;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.KcBaseLibActivity;
import com.zalteza.android.KcUtil;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.CoreService;
import com.zalteza.android.base.PrefsStore;
import org.json.JSONException;
import org.json.JSONObject;
import com.zalteza.android.data2.HashUtils;
import com.zalteza.android.base.NetworkTools;
import com.zalteza.android.dialer.CallHelper;
import com.zalteza.android.recharge.alipay.AlipayCaller;
import com.zalteza.android.recharge.alipay.AlipayChecker;
import com.zalteza.android.recharge.alipay.DialServiceListener;
import com.zalteza.android.recharge.alipay.ExitListener;
import com.zalteza.android.recharge.alipay.ExitRetryListener;
import com.zalteza.android.recharge.alipay.OpenBalanceListener;
import com.zalteza.android.ui.CustomTextView;
import com.unionpay.UPPayAssistEx;

/**
 * The outer class and its inner listeners share state: click handlers open orderProgressDialog and
 * call startPayment, while the receive path closes that dialog and opens or closes
 * payProgressDialog.
 */
public class KcRechargeMain extends KcBaseActivity {

    LinearLayout mobileLayout;
    LinearLayout unicomLayout;
    LinearLayout teleLayout;
    LinearLayout alipayLayout;
    LinearLayout unionPayLayout;
    LinearLayout sqCardLayout;
    TextView accountValue;
    String accountId;
    TextView moneyValue;
    private String money;
    private Button customerButton;
    private Button callButton;
    ImageView hideImage;
    private LinearLayout hideLayout;
    private TextView chargeInfoView;
    CustomTextView chargeInfoText;
    private Button moreInfoButton;
    private LinearLayout moreInfoLayout;

    Context activityContext = this;

    /**
     * Set only from a successful Alipay order reply in onKcReceive.
     */
    private String orderId = null;
    /**
     * Shown once the Alipay call succeeds; dismissPayDialog nulls it, so repeated dismiss calls do
     * nothing.
     */
    private ProgressDialog payProgressDialog = null;
    /**
     * Opened by a click before startPayment and dismissed when any reply arrives; it is never
     * nulled, so a later reply dismisses the last dialog shown.
     */
    private ProgressDialog orderProgressDialog;
    private Activity activity = this;
    /**
     * Set when the service starts; onKcReceive reports the time since then in milliseconds.
     */
    private Long startTime = 0L;

    /**
     * Passed as the mode argument to UPPayAssistEx.startPay.
     */
    private String tnMode = "00";
    int payStatus = 0;

    /**
     * Given to AlipayCaller and to the result dialog listeners, so their callbacks come back to
     * this activity.
     */
    private RechargeHandler handler = new RechargeHandler(this);

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired or the
     * unregister call fails.
     */
    BroadcastReceiver payReceiver = new ChargeInfoReceiver(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 请求竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.kc_charge_main);
        /* 注册广播接收器事件 */
        IntentFilter inf = new IntentFilter();
        // Only this action reaches payReceiver; the order replies use a separate receiver
        // registered in startPaymentService.
        inf.addAction("com.zalteza.android.payinfoupdate");
        registerReceiver(payReceiver, inf);

        accountValue = (TextView) findViewById(R.id.accountValue);
        // startPayment signs with this value, so it must be read before any tile can be clicked.
        accountId = PrefsStore.getStringPref(activityContext, "PREFS_ID_OF_KC");
        accountValue.setText(accountId);

        moneyValue = (TextView) findViewById(R.id.moneyValue);
        Intent intent = getIntent();
        // The amount comes only from the launching intent and is captured by each listener built
        // below, so changing the field later does not reach them.
        money = intent.getStringExtra("money");
        moneyValue.setText(money);

        setupRechargeOptions(money);
        hideImage = (ImageView) findViewById(R.id.hideImage);
        hideLayout = (LinearLayout) findViewById(R.id.hideLayout);
        hideLayout.setOnClickListener(new HideLayoutClickListener(this));
        initChargeInfoViews();

        String service_phone = PrefsStore.getStringPref(activityContext, "service_phone");
        // A missing or empty preference falls back to the fixed number, so both call buttons
        // always get a number to dial.
        if (service_phone == null || "".equals(service_phone)) {
            service_phone = "075500000000";
        }

        customerButton = (Button) this.findViewById(R.id.customerbutton);
        callButton = (Button) this.findViewById(R.id.callbutton);
        customerButton.setOnClickListener(new CallClickListener(service_phone));
        // Both buttons dial the same number; only the customer button shows it as text.
        callButton.setOnClickListener(new CallClickListener(service_phone));
        customerButton.setText("客服热线："+service_phone);

        showLeftNav();
    }

    /**
     * Each tile gets its own listener bound to the amount and one entry of AppConfig.codeSequence;
     * entries 3 and 4 lead to startPayment, and every other entry opens KcRechargeAll.
     */
    public void setupRechargeOptions(String money) {

        mobileLayout = (LinearLayout) findViewById(R.id.charge_mobile);
        mobileLayout.setOnClickListener(new RechargeClickListener(money, AppConfig.codeSequence[0]));

        sqCardLayout = (LinearLayout) findViewById(R.id.charge_sqCard);
        sqCardLayout.setOnClickListener(new RechargeClickListener(money, AppConfig.codeSequence[5]));

        unicomLayout = (LinearLayout) findViewById(R.id.charge_unicom);
        unicomLayout.setOnClickListener(new RechargeClickListener(money, AppConfig.codeSequence[1]));

        teleLayout = (LinearLayout) findViewById(R.id.charge_tele);
        teleLayout.setOnClickListener(new RechargeClickListener(money, AppConfig.codeSequence[2]));

        alipayLayout = (LinearLayout) findViewById(R.id.charge_zhifubao);
        alipayLayout.setOnClickListener(new RechargeClickListener(money, AppConfig.codeSequence[3]));

        unionPayLayout = (LinearLayout) findViewById(R.id.charge_unionpay);
        // The UnionPay tile is made visible here whatever the layout sets.
        unionPayLayout.setVisibility(View.VISIBLE);
        unionPayLayout.setOnClickListener(new RechargeClickListener(money, AppConfig.codeSequence[4]));
    }

    public void initChargeInfoViews() {
        chargeInfoText = (CustomTextView) findViewById(R.id.ChargeInfoText);
        chargeInfoView = (TextView) findViewById(R.id.chargeinformation1);
        moreInfoButton = (Button) findViewById(R.id.chargeMoreInfo);
        moreInfoLayout = (LinearLayout) findViewById(R.id.recharge_more);
        moreInfoLayout.setOnClickListener(new FavourableClickListener(this));
        moreInfoButton.setOnClickListener(new MoreInfoClickListener(this));
        // titleText and backButton are used only after initViews has run, so that call must come
        // first.
        initViews();
        titleText.setText("充值");

        String payInfo = KcUtil.getPayInfo(activityContext);

        // A missing or empty pay info leaves the more-info button as the layout has it and passes
        // an empty string on; any other text makes the button visible.
        if (payInfo == null || "".equals(payInfo))
            payInfo = "";
        else
            moreInfoButton.setVisibility(View.VISIBLE);

        CallHelper.bindHintText(chargeInfoView, chargeInfoText, payInfo);

        backButton.setVisibility(View.GONE);
    }

    class RechargeClickListener implements android.view.View.OnClickListener {
        final KcRechargeMain owner = KcRechargeMain.this;
        private String money;
        private int payType;

        /**
         * The type is compared with AppConfig.codeSequence entries, not with a fixed number, so
         * the routing follows that array.
         */
        public RechargeClickListener(String money, int type) {
            this.money = money;
            this.payType = type;
        }

        @Override
        public void onClick(View v) {
            // Checks run in order: network, then login, then payment type; with no network a
            // dialog offers the wireless settings and nothing else runs.
            if (!NetworkTools.isNetworkConnected(activityContext)) {
                showConfirmDialog("未连接网络，马上检查网络设置吧！", new WirelessSettingsListener(this),
                        new DialogDismissNoOpListener(this), activityContext);
                return;
            }

            // If ensureLoggedIn returns false the click does nothing more here.
            if (ensureLoggedIn(R.string.rechange_login)) {
                if (AppConfig.codeSequence[3] == payType) {
                    AlipayChecker alipayChecker = new AlipayChecker(activityContext);
                    // When the Alipay app is missing, the user is prompted to install it and no
                    // order is requested.
                    if (!alipayChecker.isInstalled()) {
                        alipayChecker.promptInstall();
                        return;

                    } else {
                        orderProgressDialog = ProgressDialog.show(activityContext, null, "正在请求生成订单，请稍候...", false, true);
                        // Clicks always ask for goods type 2 and quantity 1.
                        startPayment(money, payType, 2, 1);
                    }
                } else if (AppConfig.codeSequence[4] == payType) {
                    orderProgressDialog = ProgressDialog.show(activityContext, null, "正在请求生成订单，请稍候...", false, true);
                    startPayment(money, payType, 2, 1);
                } else {
                    // Every type other than entries 3 and 4 is handed to KcRechargeAll with the
                    // type and amount as extras.
                    Intent intent = new Intent();
                    intent.putExtra("mmMoneyType", payType);
                    intent.putExtra("money", money);
                    intent.setClass(activityContext, KcRechargeAll.class);
                    startActivity(intent);
                    return;
                }

            }
            return;
        }
    }

    private class CallClickListener implements android.view.View.OnClickListener {

        private String phone = "";

        public CallClickListener(String phone) {
            this.phone = phone;
        }

        @Override
        public void onClick(View view) {
            String balance = PrefsStore.getStringPref(activityContext, "BASICBALANCE");
            if (balance != null && !balance.equals("")) {
                Float.parseFloat(balance);
            }

            // ACTION_DIAL opens the dialer with the number filled in and leaves the user to place
            // the call.
            Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phone));
            startActivity(intent);

        }
    }

    /**
     * 文本不为空时弹出确认/取消对话框
     */
    private void showConfirmDialog(String text, DialogInterface.OnClickListener positiveListener,
            DialogInterface.OnClickListener negativeListener, final Context context) {
        if (text == null || "".equals(text)) {
            return;
        }
        // Both buttons run the caller's listeners, so the dialog itself takes no action beyond
        // closing.
        new CustomDialog.Builder(context).setTitle(R.string.alipay_strng12).setMessage(text)
                .setPositiveButton("确定", positiveListener).setNegativeButton("取消", negativeListener)
                .createWithMessageStyle("Gravity.CENTER_VERTICAL", 18.0f).show();
    }

    /**
     * Both branches fill the same keys and differ in the action string and card fields; the action
     * chosen decides which broadcast the reply comes back on.
     */
    public void startPayment(String money, int payType, int goodsType, int buynum) {

        // The sign is the MD5 of the account id joined to a fixed suffix, so it stays the same for
        // an account across calls.
        String checkToken = HashUtils.md5(accountId + "SIGN_KEY_PLACEHOLDER");

        String action = "";
        // Any payType other than codeSequence[3] takes the UnionPay action, including types this
        // activity never sends here.
        if (payType == AppConfig.codeSequence[3]) {

            String cardNo = "12345678912345678";
            String cardPwd = "123456789123456789";
            action = "com.kc.logic.rechargealipay";
            Bundle bundle = new Bundle();
            bundle.putString("action", action);
            bundle.putString("src", "36");
            bundle.putString("kcid", accountId);
            bundle.putString("paytype", payType + "");
            bundle.putString("goodstype", goodsType + "");
            bundle.putString("money", money);
            bundle.putString("cardno", cardNo);
            bundle.putString("cardpwd", cardPwd);
            bundle.putString("buynum", buynum + "");
            bundle.putString("sign", checkToken);
            startPaymentService(bundle);
        } else {

            String cardNo = "9876543210123456789";
            String cardPwd = "9876543210123456789";
            action = "com.kc.logic.UnionPay";
            Bundle bundle = new Bundle();
            bundle.putString("action", action);
            bundle.putString("src", "36");
            bundle.putString("kcid", accountId);
            bundle.putString("paytype", payType + "");
            bundle.putString("goodstype", goodsType + "");
            bundle.putString("money", money);
            bundle.putString("cardno", cardNo);
            bundle.putString("cardpwd", cardPwd);
            bundle.putString("buynum", buynum + "");
            bundle.putString("sign", checkToken);
            startPaymentService(bundle);
        }

    }

    public void startPaymentService(Bundle bundle) {
        // The old receiver is dropped and a new one registered for both order actions before the
        // service starts, so the reply broadcast already has a listener.
        unregisterMainReceiver();

        IntentFilter inf = new IntentFilter();
        inf.addAction("com.kc.logic.rechargealipay");
        inf.addAction("com.kc.logic.UnionPay");
        receiver = new KcBroadcastReceiver();
        registerReceiver(receiver, inf);

        Intent intent = new Intent(this, CoreService.class);
        intent.putExtras(bundle);
        startService(intent);
        // startTime is set after startService; the event sent next gets the time in seconds, while
        // onKcReceive reports a difference in milliseconds.
        startTime = System.currentTimeMillis();
        AppConfig.sendTimedEvent(1062, System.currentTimeMillis() / 1000);
    }

    @Override
    protected void onKcReceive(Context context, Intent intent) {
        Message msg = KcBaseLibActivity.activityHandler.obtainMessage();
        Bundle data = new Bundle();
        try {
            String responseText = intent.getStringExtra("msg");
            long time = System.currentTimeMillis();
            // The elapsed time is the receive time minus startTime, for example 1500 when the
            // reply comes 1.5 seconds after the service was started.
            AppConfig.sendTimedEvent(2063, time - startTime);
            if (orderProgressDialog != null) {
                orderProgressDialog.dismiss();
            }

            // An empty or blank reply shows the failure text and returns before any JSON parsing.
            if (responseText == null || responseText.trim().length() == 0) {
                dismissPayDialog();
                helper.show("订单编号生成失败 ", Toast.LENGTH_SHORT);
                return;
            }

            // Text that is not valid JSON throws here into the outer catch, which posts message 3
            // for onHandleMessage to show.
            JSONObject response = new JSONObject(responseText);
            if ("com.kc.logic.rechargealipay".equals(intent.getAction())) {
                try {
                    // Only a result of "0" counts as success; any other value closes the pay
                    // dialog and asks the user to retry.
                    if ("0".equals(response.getString("result"))) {
                        orderId = response.getString("orderid");
                        if (orderId != null && orderId.trim().length() > 0) {
                            String orderInfo = response.getString("queryString");
                            AlipayCaller alipayCaller = new AlipayCaller();
                            // The flag returned by AlipayCaller.pay decides whether the paying
                            // dialog opens or a call-failed toast is shown.
                            boolean alipayFlag = alipayCaller.pay(orderInfo, handler, 1, activity);

                            if (alipayFlag) {
                                dismissPayDialog();
                                payProgressDialog = ProgressDialog.show(activityContext, null, "正在支付", false, true);
                            } else {
                                helper.show("支付宝程序调用失败 ", Toast.LENGTH_SHORT);
                            }
                        }
                        // Message 4 is posted after every "0" result, even when the order id is
                        // blank and Alipay was not called.
                        msg.what = 4;
                        msg.setData(data);
                        KcBaseLibActivity.activityHandler.sendMessage(msg);
                    } else {
                        dismissPayDialog();
                        helper.show("订单编号生成失败，请稍后重试！", Toast.LENGTH_SHORT);
                    }
                } catch (JSONException e) {
                    helper.show("支付失败 ", Toast.LENGTH_SHORT);
                    e.printStackTrace();
                }
            } else if ("com.kc.logic.UnionPay".equals(intent.getAction())) {
                try {
                    if ("0".equals(response.getString("result"))) {
                        String tnString = response.getString("tn");
                        // A blank tn with a "0" result does nothing at all, not even a toast.
                        if (tnString != null && tnString.trim().length() > 0) {
                            dismissPayDialog();
                            // 通过银联插件发起支付，返回 -1 或 2 时需要安装插件
                            int ret = UPPayAssistEx.startPay(activity, null, null, tnString, tnMode);

                            // Any other return code only tells the user to follow the plugin's
                            // prompts.
                            if (ret == -1
                                    || ret == 2) {
                                Toast.makeText(activityContext, "正在安装银联控件...", Toast.LENGTH_SHORT).show();
                                UPPayAssistEx.installUPPayPlugin(activityContext);
                            } else {
                                Toast.makeText(activityContext, "请根据提示完成支付...", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        dismissPayDialog();
                        helper.show("订单编号生成失败，请稍后重试！", Toast.LENGTH_SHORT);
                    }

                } catch (JSONException e) {
                    helper.show("支付失败 ", Toast.LENGTH_SHORT);
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            data.putString("msgString", "请求失败，请稍后再试！！");
            msg.what = 3;
            msg.setData(data);
            KcBaseLibActivity.activityHandler.sendMessage(msg);
        }

    }

    /**
     * Exceptions from dismiss are caught and printed so the callers, all on the receive and
     * message paths, go on running.
     */
    void dismissPayDialog() {
        try {
            if (payProgressDialog != null) {
                payProgressDialog.dismiss();
                payProgressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Nothing happens when the payment screen returns without data.
        if (data != null) {
            Bundle bundle = data.getExtras();

            String pay_result = bundle.getString("pay_result");

            // The result is compared ignoring case; "success" offers balance lookup or exit
            // through listeners that post to the handler.
            if (pay_result.equalsIgnoreCase("success")) {
                showConfirmDialog("支付成功", getString(R.string.alipay_strng1), "查询余额", "直接返回",
                        new OpenBalanceListener(handler), new ExitListener(handler));
            } else {
                // "fail" and "cancel" each get their own text, and any other value gets the
                // failure dialog with an empty message.
                String info = "";
                if (pay_result.equalsIgnoreCase("fail")) {
                    info = "支付失败！";
                } else if (pay_result.equalsIgnoreCase("cancel")) {
                    info = "您中途取消了支付，如果有疑问请及时联系我们客服。";
                }
                showConfirmDialog("支付失败", info, "联系客服", "直接返回", new DialServiceListener(handler),
                        new ExitRetryListener(handler));

            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only payReceiver is unregistered here; the order receiver is handled through
        // unregisterMainReceiver when a new payment starts.
        unregisterReceiver(payReceiver);
    }

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        // Only message 3, posted by onKcReceive's catch with a msgString extra, is handled here;
        // all messages first go to the base class.
        if (msg.what == 3) {
            dismissPayDialog();
            helper.show(msg.getData().getString("msgString"), Toast.LENGTH_SHORT);
        }
    }
}
