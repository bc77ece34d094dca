/*
 * Exercises WebActivity, and the tab page inside MainActivity, under Robolectric, reading state
 * back through ShadowWebView: the last loaded URL, reload counts, and the installed WebViewClient
 * and WebChromeClient. Page messages are injected with Soiree.send, and their answers appear as
 * javascript: URLs loaded into the same WebView. For most tests, open() builds a fresh browser on
 * PAGE and keeps its controller, so a test can pause and resume it; a pending sign-in callback is
 * acted on at that resume. Client callbacks such as errors, page start and finish, confirm dialogs
 * and file choosers are invoked directly rather than produced by a real load.
 */
package com.miratec.xhqapp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.miratec.soiree.activity.ChatActivity;
import com.miratec.soiree.activity.LoginChooserActivity;
import com.miratec.soiree.activity.MainActivity;
import com.miratec.soiree.activity.WebActivity;
import com.miratec.soiree.fragments.WebviewFragment;
import com.miratec.soiree.view.xrefreshview.dialog.ShareDialog;
import com.miratec.standin.AppServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.atomic.AtomicReference;

import static com.miratec.xhqapp.Soiree.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-app browser and the tab page: URL and user agent, the page bridge, errors, file choosers. */
@RunWith(RobolectricTestRunner.class)
public class SoireeWebTest {
    private static final String PAGE = "https://www.shop.example/action/shop/productList.html";

    private Application app;
    private ShadowApplication shadowApp;
    private ActivityController<WebActivity> controller;
    private WebActivity browser;
    private WebView web;

    @Before
    public void start() {
        AppServer.start().reset();
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
    }

    private void open() {
        // The title extra becomes the toolbar title; the WebView is found by the swipe layout's
        // target id, and idling runs the initial load before anything is read.
        controller = Robolectric.buildActivity(WebActivity.class, new Intent(app, WebActivity.class)
                .putExtra("url", PAGE).putExtra("title", "商品")).setup();
        browser = controller.get();
        web = browser.findViewById(R.id.swipe_target);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void drag(View view, float fromY, float toY) {
        // A vertical drag at x = 50: a down at fromY, moves at the midpoint and at toY, and an up
        // at toY, 50 ms apart. From 100 to 500 it passes 300 and covers 400 pixels, which is
        // enough to set off the swipe layout's pull to refresh.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    @Test
    public void browserLoadsThePageAndPullToRefreshReloadsWithTheSignedInAgent() throws Exception {
        open();
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        assertEquals("商品", ((TextView) browser.findViewById(R.id.toolbar_center_title)).getText().toString());
        // Signed out, the user agent carries no token.
        assertFalse(web.getSettings().getUserAgentString().contains("token/"));

        Soiree.signIn(app);
        // After sign-in, the pull to refresh reloads the page once, and the agent now starts with
        // the app prefix and carries a token/ entry.
        drag(browser.findViewById(R.id.swiper), 100, 500);
        assertEquals(1, shadowOf(web).getReloadInvocations());
        String agent = web.getSettings().getUserAgentString();
        assertTrue(agent, agent.startsWith("SoireeApp|soiree/") && agent.contains(" token/"));

        // The close_webview broadcast is delivered on the main looper, so the looper is idled
        // before the check that the browser finished.
        app.sendBroadcast(new Intent("com.miratec.soiree.close_webview"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void pageMessagesReachTheBrowsersHandlers() throws Exception {
        open();
        Toolbar toolbar = browser.findViewById(R.id.toolbar);
        // setMenu with style share makes the second toolbar item the visible share action, and the
        // handler's true answer goes back to the page as a _handleResponse call for the message's
        // callback ID.
        assertTrue(Soiree.send(web, "setMenu", new JSONObject().put("style", "share")));
        MenuItem share = toolbar.getMenu().getItem(1);
        assertTrue(share.isVisible());
        assertEquals("分享", share.getTitle().toString());
        assertEquals("javascript:WebViewJavascriptBridge._handleResponse(\"cb_1\",true)", shadowOf(web).getLastLoadedUrl());

        // The close button is found by its content description; setRefreshEnabled false turns off
        // the pull-to-refresh layout.
        Soiree.send(web, "setCloseButtonVisible", true);
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        toolbar.findViewsWithText(found, "关闭", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(View.VISIBLE, found.get(0).getVisibility());
        Soiree.send(web, "setRefreshEnabled", false);
        assertFalse(browser.findViewById(R.id.swiper).isEnabled());

        // Sharing needs a signed-in user: signed out, the share action opens the login chooser
        // instead; after sign-in the same action shows ShareDialog.
        Soiree.send(web, "setShareData", new JSONObject().put("title", "连衣裙").put("link", PAGE));
        toolbar.getMenu().performIdentifierAction(share.getItemId(), 0);
        assertEquals("signed out: sign in first", LoginChooserActivity.class.getName(), next());
        Soiree.signIn(app);
        toolbar.getMenu().performIdentifierAction(share.getItemId(), 0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);

        // A message for which there is no handler is answered with nothing.
        Soiree.send(web, null, "ping");
        assertEquals("javascript:WebViewJavascriptBridge._handleResponse(\"cb_1\",null)", shadowOf(web).getLastLoadedUrl());
        assertFalse("other links load as pages", shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, PAGE));
    }

    @Test
    public void pageSignInRunsItsCallbackOnceBackSignedIn() throws Exception {
        open();
        String after = "https://www.shop.example/action/account/account.html";
        // login with a callback URL opens the login chooser and keeps the URL until the browser
        // resumes signed in; the URL is then loaded into the same WebView.
        Soiree.send(web, "login", new JSONObject().put("callback", after));
        assertEquals(LoginChooserActivity.class.getName(), next());
        controller.pause().resume();
        assertEquals("not signed in: nothing runs", PAGE, shadowOf(web).getLastLoadedUrl());
        Soiree.signIn(app);
        controller.pause().resume();
        assertEquals(after, shadowOf(web).getLastLoadedUrl());
        // A close message from the page finishes WebActivity, unlike the tab below.
        Soiree.send(web, "close", null);
        assertTrue(browser.isFinishing());
    }

    @Test
    public void tabPageSignInCallbackIsARoute() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The tab page is the WebviewFragment tagged 1 in MainActivity; its WebView has its own id
        // rather than the browser's swipe target.
        WebviewFragment tab = (WebviewFragment) main.get().getSupportFragmentManager().findFragmentByTag("1");
        WebView tabWeb = tab.getView().findViewById(R.id.webview);
        // Here the callback is an app route rather than a page URL, so after sign-in the resume
        // dispatches it and ChatActivity starts.
        Soiree.send(tabWeb, "login", new JSONObject().put("callback", "/chat?user_id=1002"));
        assertEquals(LoginChooserActivity.class.getName(), next());
        Soiree.send(tabWeb, "close", null);
        assertFalse("a tab stays", main.get().isFinishing());
        Soiree.signIn(app);
        main.pause().resume();
        assertEquals(ChatActivity.class.getName(), next());

        // confirm() in a tab page waits for its dialog's buttons.
        JsResult result = new JsResult(r -> { });
        shadowOf(tabWeb).getWebChromeClient().onJsConfirm(tabWeb, "", "确定删除吗？", result);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Ui.texts(dialog.getWindow().getDecorView()).contains("确定删除吗？"));
        // The negative button cancels the JsResult, and the idle runs anything the click posted.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(result).wasCancelled());
    }

    @Test
    public void failedLoadShowsTheErrorViewWhoseTapReloads() {
        open();
        // Error code -2 followed by the page finishing shows the error view in place of the now
        // hidden WebView and changes the toolbar title.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "no network", PAGE);
        shadowOf(web).getWebViewClient().onPageFinished(web, PAGE);
        assertEquals(View.VISIBLE, browser.findViewById(R.id.error_view).getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        assertEquals("加载失败", ((TextView) browser.findViewById(R.id.toolbar_center_title)).getText().toString());
        // Tapping the error view reloads the page once.
        browser.findViewById(R.id.error_view).performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());

        // Failed again, then a pull to refresh loads the page.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "no network", PAGE);
        shadowOf(web).getWebViewClient().onPageFinished(web, PAGE);
        drag(browser.findViewById(R.id.swiper), 100, 500);
        shadowOf(web).getWebViewClient().onPageStarted(web, PAGE, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, PAGE);
        assertEquals(View.GONE, browser.findViewById(R.id.error_view).getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    @Test
    public void fileChooserIsAnsweredOnce() {
        open();
        // The callback counts its calls in a one-element array and keeps the last value in a
        // reference, since a lambda cannot assign captured locals.
        AtomicReference<Uri[]> chosen = new AtomicReference<>();
        int[] answers = {0};
        ValueCallback<Uri[]> callback = value -> {
            answers[0]++;
            chosen.set(value);
        };
        // FileChooserParams is abstract, so every method is implemented; createIntent returns an
        // image GET_CONTENT intent, which matches the action checked below.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() {
                return MODE_OPEN;
            }

            public String[] getAcceptTypes() {
                return new String[]{"image/*"};
            }

            public boolean isCaptureEnabled() {
                return false;
            }

            public CharSequence getTitle() {
                return null;
            }

            public String getFilenameHint() {
                return null;
            }

            public Intent createIntent() {
                return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            }
        };
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, params);
        // The chooser starts the picker for a result on the browser activity.
        Intent pick = shadowOf(browser).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri photo = Uri.parse("content://media/external/images/1");
        // The same result is delivered twice, yet the callback is answered once with the chosen
        // Uri, so the second result is ignored.
        shadowOf(browser).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        shadowOf(browser).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(1, answers[0]);
        assertEquals(photo, chosen.get()[0]);
    }
}
