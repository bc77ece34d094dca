/*
 * Tests the sign-in paths of LoginActivity against a freshly reset AppServer, reading results from
 * the default SharedPreferences and from the server's account records. Phone sign-in sends a code,
 * reads it back with server.smsCode, then waits for the next started activity. Password and WeChat
 * sign-in follow the same route, to MainActivity or, for an unregistered account, to
 * RegisterStepTwoActivity. Helpers type into fields, tap through Shop.tap, read the latest
 * dialog's message and collect a dialog's ListViews. The last test has the server issue a new
 * token for the same user, then shows the loopj client clearing the stored user when the old token
 * is refused.
 */
package com.miratec.xhqapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.miratec.standin.AppServer;
import com.miratec.xhqapp.data.LoginEntity;
import com.miratec.xhqapp.data.source.AppDisposableObserver;
import com.miratec.xhqapp.login.RegisterStepTwoActivity;
import com.miratec.xhqapp.webview.WebActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import cz.msebera.android.httpclient.Header;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in through LoginActivity, registration completion, and what an invalid token does on each client. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private AppServer server;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        server = AppServer.start();
        server.reset();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void screenNeedingAUserOpensLoginAndPhoneSignInStoresTheUser() {
        // A stored device token that has not been uploaded lets the test see it reach the server
        // after sign-in.
        prefs.edit().putString("device_token", "umeng-device-1").apply();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home header is inflated asynchronously, so the test waits for its first button
        // before tapping it.
        assertTrue(Ui.waitUntil(() -> main.findViewById(R.id.button0) != null, 5000));
        click(main, R.id.button0);
        // Nobody is signed in, so that button starts LoginActivity, and this intent is reused to
        // build it.
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        signInByPhone(login, "13800000001");
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        // The upload finishes after sign-in. The flag marks it done, and only then does the
        // account hold the device token.
        assertTrue(Ui.waitUntil(() -> prefs.getBoolean("device_token_uploaded", false), 5000));
        JsonObject account = server.account("1001");
        assertEquals("umeng-device-1", account.get("device_tokens").getAsString());
        assertEquals("1001", prefs.getString("uid", null));
        assertEquals(account.get("token").getAsString(), prefs.getString("token", null));
        assertTrue(prefs.getString("erweima", "").endsWith("erweima1001.png"));

        // Now signed in, the same button opens the web screen instead of login.
        click(main, R.id.button0);
        assertEquals(WebActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void passwordSignInFromThePushClickUploadsNoDeviceTokenTwice() {
        // With the uploaded flag already set, sign-in must not send the device token, so the
        // account has none.
        prefs.edit().putString("device_token", "umeng-device-2").putBoolean("device_token_uploaded", true).apply();
        LoginActivity login = startLogin();
        type(login, R.id.edit_username, "xhq001");
        type(login, R.id.edit_password, "123456");
        click(login, R.id.btn_password_login);
        assertTrue(Ui.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null, 5000));
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1001", prefs.getString("uid", null));
        assertNull(server.account("1001").get("device_tokens"));
    }

    @Test
    public void emptyFieldsWrongCodeWrongPasswordAndWechatAreRefusedWithAMessage() {
        LoginActivity login = startLogin();
        // These checks need no request, so their toasts are read at once without waiting.
        click(login, R.id.btn_login);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edit_phone, "13800000001");
        click(login, R.id.btn_login);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        sendCode(login, R.id.edit_phone, R.id.send_code, "13800000001");
        // The code was issued for another phone: the server refuses it with its message.
        type(login, R.id.edit_phone, "13800000002");
        type(login, R.id.edit_code, server.smsCode("13800000001"));
        click(login, R.id.btn_login);
        assertTrue(Ui.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));

        // The username field is still empty, so the password path refuses before any request.
        click(login, R.id.btn_password_login);
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edit_username, "xhq001");
        type(login, R.id.edit_password, "654321");
        click(login, R.id.btn_password_login);
        assertTrue(Ui.waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));

        // Without WeChat installed, a toast is shown, nothing is started, the screen stays open
        // and nobody is signed in.
        click(login, R.id.btn_wx_login);
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertFalse(((BaseApplication) login.getApplication()).isLogin());
    }

    @Test
    public void unregisteredAccountCompletesRegistrationAndLandsOnMain() {
        LoginActivity login = startLogin();
        signInByPhone(login, "13900000003");
        Intent toRegister = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterStepTwoActivity.class.getName(), toRegister.getComponent().getClassName());
        assertFalse("stored only once registered", prefs.contains("uid"));

        RegisterStepTwoActivity register = Robolectric.buildActivity(RegisterStepTwoActivity.class, toRegister).setup().get();
        // Confirming with nothing filled shows the city prompt in a dialog; tipShown dismisses it
        // so later dialogs become the latest one.
        click(register, R.id.sureButton);
        assertEquals("请选择所在城市", tipShown());
        sendCode(register, R.id.email, R.id.sendSmsButton, "13900000003");

        click(register, R.id.addressLayout);
        // The picker holds three lists, searched in layout order; items at positions 2, 1 and 1
        // are chosen before OK.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        List<ListView> lists = listViews(picker.getWindow().getDecorView(), new ArrayList<>());
        lists.get(0).performItemClick(null, 2, 2);
        lists.get(1).performItemClick(null, 1, 1);
        lists.get(2).performItemClick(null, 1, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the OK button posted, so the address text is set before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("广东省 深圳市 南山区", register.<TextView>findViewById(R.id.addressTextView).getText().toString());

        // The x prefix makes the code wrong, so the server refuses it.
        type(register, R.id.password, "x" + server.smsCode("13900000003"));
        click(register, R.id.sureButton);
        assertTrue(Ui.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
        type(register, R.id.password, server.smsCode("13900000003"));
        click(register, R.id.sureButton);
        assertTrue(Ui.waitUntil(() -> shadowOf(register).peekNextStartedActivity() != null, 5000));
        Intent toMain = shadowOf(register).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertNull("the server took the code", server.smsCode("13900000003"));
        // The new account's id is known only from what was stored.
        String uid = prefs.getString("uid", "");
        JsonObject account = server.account(uid);
        assertTrue(account.get("registered").getAsBoolean());
        assertEquals("13900000003", account.get("phone").getAsString());
        assertEquals("南山区", account.get("county").getAsString());
        assertEquals(account.get("token").getAsString(), prefs.getString("token", null));
    }

    /** WeChat's answer to 微信登录 (no transaction) reaches the open sign-in screen, which trades the code. */
    @Test
    public void wechatAnswerSignsInByOpenid() {
        // Openid 1002 has no registration and goes to RegisterStepTwoActivity; 1003 is registered,
        // goes to main, and its screen finishes.
        for (String openid : new String[]{"wx-openid-1002", "wx-openid-1003"}) {
            Intent start = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, start).setup();
            // Soiree.weixin builds the intent that carries WeChat's answer, with a code the server
            // issued for this openid.
            Intent back = Soiree.weixin(null, BaseResp.ErrCode.ERR_OK, server.weixinCode(openid));
            assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
            // SINGLE_TOP with REORDER_TO_FRONT sends the answer to the open LoginActivity instead
            // of starting a second one.
            assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, back.getFlags());
            // newIntent hands the answer to the running screen, as the system would.
            login.newIntent(back);
            assertTrue(Ui.waitUntil(() -> shadowOf(login.get()).peekNextStartedActivity() != null, 5000));
            Intent next = shadowOf(login.get()).getNextStartedActivity();
            assertEquals(openid.endsWith("1002") ? RegisterStepTwoActivity.class.getName() : MainActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(openid.endsWith("1003"), login.get().isFinishing());
        }
        // The last sign-in wins, so the stored token is account 1003's.
        assertEquals(server.account("1003").get("token").getAsString(), prefs.getString("token", null));
    }

    /**
     * A sign-in elsewhere expires the stored token: the loopj client, refused with code 1007, clears the
     * stored user, and signing in again from the push click works.
     */
    @Test
    public void expiredTokenOnLoopjClearsTheStoredUserWhoSignsInAgain() {
        LoginActivity login = startLogin();
        type(login, R.id.edit_username, "xhq001");
        type(login, R.id.edit_password, "123456");
        click(login, R.id.btn_password_login);
        assertTrue(Ui.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null, 5000));
        shadowOf(login).clearNextStartedActivities();
        AtomicReference<LoginEntity> elsewhere = new AtomicReference<>();
        // This second sign-in of the same user goes through the app client; the entity is kept
        // only so the wait knows the server answered.
        login.getAppClient().login("13800000001", "123456", new AppDisposableObserver<>(null, elsewhere::set));
        assertTrue(Ui.waitUntil(() -> elsewhere.get() != null, 5000));

        BaseApplication app = (BaseApplication) login.getApplication();
        RequestParams params = new RequestParams();
        params.put("user_id", app.getUid());
        params.put("token", app.getToken());
        AtomicReference<String> data = new AtomicReference<>();
        // loopj is called directly with the stored uid and token. onSuccess passes the body to
        // fetchData and records its result as text.
        AppClient.post("get_user_info", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                data.set(String.valueOf(AppClient.fetchData(login, responseString)));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                data.set("failure " + statusCode);
            }
        });
        assertTrue(Ui.waitUntil(() -> data.get() != null, 5000));
        // fetchData gives null for the refused token and toasts the message, and the stored uid
        // and token become empty strings, not removed keys.
        assertEquals("null", data.get());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs.getString("uid", null));
        assertEquals("", prefs.getString("token", null));

        // A fresh phone sign-in stores the account's current token.
        LoginActivity again = startLogin();
        signInByPhone(again, "13800000001");
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertEquals(server.account("1001").get("token").getAsString(), prefs.getString("token", null));
    }

    /** Started the way the push click starts it for a user who is not signed in. */
    private LoginActivity startLogin() {
        // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private void signInByPhone(LoginActivity login, String phone) {
        sendCode(login, R.id.edit_phone, R.id.send_code, phone);
        type(login, R.id.edit_code, server.smsCode(phone));
        click(login, R.id.btn_login);
        // Waiting for any started activity covers both outcomes, main or registration.
        assertTrue(Ui.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null, 5000));
    }

    private static void sendCode(android.app.Activity activity, int phoneField, int button, String phone) {
        type(activity, phoneField, phone);
        click(activity, button);
        // The toast that answers a send names the phone. String.valueOf keeps the wait from
        // throwing while there is no toast yet.
        assertTrue(Ui.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(phone), 5000));
    }

    /** Taps a view and runs what the tap posted (ButterKnife takes taps again only after that). */
    private static void click(android.app.Activity activity, int id) {
        Shop.tap(activity.findViewById(id));
    }

    private static void type(android.app.Activity activity, int id, String text) {
        activity.<EditText>findViewById(id).setText(text);
    }

    private static String tipShown() {
        // Dismissing the dialog leaves the next dialog as the latest one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.dismiss();
        return message;
    }

    /**
     * The search is depth-first with children in order, so lists come back in layout order; a
     * ListView's own children are not searched.
     */
    private static List<ListView> listViews(View view, List<ListView> found) {
        if (view instanceof ListView) {
            found.add((ListView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                listViews(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }
}
