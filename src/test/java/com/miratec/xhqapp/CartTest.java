/*
 * Drives the cart screens against AppServer as user 1001, whose cart holds two lines before
 * MainActivity is built and its cart tab is opened. Helpers read the cart fragment's RecyclerView,
 * single rows, texts, and the server's own stored lines, so each test can compare what the screen
 * shows with what the server keeps after a change. The fields hold the controller, activity and
 * cart view; showCart() refreshes the view, and must be called again whenever the tab's view is
 * recreated before rows are touched.
 */
package com.miratec.xhqapp;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.miratec.standin.AppServer;
import com.miratec.xhqapp.data.OrderEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cart: the main cart tab and CartActivity list the server cart; change, delete, settle. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
    /**
     * Kept so that a test can drive the lifecycle (pause, resume, stop, destroy) of the same
     * MainActivity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Root view of the cart fragment; showCart() replaces it each time the fragment's view is made
     * again.
     */
    private View cart;

    /** User 1001's cart: 纯棉圆领T恤女 黑色 59 ×2 and 不锈钢保温杯 350ml 89 ×1, so 207 in all. */
    @Before
    public void setUp() {
        AppServer.start().reset();
        Shop.signIn();
        // Goods 2 in spec 22 ×2 and goods 12 in spec 121 ×1: 59 × 2 + 89 = 207.
        Shop.addToCart("2", "22", 2);
        Shop.addToCart("12", "121", 1);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        showCart();
    }

    private void showCart() {
        Shop.tap(activity.findViewById(R.id.tab_cart));
        // The fragment is looked up by its tag after the tap, because the tab's view only exists
        // once the tab has been shown.
        cart = activity.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_CART).getView();
        // The list fills only after the cart request answers; waiting for exactly 2 items means
        // both preloaded lines have arrived.
        assertTrue(Ui.waitUntil(() -> rows().getAdapter() != null && rows().getAdapter().getItemCount() == 2, 5000));
    }

    private RecyclerView rows() {
        return cart.findViewById(R.id.recyclerView);
    }

    private View row(int i) {
        // The short settle lets the RecyclerView lay out its children first; i is a child index,
        // so it matches the adapter position only while every row is on screen.
        Ui.settle(50);
        return rows().getChildAt(i);
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Reads line i as stored by the server for user 1001, i.e. what the app saved rather than what
     * it shows.
     */
    private JsonObject serverLine(int i) {
        return AppServer.start().cart("1001").get(i).getAsJsonObject();
    }

    @Test
    public void cartTabListsTheServerCartWithItsTotals() {
        List<String> texts = Ui.texts(cart);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("纯棉圆领T恤女", "黑色", "59.00", "2", "不锈钢保温杯", "350ml")));
        // 207 = 59 × 2 + 89 × 1; the settle button and the badge count pieces (2 + 1 = 3), not
        // lines.
        assertEquals("合计：¥207", text(cart, R.id.totalTextView));
        assertEquals("结算(3)", text(cart, R.id.settlementTextViewBtn));
        assertEquals("3", text(activity.getWindow().getDecorView(), R.id.cartBadgeTextView));
        // Row 0 is the goods 2 line, so its info area must open that goods' detail.
        Shop.tap(row(0).findViewById(R.id.infoRelativeLayout));
        assertEquals("2", Shop.started(activity, GoodsDetailActivity.class).getStringExtra("goodsId"));
        Shop.tap(cart.findViewById(R.id.backTextViewBtn));
        assertTrue(activity.findViewById(R.id.tab_home).isSelected());
    }

    @Test
    public void cartActivityShowsTheCartAndItsBackTextOpensHome() {
        CartActivity cartActivity = Robolectric.buildActivity(CartActivity.class).setup().get();
        assertTrue(Ui.waitUntil(() -> Ui.texts(cartActivity.getWindow().getDecorView()).contains("合计：¥207"), 5000));
        Shop.tap(cartActivity.findViewById(R.id.backTextViewBtn));
        assertEquals(MainActivity.TAG_HOME, Shop.started(cartActivity, MainActivity.class).getStringExtra(MainActivity.EXTRA_TAB));
    }

    @Test
    public void countAndSpecChangedInThePopupAreSavedAndTheTotalFollows() {
        Shop.tap(row(0).findViewById(R.id.modifyTextView));
        View popup = Shop.popup();
        assertEquals("确定", text(popup, R.id.submitButton));
        assertEquals("黑色", text(popup, R.id.typeTextView));
        assertEquals("2", text(popup, R.id.countTextView));
        ((TextView) popup.findViewById(R.id.countTextView)).setText("");
        Shop.tap(popup.findViewById(R.id.plusButton));
        assertEquals("2", text(popup, R.id.countTextView));
        // Chip 1 (黑色) starts selected because it is the line's current spec.
        assertTrue(((ViewGroup) popup.findViewById(R.id.goodsViewGroup)).getChildAt(1).isSelected());
        // Choosing chip 2 (粉色) switches the price to 65; its stock of 3 caps the count, so the
        // second plus below leaves 3.
        Shop.tap(((ViewGroup) popup.findViewById(R.id.goodsViewGroup)).getChildAt(2));
        assertEquals("65", text(popup, R.id.priceTextView));
        Shop.tap(popup.findViewById(R.id.plusButton));
        assertEquals("3", text(popup, R.id.countTextView));
        Shop.tap(popup.findViewById(R.id.plusButton));
        assertEquals("3", text(popup, R.id.countTextView));
        Shop.tap(popup.findViewById(R.id.submitButton));
        // New total 284 = 65 × 3 + 89 × 1 = 195 + 89, and it follows only once the save has
        // answered.
        assertTrue(Ui.waitUntil(() -> "合计：¥284".equals(text(cart, R.id.totalTextView)), 5000));
        assertFalse(Shop.latestPopup().isShowing());
        // The server line now holds spec 23 and count 3, which proves the change was saved and not
        // just shown.
        assertEquals("23", serverLine(0).get("sortNum").getAsString());
        assertEquals("3", serverLine(0).get("goodNum").getAsString());
        assertTrue(Ui.texts(cart).contains("粉色"));
    }

    /** Back from another screen with the cart tab hidden, the tab's view is made anew. */
    @Test
    public void aRemadeCartViewListsTheCartAndEditsInItsOwnPopup() {
        Shop.tap(row(0).findViewById(R.id.modifyTextView));
        // The first popup is closed before leaving the tab, so the popup checked below can only
        // come from the recreated view.
        Shop.tap(Shop.popup().findViewById(R.id.closeImageButton));
        Shop.tap(activity.findViewById(R.id.tab_home));
        // With the home tab in front, pause then resume recreates the hidden cart tab's view;
        // showCart() must then pick up the new view before rows are read.
        controller.pause().resume();
        showCart();
        Shop.tap(row(1).findViewById(R.id.modifyTextView));
        assertEquals("350ml", text(Shop.popup(), R.id.typeTextView));
    }

    @Test
    public void aDeleteAnsweredOnceTheScreenIsGoneDoesNoMore() {
        Shop.tap(row(0).findViewById(R.id.deleteImageView));
        // Only the dialog's click message runs before the destroy, so the delete's answer comes after it.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).runOneTask();
        // The activity is torn down while the delete is still in flight; the server must still end
        // up with one line.
        controller.pause().stop().destroy();
        assertTrue(Ui.waitUntil(() -> AppServer.start().cart("1001").size() == 1, 5000));
        // The settle lets the late answer reach the destroyed screen, so any exception it raises
        // would fail this test.
        Ui.settle(300);
    }

    @Test
    public void aRowIsDeletedOnlyAfterTheConfirm() {
        Shop.tap(row(0).findViewById(R.id.deleteImageView));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Ui.texts(dialog.getWindow().getDecorView()).contains("确定删除该商品吗？"));
        // Cancel must leave both server lines; the settle gives any delete that was wrongly sent
        // time to arrive before counting.
        Shop.tap(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        Ui.settle(300);
        assertEquals(2, AppServer.start().cart("1001").size());

        Shop.tap(row(0).findViewById(R.id.deleteImageView));
        Shop.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(Ui.waitUntil(() -> rows().getAdapter().getItemCount() == 1, 5000));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        JsonArray left = AppServer.start().cart("1001");
        assertEquals(1, left.size());
        // Row 0 was goods 2, so only goods 12 remains and the total drops to 89.
        assertEquals("12", left.get(0).getAsJsonObject().get("goodId").getAsString());
        assertEquals("合计：¥89", text(cart, R.id.totalTextView));
        // The badge updates separately from the list, so it is polled on its own.
        assertTrue(Ui.waitUntil(() -> "1".equals(text(activity.getWindow().getDecorView(), R.id.cartBadgeTextView)), 5000));
    }

    @Test
    public void settlementOpensOrderPreviewWithEveryRow() {
        Shop.tap(cart.findViewById(R.id.settlementTextViewBtn));
        OrderEntity order = new Gson().fromJson(Shop.started(activity, OrderPreviewActivity.class)
                .getStringExtra("orderEntity"), OrderEntity.class);
        assertEquals("207", order.getTotalprice());
        assertEquals(2, order.getCartdata().size());
        OrderEntity.CartdataEntity line = order.getCartdata().get(1);
        assertEquals("12", line.getId());
        assertEquals("121", line.getSortNum());
        assertEquals("XHQ0012", line.getCode());
        assertEquals(89.0, line.getPrice(), 0);
    }

    @Test
    public void anEmptyCartCannotBeSettled() {
        // A second reset and sign-in give user 1001 an empty cart instead of setUp's two lines.
        AppServer.start().reset();
        Shop.signIn();
        CartActivity cartActivity = Robolectric.buildActivity(CartActivity.class).setup().get();
        assertTrue(Ui.waitUntil(() -> Ui.texts(cartActivity.getWindow().getDecorView()).contains("合计：¥0"), 5000));
        assertEquals("结算(0)", text(cartActivity.getWindow().getDecorView(), R.id.settlementTextViewBtn));
        // With 0 pieces the settle button is disabled, so an empty order cannot be started.
        assertFalse(cartActivity.findViewById(R.id.settlementTextViewBtn).isEnabled());
    }
}
