/*
 * Robolectric tests of the chat flow. The first test dispatches a /chat route through
 * CallbackDispatcher, sends a typed message from the ChatActivity it starts, and checks both the
 * chat manager's messages and a freshly built chat screen. The second opens the share sheet on
 * MainActivity, sends the shared link to a contact through IMShareActivity, and then follows each
 * started intent to the chat and on to WebActivity. Both tests use find to locate widgets and chat
 * to bring a chat screen up with the main looper drained.
 */
package com.miratec.xhqapp;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.miratec.soiree.CallbackDispatcher;
import com.miratec.soiree.activity.ChatActivity;
import com.miratec.soiree.activity.IMShareActivity;
import com.miratec.soiree.activity.MainActivity;
import com.miratec.soiree.activity.WebActivity;
import com.miratec.soiree.chat.ContactManager;
import com.miratec.soiree.view.xrefreshview.dialog.ShareDialog;
import com.miratec.standin.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat: the /chat route's chat keeps what is sent; a link shared to a contact is a card that opens the page. */
@RunWith(RobolectricTestRunner.class)
public class SoireeChatTest {
    /**
     * Reassigned before each test; shadowApp hands out started activity intents one at a time, in
     * the order they were started.
     */
    private Application app;
    private ShadowApplication shadowApp;

    @Before
    public void start() {
        // Resetting the server first means each test starts from the reset state rather than
        // whatever an earlier test left behind.
        AppServer.start().reset();
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
    }

    /**
     * Depth-first, pre-order search that returns the first match in child order, or null. For
     * example, a container whose first child holds an EditText and whose second child is the
     * EditText's sibling ListView yields the EditText for EditText.class.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // Only a ViewGroup has children, so a leaf that does not match ends its branch with null.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static ChatActivity chat(Intent intent) {
        // setup() takes the screen through create, start and resume. Idling the main looper then
        // runs whatever the screen posted while starting, so that work is done before any
        // assertion.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return chat;
    }

    @Test
    public void chatFromTheRouteKeepsASentMessage() throws Exception {
        Soiree.signIn(app);
        // Uri.encode percent-encodes the non-ASCII nickname so the route's query remains a valid
        // URI.
        CallbackDispatcher.getInstance().dispatch("/chat?user_id=1003&nick_name=" + Uri.encode("小蓝"));
        // The route's effect is only observed as the next started intent, and that intent then
        // builds the chat screen.
        Intent intent = shadowApp.getNextStartedActivity();
        ChatActivity chat = chat(intent);
        View screen = chat.findViewById(R.id.chat_container);
        find(screen, EditText.class).setText("你好");
        // Every Button among the container's touchables gets clicked, so the check below passes as
        // long as one of them sends the text.
        for (View send : screen.getTouchables()) {
            if (send instanceof android.widget.Button) {
                send.performClick();
            }
        }
        // The conversation key is the route's user_id, and the last message in it must be the one
        // just sent.
        List<EMMessage> sent = EMClient.getInstance().chatManager().getMessages("1003");
        assertEquals("你好", sent.get(sent.size() - 1).getBody().getMessage());

        // Rebuilding from the same intent gives a new screen, so the text found in its list comes
        // from what the chat keeps rather than from the first screen's views.
        ChatActivity again = chat(intent);
        ListView rows = find(again.findViewById(R.id.chat_container), ListView.class);
        // Robolectric does not lay out a ListView on its own; populateItems turns the adapter's
        // rows into children that Ui.texts can read.
        shadowOf(rows).populateItems();
        assertTrue(Ui.texts(rows).contains("你好"));
    }

    @Test
    public void linkSharedToAContactIsACardThatOpensThePage() throws Exception {
        ContactManager.getInstance().init(Looper.getMainLooper());
        // The contact sync must finish before sharing; otherwise the share screen's contact list
        // could be empty.
        assertTrue("fetched as at the app's start", Ui.waitUntil(() -> !ContactManager.getInstance().isSyncingContacts(), 5000));
        Soiree.signIn(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.share).performClick();
        assertTrue(Ui.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog, 5000));
        ShadowDialog.getLatestDialog().findViewById(R.id.share_chat).performClick();
        // Tapping share_chat starts IMShareActivity, and the screen is built from that started
        // intent.
        IMShareActivity share = Robolectric.buildActivity(IMShareActivity.class, shadowApp.getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView contacts = find(share.findViewById(R.id.fragment_container), ListView.class);
        shadowOf(contacts).populateItems();
        // The list holds exactly these two ids, in this order, so row 0 below is 1002.
        assertEquals(Arrays.asList("1002", "1003"), Ui.texts(contacts));
        shadowOf(contacts).performItemClick(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirmation dialog previews the card as a link title and a description on separate
        // lines.
        assertTrue(Ui.texts(dialog.getWindow().getDecorView()).contains("[链接]XHQ商城\n好物精选，品质生活"));
        dialog.findViewById(R.id.btn_dialog_ok).performClick();
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        // After the send toast the share screen finishes, and the next started intent opens the
        // chat with the chosen contact.
        assertTrue(share.isFinishing());

        Intent open = shadowApp.getNextStartedActivity();
        assertEquals("1002", open.getStringExtra("userId"));
        ChatActivity chat = chat(open);
        ListView rows = find(chat.findViewById(R.id.chat_container), ListView.class);
        shadowOf(rows).populateItems();
        // The card is the conversation's newest message, so it sits in the list's last row.
        int card = rows.getCount() - 1;
        assertTrue(Ui.texts(rows).contains("XHQ商城"));
        shadowOf(rows).performItemClick(card);
        Intent page = shadowApp.getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // The page opened is the shared link itself, including its referee query.
        assertEquals("https://www.shop.example/index.html?referee=1001", page.getStringExtra("url"));
    }
}
