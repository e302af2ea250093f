package com.telnodex.channelflavor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.gov.antiaddiction.RealName;
import com.m3839.sdk.login.HykbLogin;
import com.tencent.wechat.pay.WeChatPay;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChannelAdapterKuaibaoTest {
    /**
     * A valid ID: the weighted sum of its first 17 digits is 238, 238 % 11 = 7, and
     * CHECK_CHARACTERS[7] is '5', its last character. Its birth date makes the holder an adult.
     */
    private static final String ADULT_ID = "110105199003078035";
    /**
     * Differs from ADULT_ID only in the check character, so the stub RealName's checksum fails and
     * it answers INVALID_INFO.
     */
    private static final String WRONG_ID = "110105199003078036";
    /**
     * Covers the X check character: the weighted sum is 178, 178 % 11 = 2, and CHECK_CHARACTERS[2]
     * is 'X'. The test expects the form's ID field to accept the typed X.
     */
    private static final String ADULT_ID_ENDING_IN_X = "11010519900307101X";

    private Activity activity;
    private ChannelAdapterKuaibao adapter;
    /**
     * Each callback adds exactly one entry, so a one-entry list shows the adapter called back
     * once.
     */
    private final List<String> logins = new ArrayList<>();
    private final ChannelAdapterMain.LoginCallback loginCallback = new ChannelAdapterMain.LoginCallback() {
        @Override
        public void onSuccess(String userId, String token) {
            logins.add("success " + userId + " " + token);
        }

        @Override
        public void onFailure(String message) {
            logins.add("failure " + message);
        }
    };

    @Before
    public void startChannel() {
        // These switches are static in the stubs. Every test therefore starts with WeChatPay
        // answering unpaid and RealName answering onSuccess, whatever an earlier test set.
        // RealName records are not cleared, and each test uses its own account name.
        WeChatPay.setPaying(false);
        RealName.setVerifying(false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new ChannelAdapterKuaibao();
        adapter.initKuaibao(activity);
    }

    private static List<String> log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private static String lastUnityMessage() {
        List<String> messages = log("Unity");
        // Needs at least one Unity message, otherwise get(-1) throws. Earlier messages, such as
        // the init one, stay in the log.
        return messages.get(messages.size() - 1);
    }

    private static ChannelAdapterMain.ProductInfo product() {
        ChannelAdapterMain.ProductInfo product = new ChannelAdapterMain.ProductInfo();
        product.productId = "gems";
        product.amount = "6";
        // The expected WeChatPay line is "order wx_gems 6", which shows that ext, not productId,
        // reaches the stub's productId argument. title and description stay null.
        product.ext = "wx_gems";
        return product;
    }

    // Logs in an account whose real-name record, with an adult's birth date, already exists.
    private void logInAdult(String account) {
        // The record is keyed "KB_" plus the account. With verifying off, the stub stores it and
        // answers onSuccess at once, so the callback bodies can stay empty.
        RealName.instance().startAuthentication("KB_" + account, "张三", ADULT_ID, new RealName.AuthenticationCallBack() {
            @Override
            public void onSuccess(String name) {
            }

            @Override
            public void onVerifing() {
            }

            @Override
            public void onFailed(int code) {
            }
        });
        // The record is made first and the account chosen next, so that startLogin finds the
        // record.
        HykbLogin.chooseAccount(account);
        adapter.startLogin(activity, loginCallback);
    }

    @Test
    public void initTellsUnity() {
        assertEquals(List.of("GSDKListener(Clone) OnInitSuccess kuaibao"), log("Unity"));
    }

    @Test
    public void loginWithRealNameRecordSucceedsAndLetsPurchasePastTheAgeCheck() {
        logInAdult("known");
        // The trailing space shows the token is the empty string; a null token would print "null".
        assertEquals(List.of("success known "), logins);
        adapter.startPurchase(activity, product(), null);
        // No dialog at all means neither the real-name form nor the age warning appeared.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void loginWithoutRecordAsksRealNameUntilItPasses() throws InterruptedException {
        HykbLogin.chooseAccount("newcomer");
        adapter.startLogin(activity, loginCallback);
        AlertDialog form = Player.awaitDialog(null);
        // The form is expected not to be cancelable, so it can't be dismissed without being
        // submitted.
        assertFalse(shadowOf(form).isCancelable());
        Player.fillRealName(form, "李四", WRONG_ID);
        // The refused ID should open a fresh form. Passing the first form makes awaitDialog wait
        // for a different dialog.
        AlertDialog again = Player.awaitDialog(form);
        assertEquals("信息有误", ShadowToast.getTextOfLatestToast());
        // A refused ID is not reported to the game as a login failure.
        assertTrue(logins.isEmpty());
        Player.fillRealName(again, "李四", ADULT_ID_ENDING_IN_X);
        assertEquals(List.of("success newcomer "), logins);
        adapter.startPurchase(activity, product(), null);
        // This ID also belongs to an adult, so the record made through the form lets the purchase
        // skip the age warning.
        assertEquals(List.of("order wx_gems 6"), log("WeChatPay"));
    }

    @Test
    public void pendingRealNameCheckIsQueriedAndCompletesLogin() throws InterruptedException {
        // The stub then stores the record but answers onVerifing. The adapter is expected to query
        // afterwards, and queryAuthentication finds the stored record and answers onSuccess.
        RealName.setVerifying(true);
        HykbLogin.chooseAccount("pending");
        adapter.startLogin(activity, loginCallback);
        Player.fillRealName(Player.awaitDialog(null), "王五", ADULT_ID);
        assertEquals(List.of("success pending "), logins);
    }

    @Test
    public void loginFailurePassesTheMessageOn() {
        // With no account chosen, the stub's login reports NO_ACCOUNT with the message "no account
        // chosen".
        HykbLogin.chooseAccount(null);
        adapter.startLogin(activity, loginCallback);
        assertEquals(List.of("failure no account chosen"), logins);
    }

    @Test
    public void purchaseUnder18IsRefused() {
        // No login has happened, so there is no birth date to check, and the purchase is expected
        // to be treated as under age.
        adapter.startPurchase(activity, product(), null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("健康消费提示", shadowOf(dialog).getTitle());
        Player.confirm(dialog);
        // The message has the form "0,<productId>,<reason>". Here the reason is age, and WeChatPay
        // is never reached.
        assertEquals("GSDKListener(Clone) OnPurchaseFail 0,gems,age", lastUnityMessage());
        assertTrue(log("WeChatPay").isEmpty());
    }

    @Test
    public void purchaseByAdultGoesThroughWeChatPay() {
        logInAdult("buyer");
        adapter.startPurchase(activity, product(), null);
        assertEquals(List.of("order wx_gems 6"), log("WeChatPay"));
        // By default the stub answers UNPAID, which should reach Unity as OnPurchaseFail with the
        // reason unpaid.
        assertEquals("GSDKListener(Clone) OnPurchaseFail 0,gems,unpaid", lastUnityMessage());
        WeChatPay.setPaying(true);
        adapter.startPurchase(activity, product(), null);
        assertEquals("GSDKListener(Clone) OnPurchaseSuccess 0,gems", lastUnityMessage());
    }

    @Test
    public void logoutTellsUnityAndQuitReleasesTheSdk() {
        adapter.startLogout(activity);
        assertEquals("GSDKListener(Clone) OnLogout success", lastUnityMessage());
        adapter.quitGame(activity);
        assertTrue(activity.isFinishing());
        logInAdult("after-quit");
        // The stub's releaseSDK clears its initialized flag, so this expected failure shows that
        // quitGame released the login SDK.
        assertEquals(List.of("failure SDK not initialized"), logins);
    }
}
