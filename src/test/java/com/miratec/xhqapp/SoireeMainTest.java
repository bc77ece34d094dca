/*
 * Robolectric tests of MainActivity. Its tabs are WebviewFragments tagged "1" to "5", and while
 * signed out, tapping a guarded control starts LoginChooserActivity instead. Further tests cover
 * badges after sign-in, the profile and logout broadcasts, the share sheet, routing of a url
 * extra, and exiting with a double back press; the last test hosts AccountFragment and
 * SettingsFragment in a plain FragmentActivity. pageOf reads the last URL a tab's WebView loaded
 * from Robolectric's shadow. Soiree.next yields the class name of the next started screen, or null
 * when none was started.
 */
package com.miratec.xhqapp;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.miratec.soiree.account.AccountManager;
import com.miratec.soiree.activity.ChatActivity;
import com.miratec.soiree.activity.LoginChooserActivity;
import com.miratec.soiree.activity.MainActivity;
import com.miratec.soiree.activity.WebActivity;
import com.miratec.soiree.chat.SettingsFragment;
import com.miratec.soiree.fragments.AccountFragment;
import com.miratec.soiree.fragments.WebviewFragment;
import com.miratec.soiree.message.MessageBadgeManager;
import com.miratec.soiree.view.xrefreshview.dialog.ShareDialog;
import com.miratec.standin.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import static com.miratec.xhqapp.Soiree.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The soiree main screen: its web tabs, sign-in checks, red dots, share sheet, url extra and back. */
@RunWith(RobolectricTestRunner.class)
public class SoireeMainTest {
    private Application app;
    private ShadowApplication shadowApp;

    @Before
    public void start() {
        AppServer.start().reset();
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
    }

    /**
     * The tab must already exist; findFragmentByTag returns null for a tab never opened, as the
     * first test checks for "3".
     */
    private static String pageOf(MainActivity main, String tag) {
        WebviewFragment tab = (WebviewFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
        return shadowOf((android.webkit.WebView) tab.getView().findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /**
     * Only VISIBLE counts as shown; both INVISIBLE and GONE count as not shown.
     */
    private static boolean shown(MainActivity main, int id) {
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void signedOutTheOpenTabsShowTheirPagesAndTheOthersAskForSignIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home tab "1" loads its page at setup, even while signed out.
        assertEquals("https://www.shop.example/index.html", pageOf(main, "1"));
        WebviewFragment home = (WebviewFragment) main.getSupportFragmentManager().findFragmentByTag("1");
        String agent = ((android.webkit.WebView) home.getView().findViewById(R.id.webview)).getSettings().getUserAgentString();
        // The app's WebViews use a user agent that starts with this prefix.
        assertTrue(agent, agent.startsWith("SoireeApp|soiree/"));
        assertTrue(shown(main, R.id.main_bar));

        main.findViewById(R.id.tab_category).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://www.shop.example/action/category/category.html", pageOf(main, "2"));
        // On the category tab the title layout is shown and the main bar is hidden.
        assertTrue(shown(main, R.id.title_layout));
        assertFalse(shown(main, R.id.main_bar));

        // Each of these controls starts the chooser while signed out, and next() consumes that
        // intent so the next iteration checks afresh.
        for (int id : new int[]{R.id.tab_cart, R.id.tab_qrcode, R.id.tab_account, R.id.message, R.id.share}) {
            main.findViewById(id).performClick();
            assertEquals(LoginChooserActivity.class.getName(), next());
        }
        // The refused taps neither move the selection nor create the cart tab.
        assertTrue(main.findViewById(R.id.tab_category).isSelected());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("3"));
    }

    @Test
    public void signingInBringsRedDotsFromTheServerAndOpensTheOtherTabs() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Signing in after setup means only the broadcast below tells the screen about it.
        String userId = Soiree.signIn(app);
        // Putting two items in the cart gives the cart badge something to show.
        Soiree.api(app, "add_cart", "user_id", userId, "good_id", "1", "sort", "11", "num", "2");
        app.sendBroadcast(new Intent("com.miratec.soiree.user_logined"));
        assertTrue(Ui.waitUntil(() -> shown(main, R.id.ivHomePoint) && shown(main, R.id.cart_point), 5000));

        main.findViewById(R.id.tab_cart).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://www.shop.example/action/cart/cart.html", pageOf(main, "3"));
        // Signed in, the cart tab opens without starting the chooser.
        assertNull(next());

        // Messages up to the last one fetched are no news.
        MessageBadgeManager.getInstance(app).addMessages(Collections.emptyList(), 1761000000000L);
        // Pausing and resuming makes the screen check for news again, and with no newer messages
        // the home dot goes INVISIBLE.
        controller.pause().resume();
        assertTrue(Ui.waitUntil(() -> main.findViewById(R.id.ivHomePoint).getVisibility() == View.INVISIBLE, 5000));
    }

    @Test
    public void profileAndLogoutBroadcastsRefreshTheAccountTabAndLeaveIt() throws Exception {
        // Signing in before setup lets the account tab open without the chooser.
        Soiree.signIn(app);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.tab_account).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://www.shop.example/action/account/account.html", pageOf(main, "5"));
        app.sendBroadcast(new Intent("com.miratec.soiree.profile_changed"));
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().resume();
        // After the profile_changed broadcast and a resume, the account tab calls the page's
        // refreshAccount function through a javascript: URL instead of loading the page again.
        assertEquals("javascript:refreshAccount()", pageOf(main, "5"));

        new AccountManager(app).logout();
        shadowOf(Looper.getMainLooper()).idle();
        WebviewFragment home = (WebviewFragment) main.getSupportFragmentManager().findFragmentByTag("1");
        // Logging out reloads the home tab's WebView exactly once.
        assertEquals(1, shadowOf((android.webkit.WebView) home.getView().findViewById(R.id.webview)).getReloadInvocations());
        controller.pause().resume();
        // After signing out, the next resume sends the selection back to the first tab.
        assertTrue("signed out: back to the first tab", main.findViewById(R.id.tab_main).isSelected());
    }

    @Test
    public void shareSheetSharesTheServersScript() throws Exception {
        Soiree.signIn(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.share).performClick();
        // The sheet shows asynchronously, so the test waits both for a ShareDialog and for it to
        // be showing.
        assertTrue(Ui.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog
                && ShadowDialog.getLatestDialog().isShowing(), 5000));
        ShareDialog sheet = (ShareDialog) ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.share_weixin).performClick();
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.share).performClick();
        // A second tap creates a new sheet, told apart from the first by identity.
        assertTrue(Ui.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog
                && ShadowDialog.getLatestDialog() != sheet, 5000));
        ShadowDialog.getLatestDialog().findViewById(R.id.share_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The copied text ends with the link with referee=1001 appended, so the check only pins
        // its ending.
        assertTrue(copied, copied.endsWith("https://www.shop.example/index.html?referee=1001"));
    }

    @Test
    public void urlExtraOpensTheBrowserOrARoute() {
        Intent intent = new Intent(app, MainActivity.class).putExtra("url", "https://www.shop.example/a.html");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        Intent browser = shadowApp.getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), browser.getComponent().getClassName());
        // An http url extra is passed unchanged to WebActivity.
        assertEquals("https://www.shop.example/a.html", browser.getStringExtra("url"));

        // A route-shaped url arriving through newIntent on the existing screen is dispatched as a
        // route and starts ChatActivity.
        controller.newIntent(new Intent(app, MainActivity.class).putExtra("url", "/chat?user_id=7"));
        assertEquals(ChatActivity.class.getName(), next());
    }

    @Test
    public void backLeavesOnlyWhenPressedTwiceWithoutATouchBetween() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        long now = SystemClock.uptimeMillis();
        // A touch between presses cancels the first press, so the next back press only counts as a
        // first press again.
        main.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        // Two presses with no touch between them finish the screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void accountAndSettingsFragmentsWorkWhenHosted() throws Exception {
        // A plain FragmentActivity host shows these fragments work outside MainActivity.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AccountFragment account = new AccountFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, account).commitNow();
        // Child 0 is the login button and child 1 opens the order list.
        TextView login = (TextView) ((android.view.ViewGroup) account.getView()).getChildAt(0);
        assertEquals("点我登录", login.getText().toString());
        login.performClick();
        assertEquals(LoginChooserActivity.class.getName(), next());

        Soiree.signIn(app);
        // The button text follows the sign-in state only after refreshLoginButton is called.
        account.refreshLoginButton();
        assertEquals("您已登录", login.getText().toString());
        // When signed in, the same button logs out, and the last broadcast is user_logout.
        login.performClick();
        assertFalse(new AccountManager(app).getAccount().isLogin());
        assertEquals("com.miratec.soiree.user_logout", shadowApp.getBroadcastIntents().get(shadowApp.getBroadcastIntents().size() - 1).getAction());
        ((android.view.ViewGroup) account.getView()).getChildAt(1).performClick();
        Intent orders = shadowApp.getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), orders.getComponent().getClassName());
        // The order list opens in WebActivity on the app host, not the shop host, with status=0.
        assertEquals("https://www.app.example/action/pay/order_list.html?status=0", orders.getStringExtra("url"));

        Fragment settings = new SettingsFragment();
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, settings).commitNow();
        // SettingsFragment's whole view is a single TextView holding this text.
        assertEquals("此处功能待定", ((TextView) settings.getView()).getText().toString());
    }
}
