/*
 * Robolectric tests of sign-in: the login chooser, phone login by SMS code, the answers WeChat
 * sends back (built by Soiree.weixin), and the screens that bind a phone or WeChat to an account,
 * including the screen that picks which of two accounts survives. Tests drive each screen by
 * clicking its views and read the code the server sent through server.smsCode. A screen started
 * for a result is taken with started(), and its result is later handed back to the starter with
 * receiveResult. Every LoginActivity made through login(Intent) is kept in logins so
 * stopCountdowns can end it after the test.
 */
package com.miratec.xhqapp;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.miratec.soiree.account.Account;
import com.miratec.soiree.account.AccountManager;
import com.miratec.soiree.activity.BindActivitty;
import com.miratec.soiree.activity.BindWeixinActivity;
import com.miratec.soiree.activity.ChooseAccountActivity;
import com.miratec.soiree.activity.LoginActivity;
import com.miratec.soiree.activity.LoginChooserActivity;
import com.miratec.soiree.activity.MainActivity;
import com.miratec.soiree.activity.MessageActivity;
import com.miratec.standin.AppServer;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.miratec.xhqapp.Soiree.weixin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Soiree sign-in: the chooser, phone login, WeChat's answers, binding a phone or WeChat and the bind conflict. */
@RunWith(RobolectricTestRunner.class)
public class SoireeLoginTest {
    private Application app;
    private ShadowApplication shadowApp;
    /**
     * Kept because tests read SMS codes from it and mint WeChat codes with it.
     */
    private AppServer server;
    /** Sign-in screens, whose code countdown (a timer thread) must stop before the next test. */
    private final List<ActivityController<LoginActivity>> logins = new ArrayList<>();

    @Before
    public void start() {
        server = AppServer.start();
        server.reset();
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
    }

    @After
    public void stopCountdowns() {
        // Each screen is finished and then paused. Clearing the list keeps a second call, as the
        // account-choice test makes between rounds, from touching screens already ended.
        for (ActivityController<LoginActivity> login : logins) {
            login.get().finish();
            login.pause();
        }
        logins.clear();
    }

    private ActivityController<LoginActivity> login(Intent intent) {
        // Every sign-in screen has to be built through here so that @After can stop its countdown.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        logins.add(controller);
        return controller;
    }

    private boolean loggedInBroadcast() {
        // Broadcasts pile up for the whole test, so a sign-in earlier in the same test also makes
        // this true.
        return shadowApp.getBroadcastIntents().stream().anyMatch(i -> "com.miratec.soiree.user_logined".equals(i.getAction()));
    }

    /** The last screen started (for a result) once it is of the given class. */
    private static ShadowActivity.IntentForResult started(Activity from, Class<?> type) {
        // The intent is only peeked at while waiting, so a screen of another class started in the
        // meantime is not consumed. Only once the class matches is it taken with getNext. If it
        // never matches within 5000 ms, the assertion fails with the class name as its message.
        assertTrue(type.getName(), Ui.waitUntil(() -> shadowOf(from).peekNextStartedActivityForResult() != null
                && type.getName().equals(shadowOf(from).peekNextStartedActivityForResult().intent.getComponent().getClassName()), 5000));
        return shadowOf(from).getNextStartedActivityForResult();
    }

    /** Types the phone and asks for a code; answers the code the server sent. */
    private String sendCode(Activity screen, String phone) {
        ((EditText) screen.findViewById(R.id.edit_phone)).setText(phone);
        screen.findViewById(R.id.send_code).performClick();
        // The toast shows the request was accepted. Only after that does the server hold a code
        // for this phone.
        assertTrue(Ui.waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // Asking the server for the code lets tests sign in without knowing how codes are made.
        return server.smsCode(phone);
    }

    /** Types the code and taps login (bind on the bind screen). */
    private static void submit(Activity screen, String code) {
        ((EditText) screen.findViewById(R.id.edit_code)).setText(code);
        // Nothing here waits; callers wait for the toast or the finish that the click leads to.
        screen.findViewById(R.id.btn_login).performClick();
    }

    /** The sign-in screen a phone login of the chooser opens. */
    private ActivityController<LoginActivity> login(LoginChooserActivity chooser, String phone) {
        // The phone button starts LoginActivity for a result.
        chooser.findViewById(R.id.btn_phone_login).performClick();
        ShadowActivity.IntentForResult started = started(chooser, LoginActivity.class);
        // The chooser starts LoginActivity with request code 36. The test pins this because the
        // chooser finishes only when that result comes back, as shown further down.
        assertEquals(36, started.requestCode);
        ActivityController<LoginActivity> controller = login(started.intent);
        // Sends for a code, then submits the code the server reports. The returned screen may
        // still be on its way to finishing.
        submit(controller.get(), sendCode(controller.get(), phone));
        return controller;
    }

    @Test
    public void phoneLoginFromTheSignedOutMainScreenSignsIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.message).performClick();
        Intent toChooser = shadowApp.getNextStartedActivity();
        LoginChooserActivity chooser = Robolectric.buildActivity(LoginChooserActivity.class, toChooser).setup().get();
        // Under Robolectric, WeChat is not installed, so the WeChat button only shows a toast.
        chooser.findViewById(R.id.btn_wx_login).performClick();
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());

        LoginActivity login = login(chooser, "13900000009").get();
        // While the sign-in proceeds, the send button's label counts down as digits followed by "
        // S".
        assertTrue("countdown", Ui.waitUntil(() -> ((TextView) login.findViewById(R.id.send_code)).getText().toString().matches("\\d+ S"), 5000));
        assertTrue(Ui.waitUntil(login::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        Account account = new AccountManager(app).getAccount();
        assertTrue(account.isLogin());
        // The default nickname ends with the phone's last four digits: 13900000009 gives 用户0009.
        assertEquals("用户0009", account.getNickname());
        assertTrue(loggedInBroadcast());
        // Robolectric does not pass the login screen's result back by itself. receiveResult
        // delivers RESULT_OK to the chooser, which then finishes.
        shadowOf(chooser).receiveResult(new Intent(chooser, LoginActivity.class), Activity.RESULT_OK, null);
        assertTrue(chooser.isFinishing());

        main.findViewById(R.id.message).performClick();
        // Once signed in, the same message button opens MessageActivity instead of the chooser.
        assertEquals(MessageActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void keyboardSendDuringTheCountdownKeepsItsPace() {
        LoginActivity login = login(new Intent(app, LoginActivity.class)).get();
        EditText phone = login.findViewById(R.id.edit_phone);
        sendCode(login, "13900000009");
        // Pressing the keyboard's send action mid-countdown is another way to ask for a code; the
        // second toast below confirms it was handled.
        phone.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(Ui.waitUntil(() -> ShadowToast.shownToastCount() == 2, 5000));
        Ui.settle(1500);
        // Reading 58 S after the extra 1.5 s shows the second request neither restarted the
        // countdown nor made it run faster.
        assertEquals("58 S", ((TextView) login.findViewById(R.id.send_code)).getText().toString());
    }

    @Test
    public void wrongCodeOrPhoneIsRefusedAndTheRightCodeThenSignsIn() {
        LoginActivity login = login(new Intent(app, LoginActivity.class)).get();
        ((EditText) login.findViewById(R.id.edit_phone)).setText("1390000");
        login.findViewById(R.id.send_code).performClick();
        // A seven-digit number is refused with a format toast before any code is sent.
        assertTrue(Ui.waitUntil(() -> "手机号码格式不正确".equals(ShadowToast.getTextOfLatestToast()), 5000));

        String code = sendCode(login, "13900000009");
        // The wrong code is chosen so it always differs from the real one: if the server sent
        // 000000, 111111 is typed; otherwise 000000.
        submit(login, "000000".equals(code) ? "111111" : "000000");
        assertTrue(Ui.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // A refused code leaves the screen open and the account signed out.
        assertFalse(login.isFinishing());
        assertFalse(new AccountManager(app).getAccount().isLogin());
        // The same screen then accepts the real code.
        submit(login, code);
        assertTrue(Ui.waitUntil(login::isFinishing, 5000));
        assertTrue(new AccountManager(app).getAccount().isLogin());
    }

    @Test
    public void weixinLoginOfAnAccountWithoutPhoneBindsOne() {
        ActivityController<LoginChooserActivity> chooser = Robolectric.buildActivity(LoginChooserActivity.class).setup();
        // For a login answer, weixin returns an intent aimed at the chooser with SINGLE_TOP and
        // REORDER_TO_FRONT. That intent reaches the existing chooser through newIntent rather than
        // starting a new one.
        Intent back = weixin("login", BaseResp.ErrCode.ERR_OK, server.weixinCode("wx-openid-1002"));
        assertEquals(LoginChooserActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, back.getFlags());
        chooser.newIntent(back);
        ShadowActivity.IntentForResult bind = started(chooser.get(), BindActivitty.class);
        // The bind screen is started with request code 366 and returns its result to the chooser.
        assertEquals(366, bind.requestCode);
        // A WeChat account with no phone stays signed out until a phone is bound.
        assertFalse("not signed in before the phone is bound", new AccountManager(app).getAccount().isLogin());

        BindActivitty binding = Robolectric.buildActivity(BindActivitty.class, bind.intent).setup().get();
        // 13800000001 is the phone that signs in as 1001 in bindWeixin, so binding it here is
        // refused with a conflict toast.
        submit(binding, sendCode(binding, "13800000001"));
        assertTrue(Ui.waitUntil(() -> "该手机号已绑定其他账号".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // A free number binds, which signs in the WeChat account 1002.
        submit(binding, sendCode(binding, "13900000002"));
        assertTrue(Ui.waitUntil(binding::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(binding).getResultCode());
        Account account = new AccountManager(app).getAccount();
        assertEquals("1002", account.getUserId());
        assertTrue(account.isLogin());
        assertTrue(loggedInBroadcast());
        shadowOf(chooser.get()).receiveResult(bind.intent, Activity.RESULT_OK, null);
        assertTrue(chooser.get().isFinishing());

        // With a phone bound, WeChat signs in at once.
        new AccountManager(app).logout();
        ActivityController<LoginChooserActivity> again = Robolectric.buildActivity(LoginChooserActivity.class).setup();
        // The same openid now has a phone, so the chooser signs in and finishes without starting
        // the bind screen.
        again.newIntent(weixin("login", BaseResp.ErrCode.ERR_OK, server.weixinCode("wx-openid-1002")));
        assertTrue(Ui.waitUntil(again.get()::isFinishing, 5000));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1002", new AccountManager(app).getAccount().getUserId());
    }

    /** Phone login of 1001, whose rewards are paid through WeChat: it must bind WeChat first. */
    private ActivityController<BindWeixinActivity> bindWeixin() {
        LoginChooserActivity chooser = Robolectric.buildActivity(LoginChooserActivity.class).setup().get();
        // Phone login as 1001 is diverted to BindWeixinActivity instead of finishing, and no
        // sign-in happens yet.
        LoginActivity login = login(chooser, "13800000001").get();
        ShadowActivity.IntentForResult bind = started(login, BindWeixinActivity.class);
        assertFalse(new AccountManager(app).getAccount().isLogin());
        ActivityController<BindWeixinActivity> controller = Robolectric.buildActivity(BindWeixinActivity.class, bind.intent).setup();
        // The bind screen opens with a tip dialog. Its OK button tries WeChat, gets the
        // not-installed toast, and the dialog stays up for another try.
        Dialog tip = ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.btn_dialog_ok).performClick();
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
        assertTrue(tip.isShowing());
        // Callers feed WeChat's answer to this controller with newIntent.
        return controller;
    }

    @Test
    public void phoneLoginOfAnAccountWithRewardsBindsWeixin() {
        ActivityController<BindWeixinActivity> controller = bindWeixin();
        // A bind answer is aimed at BindWeixinActivity. Here the openid belongs to no account, so
        // it attaches to 1001.
        Intent answer = weixin("bind", BaseResp.ErrCode.ERR_OK, server.weixinCode("wx-openid-new"));
        assertEquals(BindWeixinActivity.class.getName(), answer.getComponent().getClassName());
        controller.newIntent(answer);
        assertTrue(Ui.waitUntil(controller.get()::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1001", new AccountManager(app).getAccount().getUserId());
        assertTrue(new AccountManager(app).getAccount().isLogin());
        assertTrue(loggedInBroadcast());
    }

    @Test
    public void weixinOfAnotherAccountAsksWhichAccountStays() {
        // The loop runs two rounds: "0" keeps the phone's account 1001 through my_account, and "1"
        // keeps the WeChat account 1002 through bind_account.
        for (String location : new String[]{"0", "1"}) {
            server.reset();
            new AccountManager(app).logout();
            // Each round resets the server, signs out and drops earlier started intents so that
            // round starts clean.
            shadowApp.clearNextStartedActivities();
            ActivityController<BindWeixinActivity> controller = bindWeixin();
            // This openid already belongs to 1002, so the bind conflicts and a dialog asks how to
            // go on.
            controller.newIntent(weixin("bind", BaseResp.ErrCode.ERR_OK, server.weixinCode("wx-openid-1002")));
            assertTrue(Ui.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok) != null, 5000));
            TextView choice = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok);
            assertEquals("选择账号", choice.getText().toString());
            choice.performClick();
            ShadowActivity.IntentForResult choose = started(controller.get(), ChooseAccountActivity.class);
            // The chooser is told the id of the other account in the conflict.
            assertEquals("1002", choose.intent.getStringExtra("userID"));

            ChooseAccountActivity chooser = Robolectric.buildActivity(ChooseAccountActivity.class, choose.intent).setup().get();
            // The container becomes visible only once both accounts' details are filled in, so the
            // texts below can be read.
            assertTrue(Ui.waitUntil(() -> chooser.findViewById(R.id.container).isShown(), 5000));
            String mine = String.join("\n", Ui.texts(chooser.findViewById(R.id.my_account)));
            assertTrue(mine, mine.startsWith("手机用户：小红") && mine.contains("可提现金额：130.60元") && mine.contains("可用优惠券：2张"));
            assertTrue(Ui.texts(chooser.findViewById(R.id.bind_account)).contains("微信用户：微信用户"));
            chooser.findViewById(location.equals("0") ? R.id.my_account : R.id.bind_account).performClick();
            chooser.findViewById(R.id.bind).performClick();
            assertTrue(Ui.waitUntil(chooser::isFinishing, 5000));
            assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
            // The account kept is the one picked: my_account gives 1001 and bind_account gives
            // 1002.
            String kept = location.equals("0") ? "1001" : "1002";
            assertEquals(kept, new AccountManager(app).getAccount().getUserId());
            // The phone now signs in to the account kept, which has WeChat too: nothing left to bind.
            new AccountManager(app).logout();
            LoginActivity phone = login(new Intent(app, LoginActivity.class)).get();
            // The phone signs in straight away: LoginActivity finishes and no BindWeixinActivity
            // is started.
            submit(phone, sendCode(phone, "13800000001"));
            assertTrue(Ui.waitUntil(phone::isFinishing, 5000));
            assertEquals(kept, new AccountManager(app).getAccount().getUserId());
            // The bind screen finishes once it receives the chooser's RESULT_OK.
            shadowOf(controller.get()).receiveResult(choose.intent, Activity.RESULT_OK, null);
            assertTrue(controller.get().isFinishing());
            // This ends the round's sign-in screens now, before the next round builds more.
            stopCountdowns();
        }
    }

    @Test
    public void weixinCancelsAndRefusalsAndShares() {
        // A cancelled bind only shows a toast and returns an intent aimed at BindWeixinActivity
        // with isFromWx set.
        Intent back = weixin("bind", BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertEquals("发送被取消", ShadowToast.getTextOfLatestToast());
        assertEquals(BindWeixinActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("isFromWx", false));
        ActivityController<BindWeixinActivity> bind = Robolectric.buildActivity(BindWeixinActivity.class).setup();
        bind.newIntent(back);
        // Delivered to a bind screen, that intent makes it finish with RESULT_CANCELED.
        assertTrue(bind.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(bind.get()).getResultCode());

        // A refused login gives a toast and no intent, so no screen is brought back.
        assertNull(weixin("login", BaseResp.ErrCode.ERR_AUTH_DENIED, null));
        assertEquals("发送被拒绝", ShadowToast.getTextOfLatestToast());
        // A successful share also returns no intent and only shows a toast.
        assertNull(weixin("share1", BaseResp.ErrCode.ERR_OK, null));
        assertEquals("分享成功！", ShadowToast.getTextOfLatestToast());
    }
}
