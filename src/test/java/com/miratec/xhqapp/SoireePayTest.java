/*
 * Drives the payment and image preview screens under Robolectric against the AppServer started
 * before each test, and checks what users see and what the screens start, broadcast or store.
 * Payment outcomes are chosen by the static Pingpp.testPayResult. Each payment test sets it before
 * pressing pay, and it is put back to cancel afterwards. Charges made on success are read back
 * from the server by their ID. The preview test steers a ViewPager of two image URLs with
 * synthetic touch events, then checks the share intent, the gallery inserts recorded by the shadow
 * content resolver, and the zoom state.
 */
package com.miratec.xhqapp;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.miratec.soiree.activity.PreviewActivity;
import com.miratec.soiree.activity.WebActivity;
import com.miratec.soiree.pay.PayActivity;
import com.miratec.standin.AppServer;
import com.pingplusplus.android.Pingpp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Image preview (pager, share, save to the gallery) and payment through Ping++. */
@RunWith(RobolectricTestRunner.class)
public class SoireePayTest {
    private Application app;
    private ShadowApplication shadowApp;
    private AppServer server;

    @Before
    public void start() throws Exception {
        // The server is reset before any screen opens, so charges left from an earlier test cannot
        // be found by ID; sign-in then happens on the same application the screens are built from.
        server = AppServer.start();
        server.reset();
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        Soiree.signIn(app);
    }

    @After
    public void unpaid() {
        // testPayResult is static and outlives a test, so a success left by one payment test would
        // otherwise carry into the next test's first pay press.
        Pingpp.testPayResult = "cancel";
    }

    private PayActivity pay(String orderSn) {
        // Both extras matter: the amount is in cents, so 12850 shows as 128.50 (12850 / 100), and
        // without it the activity finishes itself, as the second test checks.
        Intent intent = new Intent(app, PayActivity.class).putExtra("unionOrderSn", orderSn).putExtra("totalShouldPayMoney", 12850);
        return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
    }

    private static int checkMark(PayActivity pay, int id) {
        // Returns the resource ID the check mark's current drawable was inflated from, so
        // selection is read off the image rather than a checked flag; cb1 is selected on open and
        // cb2 belongs to the Alipay row.
        return shadowOf(((ImageView) pay.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void payingAnOrderReachesEachResult() {
        PayActivity pay = pay("SO202612170001");
        assertEquals("¥128.50元", ((TextView) pay.findViewById(R.id.price_text)).getText().toString());
        assertEquals(R.drawable.cb_checked, checkMark(pay, R.id.cb1));
        // Choosing the Alipay row moves the single check from cb1 to cb2, which is why the charge
        // below is recorded on the alipay channel.
        pay.findViewById(R.id.alipay_layout).performClick();
        assertEquals(R.drawable.cb_unchecked, checkMark(pay, R.id.cb1));
        assertEquals(R.drawable.cb_checked, checkMark(pay, R.id.cb2));

        // With the default of cancel, pressing pay gives the cancel toast; the same activity is
        // then reused for fail, showing that neither result closes the screen.
        pay.findViewById(R.id.pay_button).performClick();
        assertTrue(Ui.waitUntil(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()), 5000));
        Pingpp.testPayResult = "fail";
        pay.findViewById(R.id.pay_button).performClick();
        assertTrue(Ui.waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(pay.isFinishing());

        Pingpp.testPayResult = "success";
        // Success closes the screen and opens the result page, whose chargeID query parameter
        // names the charge the server recorded with the chosen channel and the full amount in
        // cents.
        pay.findViewById(R.id.pay_button).performClick();
        assertTrue(Ui.waitUntil(pay::isFinishing, 5000));
        Uri result = Uri.parse(shadowApp.getNextStartedActivity().getStringExtra("url"));
        assertEquals("/action/pay/pay_result.html", result.getPath());
        assertEquals("alipay", server.charge(result.getQueryParameter("chargeID")).get("channel").getAsString());
        assertEquals(12850, server.charge(result.getQueryParameter("chargeID")).get("amount").getAsInt());
        // Success also sends the pay_succ broadcast, found among all intents the application has
        // broadcast.
        assertTrue(shadowApp.getBroadcastIntents().stream().anyMatch(i -> "com.miratec.soiree.pay_succ".equals(i.getAction())));
    }

    @Test
    public void anOrderThatCannotBePaidAndLeavingPayment() {
        PayActivity pay = pay("SO-UNKNOWN");
        // The server does not know this order number, so pressing pay gives an error toast and the
        // screen stays open for the user to leave.
        pay.findViewById(R.id.pay_button).performClick();
        assertTrue(Ui.waitUntil(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()), 5000));

        // The toolbar's left title asks for confirmation instead of leaving at once; OK finishes
        // the screen and opens the order list filtered to status=1.
        pay.findViewById(R.id.toolbar_left_title).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定放弃本次支付吗？", ((TextView) confirm.findViewById(R.id.text_dialog_content)).getText().toString());
        confirm.findViewById(R.id.btn_dialog_ok).performClick();
        assertTrue(pay.isFinishing());
        assertEquals("https://www.eventapp.example/action/pay/order_list.html?status=1",
                shadowApp.getNextStartedActivity().getStringExtra("url"));
        // Built without totalShouldPayMoney, the activity finishes during setup even for an order
        // the server knows.
        assertTrue("no amount, no payment", Robolectric.buildActivity(PayActivity.class,
                new Intent(app, PayActivity.class).putExtra("unionOrderSn", "SO202612170001")).setup().get().isFinishing());
    }

    @Test
    public void previewPagesImagesAndSharesOrSavesTheCachedOne() throws Exception {
        ArrayList<String> images = new ArrayList<>(Arrays.asList("http://app.example/img/501.png", "http://app.example/img/502.png"));
        // index 1 opens the second image, so the title reads index + 1 over the list size: 2 / 2.
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class,
                new Intent(app, PreviewActivity.class).putStringArrayListExtra("images", images).putExtra("index", 1)).setup().get();
        TextView title = (TextView) preview.findViewById(R.id.toolbar_center_title);
        assertEquals("2 / 2", title.getText().toString());
        ViewPager pager = (ViewPager) preview.findViewById(R.id.pager);
        // Each page's ImageView is tagged with its URL, so the page for the second image is found
        // without relying on the pager's child order.
        ImageView page = (ImageView) pager.findViewWithTag(images.get(1));
        assertTrue(Ui.waitUntil(() -> page.getDrawable() != null, 5000));
        // The loaded image lands in Universal Image Loader's disk cache under its URL; the shared
        // copy's length is compared with this cached file below.
        File cached = com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache().get(images.get(1));
        assertTrue(cached.exists());

        // A long press is a down event held for one second of main-looper time before the up; it
        // opens a list dialog whose item 0 shares and whose item 1 saves.
        long now = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        page.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(null, 0, 0);
        // Sharing starts a chooser that wraps the send intent; its stream points at a copy in a
        // Soiree folder of external storage with the same length as the cached file.
        Intent chooser = shadowApp.getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        File shared = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Soiree"), shared.getParentFile());
        assertEquals(cached.length(), shared.length());

        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        // Here only a down event is sent and held; the long-press menu opens on the held down, so
        // no up is needed.
        page.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());
        // The first save inserts a gallery row whose title is the URL's last path segment,
        // 502.png.
        assertEquals("502.png", resolver.getInsertStatements().get(0).getContentValues().getAsString("title"));
        assertTrue("the row is kept", resolver.getDeletedUris().isEmpty());
        // A gallery stream that fails as it closes (the second save's row): nothing is saved.
        resolver.registerOutputStream(Uri.parse("content://media/external/images/media/2"), new ByteArrayOutputStream() {
            @Override
            public void close() throws IOException {
                throw new IOException("disk full");
            }
        });
        // The second save writes through the failing stream registered above, so it reports
        // failure.
        page.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals("图片保存失败", ShadowToast.getTextOfLatestToast());

        // Two double taps, each four alternating down and up events 60 ms apart (at t, t+60,
        // t+120, t+180) on the same spot: the first switches the page to MATRIX scaling, the
        // second back to FIT_CENTER.
        for (ImageView.ScaleType expected : new ImageView.ScaleType[]{ImageView.ScaleType.MATRIX, ImageView.ScaleType.FIT_CENTER}) {
            long t = SystemClock.uptimeMillis();
            for (int i = 0; i < 4; i++) {
                page.dispatchTouchEvent(MotionEvent.obtain(t, t + 60 * i, i % 2 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, 10, 10, 0));
            }
            assertEquals("a double tap zooms in, another back", expected, page.getScaleType());
            // Idling a second after each pair keeps the two double taps apart in time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // Paging back to the first image updates the title to 1 / 2.
        pager.setCurrentItem(0);
        assertEquals("1 / 2", title.getText().toString());
    }
}
