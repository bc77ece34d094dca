/*
 * Checks the app's start-up under Robolectric: the Application class's setup and the routes it
 * registers with CallbackDispatcher, then WelcomeActivity's runtime permission flow, its one-time
 * guide and its timed startup image. Each test resets the AppServer first. The welcome tests
 * advance the main looper by exact amounts with idle, so the delay before MainActivity opens can
 * be bracketed, and they read started activities through ShadowApplication or next(). The startup
 * image can only be shown after MainActivity has fetched boot info and StartupInfoHandler has
 * stored it, so that test opens MainActivity before the welcome screen.
 */
package com.miratec.xhqapp;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import com.miratec.soiree.AppConfig;
import com.miratec.soiree.CallbackDispatcher;
import com.miratec.soiree.activity.ChatActivity;
import com.miratec.soiree.activity.MainActivity;
import com.miratec.soiree.activity.WebActivity;
import com.miratec.soiree.activity.WelcomeActivity;
import com.miratec.soiree.startup.StartupInfoHandler;
import com.miratec.standin.AppServer;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static com.miratec.xhqapp.Soiree.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start (AppConfig, its routes) and the soiree welcome screen: permissions, guide, startup image. */
@RunWith(RobolectricTestRunner.class)
public class SoireeStartTest {
    /**
     * The permissions WelcomeActivity requests, in the order it requests them; assertArrayEquals
     * compares order as well as content.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Used both as the target of the browser route and as the link the startup image opens.
     */
    private static final String LINK = "https://www.shop.example/action/shop/productList.html";

    private Application app;
    private ShadowApplication shadowApp;

    @Before
    public void start() {
        AppServer.start().reset();
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
    }

    private void idle(long millis) {
        // Advances the main looper by the given time, running only the tasks that fall due within
        // it; idle(0) runs what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void appStartRegistersTheBrowserAndChatRoutes() {
        // The application class itself initialises Universal Image Loader and registers the
        // routes, so no activity is built before dispatching.
        assertTrue(app instanceof AppConfig && app instanceof BaseApplication);
        assertTrue(ImageLoader.getInstance().isInited());
        // The url parameter is encoded so that its own path and query survive inside the route's
        // query; the route decodes it and passes it on unchanged as the url extra.
        CallbackDispatcher.getInstance().dispatch("/browser?url=" + Uri.encode(LINK));
        Intent browser = shadowApp.getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals(LINK, browser.getStringExtra("url"));

        // A chat route without user_id starts nothing. With it, user_id is passed on as the userId
        // extra, and nick_name is decoded and kept under its own name.
        CallbackDispatcher.getInstance().dispatch("/chat?nick_name=" + Uri.encode("小明"));
        assertNull("a chat needs user_id", next());
        CallbackDispatcher.getInstance().dispatch("/chat?user_id=1002&nick_name=" + Uri.encode("小明"));
        Intent chat = shadowApp.getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1002", chat.getStringExtra("userId"));
        assertEquals("小明", chat.getStringExtra("nick_name"));
    }

    @Test
    public void deniedPermissionsAreAskedAgainThenSentToSettings() {
        WelcomeActivity first = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // With nothing granted, the first welcome screen requests all five permissions.
        assertArrayEquals(PERMISSIONS, shadowOf(first).getLastRequestedPermission().requestedPermissions);
        // Denied once: the system now gives a rationale, and the app asks again.
        for (String p : PERMISSIONS) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        }
        // With a rationale shown for each permission, the screen still makes a fresh request for
        // the same five.
        WelcomeActivity second = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertArrayEquals(PERMISSIONS, shadowOf(second).getLastRequestedPermission().requestedPermissions);
        // Denied with "don't ask again": no rationale any more, so only the settings can help.
        for (String p : PERMISSIONS) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(p, false);
        }
        WelcomeActivity third = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // With every rationale false, no request is made and a dialog asking for the permissions
        // is shown instead.
        assertNull(shadowOf(third).getLastRequestedPermission());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Ui.texts(dialog.getWindow().getDecorView()).contains("权限申请"));
        // Earlier starts are cleared, so the next started activity is the one the dialog's
        // positive button opens: the app's settings page, addressed by package.
        shadowApp.clearNextStartedActivities();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The main looper is idled once so that anything the click posted has run before the
        // started activity is read.
        idle(0);
        assertEquals("package:com.miratec.xhqapp", shadowApp.getNextStartedActivity().getDataString());
    }

    @Test
    public void guideShowsOnceAndEndsInTheMainScreen() {
        // Granting every permission lets the welcome screen go straight to the guide on this first
        // run.
        shadowApp.grantPermissions(PERMISSIONS);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The guide fragment's root view is the ViewPager; page 2 is where the start button shows,
        // and 500 ms lets the page change settle.
        ViewPager pager = (ViewPager) welcome.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        pager.setCurrentItem(2);
        idle(500);
        View start = null;
        // The pager keeps several pages as children, and the loop keeps the one whose start button
        // is visible, with a later match winning.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.guide_start);
            start = button.getVisibility() == View.VISIBLE ? button : start;
        }
        start.performClick();
        assertEquals(MainActivity.class.getName(), next());
        assertTrue(welcome.isFinishing());

        // The guide is not shown a second time, and with no startup image the main screen opens
        // after a delay between 1400 and 1600 ms.
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertNull(again.getSupportFragmentManager().findFragmentById(R.id.container));
        idle(1400);
        assertNull(next());
        idle(200);
        assertEquals(MainActivity.class.getName(), next());
    }

    @Test
    public void startupImageFromBootInfoShowsForItsDurationAndCanBeSkippedOrOpened() {
        shadowApp.grantPermissions(PERMISSIONS);
        // Setting show_guide to false in the guide preferences skips the guide, so the startup
        // image path is taken.
        app.getSharedPreferences("guide", Context.MODE_PRIVATE).edit().putBoolean("show_guide", false).commit();
        // The main screen's boot info call keeps the startup image for the next start.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(Ui.waitUntil(() -> StartupInfoHandler.load(app) != null, 5000));
        // The stored boot info includes a timestamp, kept in the start_up preferences.
        assertEquals(1760000000000L, app.getSharedPreferences("start_up", Context.MODE_PRIVATE).getLong("timestamp", 0));
        // MainActivity's own start is cleared, so later next() calls see only what the welcome
        // screens open.
        shadowApp.clearNextStartedActivities();

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertNotNull(((ImageView) welcome.findViewById(R.id.img)).getDrawable());
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.skip).getVisibility());
        // The image stays for its duration: nothing opens by 2900 ms, and the main screen opens by
        // 3100 ms.
        idle(2900);
        assertNull(next());
        idle(200);
        assertEquals(MainActivity.class.getName(), next());

        WelcomeActivity skipped = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Skipping opens the main screen at once and cancels the timed start, so idling past the
        // full duration starts nothing more.
        skipped.findViewById(R.id.skip).performClick();
        assertEquals(MainActivity.class.getName(), next());
        idle(3500);
        assertNull("skipped: no second start", next());

        WelcomeActivity tapped = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Tapping the image opens its link in the browser, then starts the main screen, in that
        // order, and leaves the welcome screen.
        tapped.findViewById(R.id.img).performClick();
        Intent browser = shadowApp.getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals(LINK, browser.getStringExtra("url"));
        assertEquals(MainActivity.class.getName(), next());
        assertTrue("tapped: the welcome screen is left", tapped.isFinishing());

        // Pressing back on the startup image also cancels the timed start.
        Robolectric.buildActivity(WelcomeActivity.class).setup().get().onBackPressed();
        idle(3500);
        assertNull("left by back: nothing opens", next());
    }
}
