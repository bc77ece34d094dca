/*
 * Drives the order list screen under Robolectric against an AppServer that is seeded before each
 * test with three orders of user 1001 in different states. It then checks what each tab lists and
 * where each row action leads. Helpers open the screen at a tab, switch the pager and read that
 * tab's list, collect order numbers from the list's adapter, and tap a row view once the list has
 * loaded. Most checks poll with Ui.waitUntil because lists, dialogs and toasts appear only after
 * the server answers. Cancels are checked on the server itself as well as on screen.
 */
package com.miratec.xhqapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.miratec.standin.AppServer;
import com.miratec.xhqapp.webview.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Orders by status, their detail, cancelling, paying later, tracking and returns. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    private final AppServer server = AppServer.start();
    /** The numbers of three orders: unpaid, paid and not shipped (of two lines), shipped (of two lines). */
    private String unpaid;
    private String paid;
    private String shipped;

    @Before
    public void placeOrders() {
        // Resetting first drops every order from earlier tests, so each test starts with exactly
        // these three orders plus any it places itself.
        server.reset();
        Api.signIn(RuntimeEnvironment.getApplication());
        // The remark given here is the one the detail test later expects among the detail rows;
        // the other two orders get an empty remark.
        unpaid = Api.order("周末送货", "2,21,1,59,2").get("orderid").getAsString();
        paid = Api.order("", "5,51,1,69", "14,142,1,39").get("orderid").getAsString();
        // Paid is set straight on the server, so this order moves from the unpaid tab to the paid
        // tab without going through the pay screen.
        server.markPaid(paid);
        shipped = Api.order("", "7,72,1,259", "14,141,2,39").get("orderid").getAsString();
        server.markPaid(shipped);
        // Shipping with a carrier and a number puts this order on tab 3, whose first row action
        // opens tracking.
        server.ship(shipped, "顺丰速运", "SF1001");
    }

    /**
     * Kept from the last orders() call so a test can pause and resume that same activity.
     */
    private ActivityController<OrderActivity> controller;

    private OrderActivity orders(Integer index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class);
        // Without an index extra the activity opens on tab 0, as the first test checks.
        if (index != null) {
            intent.putExtra("index", index);
        }
        controller = Robolectric.buildActivity(OrderActivity.class, intent).setup();
        return controller.get();
    }

    /** The list of a tab, once shown. */
    private static RecyclerView tab(OrderActivity activity, int index) {
        // The switch is made without smooth scrolling and then settled briefly, so the page exists
        // before its view is read through instantiateItem.
        activity.viewPager.setCurrentItem(index, false);
        Ui.settle(50);
        Fragment page = (Fragment) activity.viewPager.getAdapter().instantiateItem(activity.viewPager, index);
        return page.getView().findViewById(R.id.recyclerView);
    }

    /** The order numbers a tab's list holds (its rows, on screen or not). */
    private static List<String> numbers(RecyclerView list) {
        OrderListRecyclerViewAdapter adapter = (OrderListRecyclerViewAdapter) list.getAdapter();
        // Only rows whose view type is -1 or higher are read, and getItem is never called for rows
        // of a lower type.
        return IntStream.range(0, adapter.getItemCount()).filter(i -> adapter.getItemViewType(i) >= -1)
                .mapToObj(i -> adapter.getItem(i).getOrderid()).collect(Collectors.toList());
    }

    /** Taps a view of a row once the tab's orders have arrived. */
    private static void tap(RecyclerView list, int row, int id) {
        // Waits up to 5 s until more than row orders are listed, so tapping row 0 needs at least
        // one order. A tab that never fills fails here, not with a null view holder.
        assertTrue(Ui.waitUntil(() -> numbers(list).size() > row, 5000));
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(id).performClick();
    }

    @Test
    public void indexPicksTheTabAndEachTabListsItsStatus() {
        assertEquals(0, orders(null).viewPager.getCurrentItem());
        OrderActivity activity = orders(3);
        assertEquals(3, activity.viewPager.getCurrentItem());
        // Tabs in order: all (newest first, so shipped, paid, unpaid), unpaid, paid, shipped, then
        // three tabs that none of these orders reaches.
        List<List<String>> expected = Arrays.asList(Arrays.asList(shipped, paid, unpaid), Collections.singletonList(unpaid),
                Collections.singletonList(paid), Collections.singletonList(shipped), Collections.emptyList(),
                Collections.emptyList(), Collections.emptyList());
        for (int i = 0; i < expected.size(); i++) {
            RecyclerView list = tab(activity, i);
            List<String> want = expected.get(i);
            // An empty expectation would already match before the tab has loaded, so empty tabs
            // first settle 300 ms to let a late answer show up and fail the check.
            Ui.settle(want.isEmpty() ? 300 : 0);
            assertTrue(i + ": " + numbers(list), Ui.waitUntil(() -> numbers(list).equals(want), 5000));
        }
        RecyclerView all = tab(activity, 0);
        List<String> statuses = new ArrayList<>(Ui.texts(all));
        // Reading the texts again after scrolling to row 2 adds the third row, so all three
        // statuses are found across the two reads.
        all.scrollToPosition(2);
        Ui.settle(50);
        statuses.addAll(Ui.texts(all));
        assertTrue(statuses.containsAll(Arrays.asList("已发货", "待发货", "待付款")));
    }

    @Test
    public void unpaidOrderOpensItsDetailAndGoodsAndPaysLater() {
        OrderActivity activity = orders(1);
        RecyclerView list = tab(activity, 1);
        // Row 0 of the unpaid tab is the single unpaid order.
        tap(list, 0, R.id.showDetailTextView);
        OrderDetailActivity detail = Api.next(activity, OrderDetailActivity.class);
        RecyclerView lines = detail.recyclerView;
        // The order number line is awaited first; after that, every other expected line is checked
        // at once.
        assertTrue(Ui.waitUntil(() -> Ui.texts(lines).contains("订单号：" + unpaid), 5000));
        assertTrue(Ui.texts(lines).toString(), Ui.texts(lines).containsAll(Arrays.asList("待付款", "李小红 13800000001",
                "广东省 深圳市 南山区 科技园南区8栋501", "纯棉圆领T恤女", "规格：白色", "卡券(1)", "周末送货")));

        tap(list, 0, R.id.forOneGoodsLayout);
        // The goods row opens goods detail with goodsId "2", the first field of the unpaid order's
        // line.
        assertEquals("2", shadowOf(activity).getNextStartedActivity().getStringExtra("goodsId"));
        tap(list, 0, R.id.orderActionTextView2);
        PayPreviewActivity pay = Api.next(activity, PayPreviewActivity.class);
        assertEquals(unpaid, pay.orderEntity.getOrderid());
        Ui.settle(100);
        // The pay preview shows the price 59, a deduction of 10, and 59 − 10 = 49 to pay.
        assertTrue(Ui.texts(pay.recyclerView).toString(), Ui.texts(pay.recyclerView).containsAll(Arrays.asList("¥59", "¥10", "¥49")));
    }

    @Test
    public void cancelRemovesAnUnpaidOrderAndTheStandInRefusesAPaidOne() {
        // This second unpaid order is newer than unpaid, so the unpaid tab lists it first: row 0
        // is second and row 1 is unpaid.
        String second = Api.order("", "14,142,1,39").get("orderid").getAsString();
        RecyclerView list = tab(orders(1), 1);
        tap(list, 1, R.id.orderActionTextView);
        Api.tap(Api.dialog("确定取消订单吗？"), DialogInterface.BUTTON_POSITIVE);
        // User 1001 has four orders before the cancel; three afterwards shows the server removed
        // one, and the next line shows it was unpaid.
        assertTrue(Ui.waitUntil(() -> server.orders("1001").size() == 3, 5000));
        assertFalse(server.orders("1001").toString().contains(unpaid));
        assertTrue(Ui.waitUntil(() -> numbers(list).equals(Collections.singletonList(second)), 5000));

        // Only the server is told the order is paid. The list still shows it under the unpaid tab
        // with its cancel action, so the server's refusal comes back as a toast.
        server.markPaid(second);
        tap(list, 0, R.id.orderActionTextView);
        Api.tap(Api.dialog("确定取消订单吗？"), DialogInterface.BUTTON_POSITIVE);
        assertTrue(Ui.waitUntil(() -> "订单已支付，不能取消".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The refused cancel leaves the count at three.
        assertEquals(3, server.orders("1001").size());
    }

    @Test
    public void shippedOrderShowsTrackingAndReturnsWithExpress() {
        OrderActivity activity = orders(3);
        RecyclerView list = tab(activity, 3);
        // On a shipped row, the first action opens the web screen on an Express URL, and the
        // second action starts a return.
        tap(list, 0, R.id.orderActionTextView);
        Intent track = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), track.getComponent().getClassName());
        assertTrue(track.getStringExtra("URL").contains("m=Express"));

        tap(list, 0, R.id.orderActionTextView2);
        OrderReturnActivity ret = Api.next(activity, OrderReturnActivity.class);
        assertEquals("请将商品寄回并填写物流信息", Api.text(ret, R.id.title0TextView));
        // Submitting with both express fields empty shows a prompt instead of submitting.
        ret.findViewById(R.id.sureButton).performClick();
        Api.tap(Api.dialog("请填写物流公司和单号"), DialogInterface.BUTTON_POSITIVE);
        ((EditText) ret.findViewById(R.id.editText1)).setText("顺丰速运");
        ((EditText) ret.findViewById(R.id.editText2)).setText("SF2002");
        ret.findViewById(R.id.sureButton).performClick();
        // Confirming the success dialog finishes the return screen, which has started the return
        // detail.
        Api.tap(Api.dialog("物流信息已提交"), DialogInterface.BUTTON_POSITIVE);
        Ui.settle(50);
        assertTrue(ret.isFinishing());

        OrderReturnDetailActivity detail = Api.next(ret, OrderReturnDetailActivity.class);
        assertTrue(Ui.waitUntil(() -> "退货申请已通过".equals(Api.text(detail, R.id.title11TextView)), 5000));
        assertEquals("等待商家收货", Api.text(detail, R.id.title12TextView));
        // The company and number typed above come back in the detail as company：number after a
        // line break.
        assertEquals("退货物流\n顺丰速运：SF2002", Api.text(detail, R.id.detail2TextView));
        assertFalse(Api.text(detail, R.id.subtitle11TextView).isEmpty());
    }

    @Test
    public void undeliveredOrderRefundsAndItsRowThenOpensTheRefundDetail() {
        OrderActivity activity = orders(2);
        tap(tab(activity, 2), 0, R.id.orderActionTextView2);
        OrderReturnActivity ret = Api.next(activity, OrderReturnActivity.class);
        // An order that is not yet shipped gets the direct-refund text and needs no express fields
        // before submitting.
        assertEquals("订单未发货，可直接申请退款", Api.text(ret, R.id.title0TextView));
        ret.findViewById(R.id.sureButton).performClick();
        Api.tap(Api.dialog("退款申请已提交"), DialogInterface.BUTTON_POSITIVE);
        Ui.settle(50);
        OrderReturnDetailActivity detail = Api.next(ret, OrderReturnDetailActivity.class);
        assertTrue(Ui.waitUntil(() -> !Api.text(detail, R.id.subtitle11TextView).isEmpty(), 5000));
        assertEquals("退款申请已提交", Api.text(detail, R.id.title11TextView));
        assertEquals("等待处理", Api.text(detail, R.id.title12TextView));
        assertEquals("请耐心等待商家处理", Api.text(detail, R.id.detail2TextView));

        // After pausing and resuming the same activity, the paid tab's row offers the
        // refund-detail action, which opens the return detail.
        controller.pause().resume();
        RecyclerView list = tab(activity, 2);
        assertTrue(Ui.waitUntil(() -> Ui.texts(list).contains("退款详情"), 5000));
        tap(list, 0, R.id.orderActionTextView2);
        Api.next(activity, OrderReturnDetailActivity.class);
    }
}
