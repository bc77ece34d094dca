/*
 * Opens the pay preview for one unpaid order of two items at 89 each and drives each payment way
 * against AppServer. Afterwards it checks that the server still has the order unpaid. The WeChat,
 * Alipay and UnionPay tests choose a method in the footer row and press the same pay button. The
 * result test calls onActivityResult directly with intents built by result(), to reach outcomes no
 * payment reaches here, including the reward dialog for goods 939.
 */
package com.miratec.xhqapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.miratec.standin.AppServer;
import com.miratec.xhqapp.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Payment of an unpaid order: each way ends unpaid here; only the results a test delivers reach success. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private final AppServer server = AppServer.start();
    private PayPreviewActivity pay;

    /** The pay screen as the order list opens it for the unpaid order (2 × 保温杯 350ml). */
    @Before
    public void openPayScreen() {
        server.reset();
        Api.signIn(RuntimeEnvironment.getApplication());
        Api.order("", "12,121,2,89");
        // The first order of user 1001 is passed as JSON in the orderEntity extra.
        pay = payScreen(server.orders("1001").get(0).toString());
    }

    private static PayPreviewActivity payScreen(String orderJson) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayPreviewActivity.class).putExtra("orderEntity", orderJson);
        PayPreviewActivity activity = Robolectric.buildActivity(PayPreviewActivity.class, intent).setup().get();
        // Settling lets the preview's list lay out, so footer() can find the holder at position 2.
        Ui.settle(100);
        return activity;
    }

    private View footer(int id) {
        // Adapter position 2 holds the payment methods and the pay button; until the list is laid
        // out, findViewHolderForAdapterPosition gives null here.
        return pay.recyclerView.findViewHolderForAdapterPosition(2).itemView.findViewById(id);
    }

    private static Intent result(String key, Object value) {
        Intent data = new Intent();
        // An Integer value is WeChat's errCode and comes with an empty errStr. A null value gives
        // an empty intent. Any other value is put as a String.
        if (value instanceof Integer) {
            return data.putExtra(key, (Integer) value).putExtra("errStr", "");
        }
        return value == null ? data : data.putExtra(key, (String) value);
    }

    private void assertUnpaid() {
        // A pay_status of "0" on the server's record is what every payment test expects to be left
        // with.
        assertEquals("0", server.orders("1001").get(0).getAsJsonObject().get("pay_status").getAsString());
    }

    @Test
    public void weChatIsPreselectedAndFailsWithoutTheWeChatApp() {
        // WeChat is chosen without any tap: the first press of the pay button already sends a
        // WeChat request, for the total 2 × 89 = 178.
        assertTrue(Ui.texts(pay.recyclerView).containsAll(java.util.Arrays.asList("收货人：李小红", "¥89 x 2", "¥178")));
        footer(R.id.weixinPayBtn).performClick();
        assertTrue(Ui.waitUntil(() -> shadowOf(pay).peekNextStartedActivityForResult() != null, 5000));
        Intent started = shadowOf(pay).getNextStartedActivityForResult().intent;
        // The entry activity gets the prepay data as JSON, and its prepayid starts with wx.
        assertTrue(started.getStringExtra("wxPayEntity").contains("\"prepayid\":\"wx"));
        WXPayEntryActivity weChat = Robolectric.buildActivity(WXPayEntryActivity.class, started).setup().get();
        // The entry finishes at once, and its result code and intent are handed back to the pay
        // screen by hand.
        assertTrue(weChat.isFinishing());
        shadowOf(pay).receiveResult(started, shadowOf(weChat).getResultCode(), shadowOf(weChat).getResultIntent());

        Api.tap(Api.dialog("未安装微信，无法使用微信支付"), DialogInterface.BUTTON_POSITIVE);
        Ui.settle(50);
        // Confirming the not-installed dialog opens the order list and closes the pay screen.
        assertEquals(OrderActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        assertTrue(pay.isFinishing());
        assertUnpaid();
    }

    @Test
    public void alipaysRealSdkAnswersUnpaid() {
        // Choosing Alipay and then pressing the same pay button runs the Alipay SDK.
        footer(R.id.aliPayRL).performClick();
        // The SDK refuses a second payment within 3 s of SystemClock, which starts near 0 here.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        footer(R.id.weixinPayBtn).performClick();
        // The SDK can take long to answer, hence the 60 s wait for the first dialog. That dialog
        // must be a notice, not the success message.
        assertTrue(Ui.waitUntil(() -> !Api.shown().isEmpty(), 60000));
        assertTrue(Api.shown().toString(), Api.shown().contains("提示") && !Api.shown().contains("支付成功"));
        assertUnpaid();
    }

    @Test
    public void unionPaysStandInCancels() {
        // With UnionPay chosen, payment ends with a cancel toast and no dialog.
        footer(R.id.unionPayRL).performClick();
        footer(R.id.weixinPayBtn).performClick();
        assertTrue(Ui.waitUntil(() -> "已取消支付".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(Api.shown().isEmpty());
        assertUnpaid();
    }

    /** The results WeChat's entry (request 1) and UnionPay's control (any other request) hand back. */
    @Test
    public void eachResultCodeShowsItsOutcome() {
        // On request 1, errCode -2 shows nothing, and errCode 0 shows the success dialog.
        pay.onActivityResult(1, Activity.RESULT_OK, result("errCode", -2));
        Ui.settle(50);
        assertTrue(Api.shown().isEmpty());
        pay.onActivityResult(1, Activity.RESULT_OK, result("errCode", 0));
        Api.dialog("支付成功").dismiss();
        // Any other request code is read as UnionPay. Success with result_data shows success,
        // success without result_data shows failure, and fail shows failure.
        pay.onActivityResult(10, Activity.RESULT_OK, result("pay_result", "success").putExtra("result_data", "{}"));
        Api.dialog("支付成功").dismiss();
        pay.onActivityResult(10, Activity.RESULT_OK, result("pay_result", "success"));
        Api.dialog("支付失败").dismiss();
        pay.onActivityResult(10, Activity.RESULT_OK, result("pay_result", "fail"));
        Api.dialog("支付失败");
    }

    @Test
    public void paidGoods939OffersMyIncomeOrHome() {
        JsonObject order = server.orders("1001").get(0).getAsJsonObject();
        // Changing the first cart line's id to 939 in the order JSON given to a new pay screen
        // turns WeChat success into the reward dialog.
        order.getAsJsonArray("cartdata").get(0).getAsJsonObject().addProperty("id", "939");
        PayPreviewActivity activity = payScreen(order.toString());
        // The same screen is paid twice, once per button: positive opens MainActivity on the
        // income tag, negative opens it on the home tag.
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            activity.onActivityResult(1, Activity.RESULT_OK, result("errCode", 0));
            Dialog dialog = Api.dialog("活动商品支付成功，奖励可在我的收益中查看");
            Api.tap(dialog, button);
            Ui.settle(50);
            Intent main = shadowOf(activity).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            assertEquals(button == DialogInterface.BUTTON_POSITIVE ? "tagMyIncome" : "tagHome",
                    main.getStringExtra("SorieeActionFragment"));
        }
        // Neither choice finishes the pay screen.
        assertFalse(activity.isFinishing());
    }
}
