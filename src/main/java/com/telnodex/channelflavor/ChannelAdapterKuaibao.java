/*
 * Connects a Unity game to the Kuaibao login SDK and gates payments by the player's real-name age.
 * initKuaibao starts the SDK and registers the user listener, and startLogin stores the caller's
 * callback and opens the login, so initKuaibao must run first for results to be handled. After a
 * login succeeds, the user's real-name record is looked up. If there is none, a form that cannot
 * be dismissed asks for name and ID number until authentication passes, and only then does the
 * stored callback hear of success. The age from that record is shared with startPurchase, which
 * refuses minors and otherwise pays through the official adapter's WeChat path; init, purchase and
 * logout results go to the Unity object "GSDKListener(Clone)".
 */
package com.telnodex.channelflavor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.gov.antiaddiction.RealName;
import com.m3839.sdk.login.HykbLogin;
import com.m3839.sdk.login.bean.HykbUser;
import com.m3839.sdk.login.listener.HykbAntiListener;
import com.m3839.sdk.login.listener.HykbUserListener;
import com.m3839.sdk.login.listener.HykbV2InitListener;
import com.unity3d.player.UnityPlayer;
import com.telnodex.channeladapter.ChannelAdapterOfficial;

// 快爆渠道
public class ChannelAdapterKuaibao extends ChannelAdapterMain {
    private boolean isLoginIn = false;
    /**
     * Set by startLogin and read by the listener from initKuaibao, which reports every login
     * outcome through it.
     */
    private LoginCallback loginCallBack = null;
    private String TOKEN;
    private String NICKNAME;
    private String SSOID;
    private String paymentCallbackUrl;
    /**
     * Age in years; the login flow writes it from real-name callbacks and startPurchase reads it.
     */
    private int age = 0;
    @Override
    public void initKuaibao(final Activity activity){
        // On success, Unity's OnInitSuccess receives the channel name "kuaibao"; onFailed is
        // empty, so Unity gets no message when init fails.
        HykbLogin.init(activity, "33946", 1,new HykbV2InitListener(){
            //此回调表示初始化成功
            @Override
            public void onSucceed() {
                UnityPlayer.UnitySendMessage("GSDKListener(Clone)", "OnInitSuccess", "kuaibao");
            }
            // 此回调表示初始化失败
            @Override
            public void onFailed(int code, String msg) {
            }
        });
        // A single listener handles all later login results, so it has to be in place before
        // startLogin calls HykbLogin.login.
        HykbLogin.setUserListener(new HykbUserListener() {

            //监听登录成功回调
            @Override
            public void onLoginSucceed(final HykbUser user) {
                // If startLogin has not stored a callback yet, a login success is dropped and no
                // real-name check runs.
                if(loginCallBack != null)
                {
                    // The record key is "KB_" plus the SDK user id, so user 123 becomes "KB_123";
                    // ShowRealNameWindow builds the same key so that lookup and authentication use
                    // one record.
                    String userKey = "KB_" + user.getUserId();
                    RealName.instance().getRealName(userKey, new RealName.realNameCallBack() {
                        @Override
                        public void onSuccess(String name,String age_stamp) {
                            // age is only assigned from the real-name lookup, here or in readAge;
                            // until then it stays 0, and startPurchase treats 0 as under 18 and
                            // refuses payment.
                            age = RealName.instance().getAgeFromStamp(age_stamp);
                            // The SDK user id goes to the caller with an empty string as the
                            // second argument.
                            loginCallBack.onSuccess(user.getUserId(), "");
                            Log.d("🍂", "onLoginSucceed age: " + age );
                        }

                        @Override
                        public void onFailed(int code) {

                            // Any failure code from the lookup leads to the form; the sleep runs
                            // on a worker thread so the main thread stays free, and the form is
                            // then built on the main looper because Android views must be created
                            // there.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // 延迟一秒
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    // 切换到主线程显示实名认证窗口
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ShowRealNameWindow(user.getUserId(), activity);
                                        }
                                    });
                                }
                            }).start();
                        }
                    });

                }

            }

            // Builds a form with no cancel button that the user cannot cancel, so the only way
            // past it is an authentication pass; the OK button closes it, and each failed attempt
            // opens a new, empty form.
            private void ShowRealNameWindow(String userID, final Activity activity){
                // 创建自定义的视图，
                LinearLayout layout = new LinearLayout(activity);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setPadding(50, 40, 50, 10); // 设置内边距

                // 添加姓名和身份证号的 EditText
                final EditText nameInput = new EditText(activity);
                nameInput.setHint("姓名");
                layout.addView(nameInput);
                final EditText idInput = new EditText(activity);
                idInput.setHint("身份证号");
                idInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS); // 数字，末位可为 X
                layout.addView(idInput);
                // 创建 AlertDialog
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("实名认证");
                builder.setView(layout);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, int i) {
                        // The typed text is sent as is, with no trimming or format check, and
                        // startAuthentication's result decides whether it is accepted.
                        String name = nameInput.getText().toString();
                        String id = idInput.getText().toString();
                        String userKey = "KB_" + userID;
                        RealName.instance().startAuthentication(userKey,name, id, new RealName.AuthenticationCallBack() {
                            @Override
                            public void onSuccess(String name) {
                                dialogInterface.dismiss();
                                // Login is reported as successful only after authentication
                                // passes, with age read from the new record.
                                readAge(userKey);
                                // This form is reached only from the login-success branch that
                                // already checked loginCallBack for null.
                                loginCallBack.onSuccess(userID, "");
                                Log.d("🍂", "onLoginFailed onSuccess: " + age);

                            }
                            @Override
                            public void onVerifing() {
                                // The outer callback is kept in a local because inside the
                                // anonymous query callback "this" would mean the inner object.
                                final RealName.AuthenticationCallBack authentication = this;
                                // While verification is pending, the result is queried once and handed
                                // to this callback: a pass completes the login, anything else reopens
                                // the form.
                                RealName.instance().queryAuthentication(userKey, new RealName.AuthenticationCallBack() {
                                    @Override
                                    public void onSuccess(String name) {
                                        authentication.onSuccess(name);
                                        Log.d("🍂", "onLoginFailed onSuccess: " + age);
                                    }

                                    @Override
                                    public void onVerifing() {
                                        Log.d("🍂", "onLoginFailed onVerifing: " + age);
                                        // A second pending answer becomes failure code 0, so each
                                        // submission queries at most once and then falls back to
                                        // the form.
                                        authentication.onFailed(0);
                                    }

                                    @Override
                                    public void onFailed(int code) {
                                        Log.d("🍂", "onLoginFailed onFailed: " + age);
                                        authentication.onFailed(code);
                                    }
                                });
                            }

                            @Override
                            public void onFailed(int code) {
                                // Each failed submission shows "信息有误" after the delay and rebuilds
                                // the form, so the user retypes both fields, with no limit on
                                // attempts.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 延迟一秒
                                        try {
                                            Thread.sleep(1000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }

                                        // 切换到主线程显示Toast
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(activity, "信息有误", Toast.LENGTH_LONG).show();
                                                ShowRealNameWindow(userID,activity);
                                            }
                                        });
                                    }
                                }).start();
                            }
                        });
                    }
                });

                // Creating or showing the dialog can throw if the activity's window is gone; the
                // exception is only logged, and then neither success nor failure reaches
                // loginCallBack.
                try{
                    AlertDialog dialog = builder.create();
                    dialog.setCancelable(false);
                    dialog.show();
                }catch (Exception e){
                    Log.d("🍂","onLoginFailed ageqqexce: " + e.toString());
                }

            }

            // Reads age from the user's real-name record, so that startPurchase lets an adult pay.
            private void readAge(String userKey){
                // If this lookup fails, age keeps its previous value.
                RealName.instance().getRealName(userKey, new RealName.realNameCallBack() {
                    @Override
                    public void onSuccess(String name,String age_stamp) {
                        age = RealName.instance().getAgeFromStamp(age_stamp);
                    }

                    @Override
                    public void onFailed(int code) {
                    }
                });
            }

            //监听登录失败回调
            @Override
            public void onLoginFailed(int code, String msg) {
                // Code 2005 is not passed on; every other failure hands the SDK message to
                // onFailure.
                if(code != 2005) {
                    if (loginCallBack != null) {
                        loginCallBack.onFailure(msg);
                    }
                }
            }

            //监听切换用户回调
            @Override
            public void onSwitchUser(HykbUser user) {
            }
        });

    }
    /**
     * The anti-addiction listener is set after login has been started, and its handler does
     * nothing with the code or message.
     */
    @Override public void startLogin(Activity activity, LoginCallback loginCallback){
        loginCallBack = loginCallback;
        HykbLogin.login(activity);
        HykbLogin.setAntiListener(new HykbAntiListener() {
            @Override
            public void onAnti(int code, final String message) {
            }
        });
    }
    @Override public void queryPurchase(Activity activity, CheckPayCallback checkPayCallback){

    }
    @Override public void startPurchase(final Activity activity, ProductInfo productInfo, PayCallback payCallback){
        // For an age of 17 and product "gem100", the user sees the notice, and only after pressing
        // OK does Unity receive OnPurchaseFail with "0,gem100,age".
        if(age < 18){
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("健康消费提示");
            builder.setMessage("您当前为未成年人帐号，无法使用充值相关功能");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    UnityPlayer.UnitySendMessage("GSDKListener(Clone)", "OnPurchaseFail", "0," + productInfo.productId + "," +"age");
                }
            });
            builder.create();
            builder.show();
            return;
        }
        try{
            Integer.parseInt(productInfo.amount);
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        // The request is copied into the official adapter's ProductInfo, with productId taken from
        // the caller's ext field and ext set to "0"; the caller's own productId appears only in
        // the Unity messages.
        com.telnodex.channeladapter.ChannelAdapterMain.ProductInfo _productInfo = new com.telnodex.channeladapter.ChannelAdapterMain.ProductInfo();
        _productInfo.productId = productInfo.ext;
        _productInfo.amount = productInfo.amount;
        _productInfo.title = productInfo.title;
        _productInfo.description = productInfo.description;
        _productInfo.ext = "0";
        ChannelAdapterOfficial channelAdapterOfficial = new ChannelAdapterOfficial();
        try{
            // Payment goes through WeChat on a new ChannelAdapterOfficial; success sends
            // "0,gem100" to OnPurchaseSuccess and failure sends "0,gem100,<error>" to
            // OnPurchaseFail, using the caller's productId.
            channelAdapterOfficial.pay(ChannelAdapterOfficial.PayPlatform.Wechat, activity, _productInfo , new com.telnodex.channeladapter.ChannelAdapterMain.OfficalPayCallback() {
                @Override
                public void onSuccess(com.telnodex.channeladapter.ChannelAdapterMain.ProductInfo paidInfo, int callbackInfo, String secondInfo)
                {
                    UnityPlayer.UnitySendMessage("GSDKListener(Clone)", "OnPurchaseSuccess", "0,"+productInfo.productId );
                }
                @Override
                public void onFailure(com.telnodex.channeladapter.ChannelAdapterMain.ProductInfo paidInfo,String errorMessage)
                {
                    UnityPlayer.UnitySendMessage("GSDKListener(Clone)", "OnPurchaseFail", "0," + productInfo.productId + "," + errorMessage);
                }
            });
        }catch (Exception e){
            // A thrown exception is only logged, so Unity gets neither a success nor a failure
            // message for that purchase.
            Log.d("🍂","kuaibao purchase " + e.toString());
        }
    }
    @Override public void startLogout(Activity activity){
        HykbLogin.logout(activity);
        // OnLogout "success" is sent right after logout is requested, without waiting for any SDK
        // result.
        UnityPlayer.UnitySendMessage("GSDKListener(Clone)", "OnLogout", "success");
    }
    @Override public void quitGame(Activity activity){
        // Releases the SDK, then finishes this activity and those below it in the task that share
        // its affinity.
        HykbLogin.releaseSDK();
        activity.finishAffinity();
    }
}
