/*
 * Runs the adapter from start to end as the game would, taking the player's answers from system
 * properties. It initialises, logs in, buys, logs out, logs in and buys again, then quits,
 * printing each step. logIn fills the real-name form only when the adapter did not call back at
 * once, and the run stops when a login fails or the form is refused.
 */
package com.telnodex.channelflavor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.m3839.sdk.login.HykbLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

// The start: does the Unity game's part, and the player's, from system properties. It shows; it
// asserts nothing. mvn test -Dtest=UnityHostExample -Daccount=... -Dname=... -Did=...
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    private final ChannelAdapterKuaibao adapter = new ChannelAdapterKuaibao();
    /**
     * Set by loginCallback. A null value means no answer has come yet, which logIn reads as the
     * real-name form waiting.
     */
    private String login;
    private final ChannelAdapterMain.LoginCallback loginCallback = new ChannelAdapterMain.LoginCallback() {
        @Override
        public void onSuccess(String userId, String token) {
            login = "login success: " + userId;
        }

        @Override
        public void onFailure(String message) {
            login = "login failure: " + message;
        }
    };

    @Test
    public void run() throws InterruptedException {
        // Echoes every Android log line, including the Unity and WeChatPay messages, to standard
        // output.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChannelAdapterMain.ProductInfo product = new ChannelAdapterMain.ProductInfo();
        product.productId = System.getProperty("product", "gems");
        product.amount = System.getProperty("amount", "6");
        // ext is the value the tests expect to see in the WeChatPay order line.
        product.ext = System.getProperty("ext", "wx_gems");

        adapter.initKuaibao(activity);
        // A failed login ends the run, and nothing more is tried.
        if (!logIn(activity)) {
            return;
        }
        buy(activity, product);
        adapter.startLogout(activity);
        if (!logIn(activity)) {
            return;
        }
        buy(activity, product);
        adapter.quitGame(activity);
        System.out.println("activity finishing: " + activity.isFinishing());
    }

    private boolean logIn(Activity activity) throws InterruptedException {
        login = null;
        HykbLogin.chooseAccount(System.getProperty("account", "player1"));
        adapter.startLogin(activity, loginCallback);
        // If the callback already ran inside startLogin, a record existed. Otherwise the real-name
        // form is expected.
        if (login == null) {
            // Passing the latest dialog as previous makes awaitDialog wait for a newer one, so a
            // leftover purchase warning is not taken for the form.
            AlertDialog form = Player.awaitDialog(ShadowDialog.getLatestDialog());
            String name = System.getProperty("name", "张三");
            String idNumber = System.getProperty("id", "110105199003078035");
            System.out.println("real-name form: " + name + " " + idNumber + ", 确定");
            Player.fillRealName(form, name, idNumber);
            // Still no answer after submitting means the ID was refused. A fresh form and a toast
            // are expected, and the toast is printed before giving up.
            if (login == null) {
                Player.awaitDialog(form);
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
                return false;
            }
        }
        System.out.println(login);
        // A failure message gives false, which ends the run.
        return login.startsWith("login success");
    }

    private void buy(Activity activity, ChannelAdapterMain.ProductInfo product) {
        adapter.startPurchase(activity, product, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The latest dialog may be an old one already dismissed, so only a showing one, the
        // expected age warning, is confirmed.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + shadowOf(dialog).getTitle() + ", 确定");
            Player.confirm(dialog);
        }
    }
}
