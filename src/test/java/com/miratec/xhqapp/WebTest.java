/*
 * Robolectric tests that drive the home screen and WebActivity against the in-process AppServer,
 * which is reset before each test. A test builds home, waits for it to load, taps a view and
 * checks the intent that was started. It then feeds that intent to a new WebActivity and reads the
 * loaded URL from the WebView shadow. Share is judged by the latest toast, and back by history
 * entries pushed onto the WebView shadow.
 */
package com.miratec.xhqapp;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.miratec.standin.AppServer;
import com.miratec.xhqapp.banner.BannerDetailActivity;
import com.miratec.xhqapp.webview.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-app web pages: home's news button and banners open WebActivity on their URL; share and back. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {
    /**
     * The URL that tapping the first pager page is expected to start, so it has to match the
     * server's first banner.
     */
    private static final String BANNER = "http://app.example/index.php?g=App&m=Activity&a=index&id=1";

    private MainActivity main;

    @Before
    public void setUp() {
        // start() returns the single port-80 server; reset() clears sign-ins, carts and orders
        // left by an earlier test.
        AppServer.start().reset();
    }

    private void openHome() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls the main looper for up to 5 s until the pager exists, then settles 100 ms so
        // answers in flight arrive before any tap.
        assertTrue(Ui.waitUntil(() -> main.findViewById(R.id.viewPager) != null, 5000));
        Ui.settle(100);
    }

    private static String url(android.app.Activity activity) {
        // The last URL passed to loadUrl, as recorded by the shadow, rather than what the WebView
        // itself reports.
        return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    /** The page history after the user followed a link on the banner's page. */
    private static void followALink(WebView webView) {
        // The banner page comes first and a goods page on top, so the first back press should step
        // back to the banner instead of finishing.
        shadowOf(webView).pushEntryToHistory(BANNER);
        shadowOf(webView).pushEntryToHistory("http://app.example/index.php?g=App&m=Goods&a=index");
    }

    @Test
    public void newsButtonOpensTheArticlePageWhoseShareAsksTheServer() throws IOException {
        Shop.signIn();
        openHome();
        Shop.tap(main.findViewById(R.id.button0));
        Intent intent = Shop.started(main, WebActivity.class);
        assertEquals(AppClient.getArticleUrl("1001"), intent.getStringExtra("URL"));
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals(AppClient.getArticleUrl("1001"), url(web));
        // A real request to port 80 through the server's relay; a path that is not an API action
        // gets an HTML page titled from the catalogue.
        HttpURLConnection page = (HttpURLConnection) new URL(url(web)).openConnection();
        assertEquals(200, page.getResponseCode());
        assertTrue(new Scanner(page.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("<h1>资讯</h1>"));
        assertTrue(web.findViewById(R.id.rightImageButton).isShown());
        Shop.tap(web.findViewById(R.id.rightImageButton));
        // The share answer comes back asynchronously, so the toast is awaited before its text is
        // compared.
        assertTrue(Ui.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5000));
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signedOutTheNewsButtonOpensLogin() {
        openHome();
        Shop.tap(main.findViewById(R.id.button0));
        Shop.started(main, LoginActivity.class);
    }

    @Test
    public void aBannerOpensItsPageWithoutShareAndBackGoesThroughThePageHistoryFirst() {
        openHome();
        ViewPager pager = main.findViewById(R.id.viewPager);
        Shop.tap(pager.getChildAt(0));
        Intent intent = Shop.started(main, WebActivity.class);
        assertEquals(BANNER, intent.getStringExtra("URL"));
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals(BANNER, url(web));
        // The banner's intent carries no share flag, so the share button stays hidden.
        assertFalse(web.findViewById(R.id.rightImageButton).isShown());
        followALink(web.findViewById(R.id.webView));
        web.onBackPressed();
        assertEquals(BANNER, ((WebView) web.findViewById(R.id.webView)).getUrl());
        assertFalse(web.isFinishing());
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    @Test
    public void shareStillWorksAfterTheScreenIsRecreated() {
        // Built directly with the share flag set, so this test checks that the flag survives
        // recreate().
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("URL", BANNER).putExtra("SHARE", true);
        ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class, intent).setup();
        controller.recreate();
        Shop.tap(controller.get().findViewById(R.id.rightImageButton));
        assertTrue(Ui.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5000));
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }
}
