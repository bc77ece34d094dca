/*
 * Exercises OrderPreviewActivity against AppServer, with Api signing in user 1001 before each
 * test. preview() opens the screen as buy-now does and waits for the points, so amounts are read
 * only once the data has arrived. submit() confirms the order dialog and waits for the screen that
 * follows. chooseCard() opens a line's or the footer's card popup, checks the names offered and
 * picks one. The tests then compare the amount shown with the orders, cart and points the server
 * holds.
 */
package com.miratec.xhqapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.miratec.standin.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Checkout: the order preview with address, cards and points, and submitting the order. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {
    /**
     * JUnit creates a new instance per test, so start() runs each time; reset() in signIn() clears
     * what earlier tests left.
     */
    private final AppServer server = AppServer.start();

    @Before
    public void signIn() {
        server.reset();
        Api.signIn(RuntimeEnvironment.getApplication());
    }

    /** The order preview as "buy now" opens it, once the address and the points have arrived. */
    private OrderPreviewActivity preview(String goodsId, String sortNum, int num, double price) {
        Intent intent = Api.previewIntent(goodsId, sortNum, num, price);
        OrderPreviewActivity activity = Robolectric.buildActivity(OrderPreviewActivity.class, intent).setup().get();
        // The reward point "120" is user 1001's points balance; seeing it means the points request
        // has answered, so amounts can be read reliably.
        assertTrue(Ui.waitUntil(() -> "120".equals(activity.orderEntity.getRewardPoint()), 5000));
        Ui.settle(100);
        return activity;
    }

    /** Settles the order after the confirm and waits for the screen it leads to. */
    private static void submit(OrderPreviewActivity preview) {
        preview.findViewById(R.id.settlementTextView).performClick();
        Api.tap(Api.dialog("确定提交订单吗？"), DialogInterface.BUTTON_POSITIVE);
        // peekNextStartedActivity leaves the intent queued, so Api.next can still take it
        // afterwards.
        assertTrue(Ui.waitUntil(() -> shadowOf(preview).peekNextStartedActivity() != null, 5000));
    }

    private static View row(OrderPreviewActivity activity, int position, int id) {
        Ui.settle(100);
        // findViewHolderForAdapterPosition returns null for a position that is not yet bound,
        // which is why the list is settled first.
        RecyclerView.ViewHolder holder = activity.recyclerView.findViewHolderForAdapterPosition(position);
        return holder.itemView.findViewById(id);
    }

    /** Taps a card row (line 1 or the footer, 2), then entry `pick` of the card popup and Sure. */
    private static void chooseCard(OrderPreviewActivity activity, int row, int pick, String... offered) {
        row(activity, row, R.id.selectCardLayout).performClick();
        assertTrue(Ui.waitUntil(() -> activity.popupWindow != null && activity.popupWindow.isShowing(), 5000));
        RecyclerView cards = activity.popupWindowLayout.findViewById(R.id.recyclerView);
        // The popup's list is not part of a laid-out window, so it is measured and laid out by
        // hand at 480×800 to make its rows exist before they are read.
        cards.measure(0, 0);
        cards.layout(0, 0, 480, 800);
        // Only card names are compared: blank texts and the 有效期至 validity lines are filtered out.
        assertEquals(Arrays.asList(offered), Ui.texts(cards).stream()
                .filter(t -> !t.isEmpty() && !t.startsWith("有效期至")).collect(Collectors.toList()));
        cards.findViewHolderForAdapterPosition(pick).itemView.performClick();
        activity.popupWindowLayout.findViewById(R.id.sureButton).performClick();
    }

    @Test
    public void cartSettlementShowsDefaultAddressAndSubmitsAnUnpaidOrder() {
        // Two of goods 12 at 89 give 178, the amount expected both on the preview and in the
        // stored order.
        Api.data("add_cart", "user_id", "1001", "good_id", "12", "sort", "121", "num", "2");
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        assertTrue(Ui.waitUntil(() -> Api.text(cart, R.id.settlementTextViewBtn).contains("2"), 5000));
        cart.findViewById(R.id.settlementTextViewBtn).performClick();
        OrderPreviewActivity preview = Api.next(cart, OrderPreviewActivity.class);
        assertTrue(Ui.waitUntil(() -> Ui.texts(preview.recyclerView).contains("李小红 13800000001"), 5000));
        assertTrue(Ui.texts(preview.recyclerView).contains("广东省 深圳市 南山区 科技园南区8栋501"));
        assertEquals("178", Api.text(preview, R.id.amountTextView));

        submit(preview);
        PayPreviewActivity pay = Api.next(preview, PayPreviewActivity.class);
        JsonObject order = server.orders("1001").get(0).getAsJsonObject();
        // pay_status "0" marks the order as unpaid, and submitting it has also emptied the server
        // cart.
        assertEquals("0", order.get("pay_status").getAsString());
        assertEquals("178.00", order.get("totalprice").getAsString());
        assertEquals(order.get("orderid").getAsString(), pay.orderEntity.getOrderid());
        assertEquals(0, server.cart("1001").size());
        Ui.settle(200);
        assertTrue(Ui.texts(pay.recyclerView).toString(), Ui.texts(pay.recyclerView).contains("收货人：李小红"));
    }

    @Test
    public void goodsCardAndOrderCardRefuseEachOther() {
        OrderPreviewActivity preview = preview("1", "11", 2, 299);
        // Entry 1 is the 30 goods card: 299 × 2 − 30 = 568.
        chooseCard(preview, 1, 1, "不使用卡券", "连衣裙专享券（¥30.00）", "通用商品券（¥10.00）");
        assertEquals("568", Api.text(preview, R.id.amountTextView));
        row(preview, 2, R.id.selectCardLayout).performClick();
        // The order card row is refused while a goods card is chosen, and the warning dialog has
        // to be closed.
        Api.tap(Api.dialog("已选择商品卡券，不能再选择订单卡券"), DialogInterface.BUTTON_POSITIVE);

        // Entry 0 drops the goods card, which frees the order card: 598 − 50 = 548.
        chooseCard(preview, 1, 0, "不使用卡券", "连衣裙专享券（¥30.00）", "通用商品券（¥10.00）");
        chooseCard(preview, 2, 1, "不使用卡券", "满300减50（¥50.00）");
        assertEquals("548", Api.text(preview, R.id.amountTextView));
        // With the order card chosen, the goods card row is refused in turn.
        row(preview, 1, R.id.selectCardLayout).performClick();
        Api.dialog("已选择订单卡券，不能再选择商品卡券");
    }

    @Test
    public void goodsCardAndPointsComeOffTheOrder() {
        OrderPreviewActivity preview = preview("1", "12", 1, 299);
        chooseCard(preview, 1, 1, "不使用卡券", "连衣裙专享券（¥30.00）", "通用商品券（¥10.00）");
        row(preview, 2, R.id.rewardCheckBox).performClick();
        // 299 − 30 for the card − 120 for the points = 149, and the same figure must be stored in
        // the order.
        assertEquals("149", Api.text(preview, R.id.amountTextView));
        submit(preview);
        assertEquals("149.00", server.orders("1001").get(0).getAsJsonObject().get("totalprice").getAsString());
        // Using the points takes user 1001's jifen from 120 down to 0.
        assertEquals("0", Api.data("get_user_info", "user_id", "1001", "token", Api.token).getAsJsonObject().get("jifen").getAsString());
        Api.next(preview, PayPreviewActivity.class);
    }

    /** Points left unchecked leave the amount due; checked, they can leave nothing to pay. */
    @Test
    public void onlyCheckedPointsCanLeaveNothingToPay() {
        // Goods 14 at 39: submitting with points unchecked leaves 39 due, so an unpaid order is
        // created and payment comes next.
        OrderPreviewActivity preview = preview("14", "141", 1, 39);
        submit(preview);
        Api.next(preview, PayPreviewActivity.class);
        // The same preview stays open, so its points box can be checked; 120 points cover the 39,
        // leaving 0.
        row(preview, 2, R.id.rewardCheckBox).performClick();
        assertEquals("0", Api.text(preview, R.id.amountTextView));
        submit(preview);
        // A fully covered order goes straight to OrderActivity, and the preview finishes.
        assertTrue(preview.isFinishing());
        assertEquals(OrderActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        // orders() lists the later, paid order first and the earlier, unpaid one second.
        assertEquals("1", server.orders("1001").get(0).getAsJsonObject().get("pay_status").getAsString());
        assertEquals("0", server.orders("1001").get(1).getAsJsonObject().get("pay_status").getAsString());
    }

    @Test
    public void noAddressWarnsAndAStalePriceIsRefused() {
        // Removing addresses 1 and 2 leaves user 1001 with none, so the address row offers 添加
        // instead.
        Api.data("remove_user_address", "user_id", "1001", "token", Api.token, "id", "1");
        Api.data("remove_user_address", "user_id", "1001", "token", Api.token, "id", "2");
        OrderPreviewActivity preview = preview("1", "11", 1, 199);
        assertTrue(Ui.texts(preview.recyclerView).contains("添加"));
        preview.findViewById(R.id.settlementTextView).performClick();
        Api.tap(Api.dialog("确定提交订单吗？"), DialogInterface.BUTTON_POSITIVE);
        Api.dialog("请先添加收货地址");

        Api.data("add_user_address", "user_id", "1001", "token", Api.token, "username", "王明", "phone", "13900000002",
                "province", "北京市", "city", "北京市", "county", "海淀区", "address", "中关村大街1号");
        // A new preview is built so the new address is loaded; its price of 199 no longer matches
        // the 299 that other tests use for spec 11, so the server refuses the order.
        preview.finish();
        OrderPreviewActivity again = preview("1", "11", 1, 199);
        again.findViewById(R.id.settlementTextView).performClick();
        Api.tap(Api.dialog("确定提交订单吗？"), DialogInterface.BUTTON_POSITIVE);
        assertTrue(Ui.waitUntil(() -> "订单金额与商品价格不符，请重新下单".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertNull(shadowOf(again).getNextStartedActivity());
        // Neither attempt stored an order.
        assertEquals(0, server.orders("1001").size());
    }
}
