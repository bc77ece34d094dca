/*
 * Robolectric tests of the message centre and push handling. One test seeds MessageBadgeManager's
 * cache and checks that MessageActivity lists the cached messages together with newer ones from
 * the server, then marks a message read and moves the last timestamp forward. Others check that
 * the centre leaves exactly one receiver after recreation, that the device's push token is
 * registered for the user, and that a pushed message becomes a notification or a dialog depending
 * on open_type. push builds the broadcast the push service sends, and started takes the next
 * started intent and checks its class.
 */
package com.miratec.xhqapp;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.miratec.soiree.activity.MainActivity;
import com.miratec.soiree.activity.MessageActivity;
import com.miratec.soiree.activity.PushDialogActivity;
import com.miratec.soiree.activity.WebActivity;
import com.miratec.soiree.message.Message;
import com.miratec.soiree.message.MessageBadgeManager;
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

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message centre, XG push (registration, text messages) and the push dialog. */
@RunWith(RobolectricTestRunner.class)
public class SoireeMessageTest {
    /**
     * Used as the target url of both open types.
     */
    private static final String LIST = "https://www.shop.example/action/shop/productList.html";

    private Application app;
    private ShadowApplication shadowApp;
    private AppServer server;

    @Before
    public void start() {
        server = AppServer.start();
        server.reset();
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
    }

    private Intent started(Class<?> type) {
        // Consumes the next started intent, so each call moves on to the following one.
        Intent intent = shadowApp.getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A pushed text message, as the XG push service delivers it. */
    private void push(String title, String content, JSONObject custom) {
        // The broadcast is limited to the app's package so only its own receiver gets it.
        // custom_content is sent as the JSON object's string form.
        app.sendBroadcast(new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE").setPackage(app.getPackageName())
                .putExtra("title", title).putExtra("content", content).putExtra("custom_content", String.valueOf(custom)));
    }

    private static int cellColour(View row) {
        // The cell's colour is the ColorDrawable background two levels above the desc view.
        return ((ColorDrawable) ((View) row.findViewById(R.id.desc).getParent().getParent()).getBackground()).getColor();
    }

    @Test
    public void messageCentreShowsTheCachedMessagesAndOnlyNewerOnesFromTheServer() throws Exception {
        Soiree.signIn(app);
        MessageBadgeManager cache = MessageBadgeManager.getInstance(app);
        // The cache holds one message and a last timestamp of 1760000000000, so only server
        // messages after that count as news.
        cache.addMessages(Collections.singletonList(new Message(new JSONObject().put("time", 1760000000000L)
                .put("type", "活动通知").put("desc", "新人礼包已发放"), false)), 1760000000000L);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The home dot turns VISIBLE because the server has a message newer than the cached
        // timestamp.
        assertTrue("badge", Ui.waitUntil(() -> main.get().findViewById(R.id.ivHomePoint).getVisibility() == View.VISIBLE, 5000));
        main.get().findViewById(R.id.message).performClick();

        MessageActivity centre = Robolectric.buildActivity(MessageActivity.class, started(MessageActivity.class)).setup().get();
        RecyclerView list = (RecyclerView) centre.findViewById(R.id.message_list);
        // There are two rows, newest first: the server's message at 1761000000000, then the cached
        // one.
        assertTrue(Ui.waitUntil(() -> list.getChildCount() == 2, 5000));
        List<String> newest = Ui.texts(list.getChildAt(0));
        assertTrue(newest.toString(), newest.contains("系统消息") && newest.contains("欢迎来到XHQ商城")
                && newest.contains(MessageActivity.formatTime(1761000000000L)));
        assertTrue(Ui.texts(list.getChildAt(1)).contains("新人礼包已发放"));
        // The unread server message gets the grey cell, and the cached one stays white.
        assertEquals("unread is grey", 0xffe5e5e5, cellColour(list.getChildAt(0)));
        assertEquals(0xffffffff, cellColour(list.getChildAt(1)));

        list.getChildAt(0).performClick();
        assertEquals("https://www.shop.example/index.html", started(WebActivity.class).getStringExtra("url"));
        // Clicking the row opens its url, saves it as read at index 0, and moves the last
        // timestamp up to that message's time.
        assertFalse("read is kept", cache.getMessages().get(0).isUnread());
        assertEquals(1761000000000L, cache.getLastTimestamp());

        main.pause().resume();
        // After resuming, nothing is newer than the last timestamp, so the dot goes INVISIBLE.
        assertTrue("no more news", Ui.waitUntil(() -> main.get().findViewById(R.id.ivHomePoint).getVisibility() == View.INVISIBLE, 5000));
    }

    @Test
    public void recreatedMessageCentreLeavesNoReceiverBehind() throws Exception {
        Soiree.signIn(app);
        // recreate destroys the screen and builds a new one. Exactly one receiver for
        // message_received shows the destroyed instance let go of its own.
        Robolectric.buildActivity(MessageActivity.class).setup().recreate();
        assertEquals(1, shadowApp.getReceiversForIntent(new Intent("com.miratec.soiree.message_received")).size());
    }

    @Test
    public void pushRegistersThisDeviceAndTextMessagesBecomeNotifications() throws Exception {
        String userId = Soiree.signIn(app);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits until the server maps the push token saved in the soiree_device preferences to the
        // signed-in user.
        assertTrue(Ui.waitUntil(() -> userId.equals(server.deviceUser(
                app.getSharedPreferences("soiree_device", Context.MODE_PRIVATE).getString("push_token", ""))), 5000));

        push("上新啦", "秋季新品已上架", new JSONObject().put("url", LIST).put("open_type", 1));
        // Settling gives the push receiver time to act before the checks.
        Ui.settle(100);
        assertTrue(shadowApp.getBroadcastIntents().stream().anyMatch(i -> "com.miratec.soiree.message_received".equals(i.getAction())));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("上新啦", shadowOf(shown.get(0)).getContentTitle());
        assertEquals("秋季新品已上架", shadowOf(shown.get(0)).getContentText());
        // The notification's content intent starts MainActivity, which routes the url on to
        // WebActivity.
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        Robolectric.buildActivity(MainActivity.class, open).setup();
        assertEquals(LIST, started(WebActivity.class).getStringExtra("url"));
    }

    @Test
    public void openType2ShowsThePushDialog() throws Exception {
        // With open_type 2, no sign-in happens first and no notification is posted; the dialog
        // screen is started directly.
        push("限时特惠", "全场八折", new JSONObject().put("url", LIST).put("open_type", 2));
        Ui.settle(100);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        Intent toDialog = started(PushDialogActivity.class);
        PushDialogActivity dialog = Robolectric.buildActivity(PushDialogActivity.class, toDialog).setup().get();
        assertEquals("限时特惠", ((TextView) dialog.findViewById(R.id.text_dialog_title)).getText().toString());
        assertEquals("全场八折", ((TextView) dialog.findViewById(R.id.text_dialog_desc)).getText().toString());
        dialog.findViewById(R.id.btn_dialog_enter).performClick();
        assertTrue(dialog.isFinishing());
        Intent toMain = started(MainActivity.class);
        assertEquals(LIST, toMain.getStringExtra("url"));
        // Enter finishes the dialog and starts MainActivity with the url and exactly
        // FLAG_ACTIVITY_CLEAR_TOP.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, toMain.getFlags());

        // With a null title, empty content and no url, the dialog falls back to a default title,
        // disables enter, and cancel starts nothing.
        push(null, "", new JSONObject().put("open_type", 2));
        Ui.settle(100);
        PushDialogActivity plain = Robolectric.buildActivity(PushDialogActivity.class, started(PushDialogActivity.class)).setup().get();
        assertEquals(Ui.texts(plain.getWindow().getDecorView()).toString(), "新消息",
                ((TextView) plain.findViewById(R.id.text_dialog_title)).getText().toString());
        assertFalse("nothing to open", plain.findViewById(R.id.btn_dialog_enter).isEnabled());
        plain.findViewById(R.id.btn_dialog_cancle).performClick();
        assertTrue(plain.isFinishing());
        assertNull(shadowApp.getNextStartedActivity());
    }
}
