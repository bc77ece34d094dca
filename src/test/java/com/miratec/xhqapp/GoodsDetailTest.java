/*
 * Opens GoodsDetailActivity for goods 2 against a freshly reset AppServer, signed in or out
 * depending on the test, and checks the page, the cart badge, and the spec popup shared by the
 * add-to-cart and buy-now tabs. open() waits until the title shows the goods name, which means the
 * detail has arrived, before any view is read. Tests that need a user call Shop.signIn(), and fill
 * the cart if needed, before open(), so the badge count loads along with the page.
 */
package com.miratec.xhqapp;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.miratec.standin.AppServer;
import com.miratec.xhqapp.data.OrderEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Goods detail: the page, the cart badge, and the add-to-cart / buy-now popup. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest {
    /**
     * Set by open(); each test calls open() before using it.
     */
    private GoodsDetailActivity activity;

    @Before
    public void setUp() {
        AppServer.start().reset();
    }

    /** Opens goods 2 (纯棉圆领T恤女: 白色 59 ×30, 黑色 59 ×25, 粉色 65 ×3) as a goods card does. */
    private void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("goodsId", "2");
        activity = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
        assertTrue(Ui.waitUntil(() -> "纯棉圆领T恤女".contentEquals(activity.getTitle()), 5000));
    }

    private TextView view(View root, int id) {
        return root.findViewById(id);
    }

    private String text(View root, int id) {
        return view(root, id).getText().toString();
    }

    @Test
    public void detailPageAndCartBadgeLeadToTheCart() {
        Shop.signIn();
        Shop.addToCart("5", "51", 2);
        open();
        WebView webView = activity.findViewById(R.id.webView);
        // The description reaches the WebView through loadDataWithBaseURL, so the shadow's last
        // loaded data is what gets checked.
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("精梳纯棉，柔软透气。"));
        // The fab with the cart count shows only once the user is signed in and the count has
        // arrived.
        assertTrue(Ui.waitUntil(() -> activity.findViewById(R.id.fab).isShown(), 5000));
        // The badge counts pieces: the preloaded line of goods 5 holds 2.
        assertEquals("2", text(activity.getWindow().getDecorView(), R.id.cartGoodsCountTextView));
        Shop.tap(activity.findViewById(R.id.fab));
        Shop.started(activity, CartActivity.class);
    }

    @Test
    public void addToCartWithAChosenSpecRaisesThatLineInTheServerCartWithinItsStock() {
        Shop.signIn();
        // A line of spec 23 ×1 already exists, so adding 2 more must raise that same line to 3
        // instead of adding a second line.
        Shop.addToCart("2", "23", 1);
        open();
        assertTrue(Ui.waitUntil(() -> activity.findViewById(R.id.fab).isShown(), 5000));
        Shop.tap(activity.findViewById(R.id.tab_add_to_cart));
        View popup = Shop.popup();
        assertEquals("加入购物车", text(popup, R.id.submitButton));
        assertEquals("59", text(popup, R.id.priceTextView));
        // Before any chip is chosen the popup shows the first spec's stock, 30.
        assertEquals("30", text(popup, R.id.sumTextView));
        assertEquals("1", text(popup, R.id.countTextView));
        ViewGroup chips = popup.findViewById(R.id.goodsViewGroup);
        assertEquals("粉色", ((TextView) chips.getChildAt(2)).getText().toString());
        Shop.tap(chips.getChildAt(2));
        assertEquals("65", text(popup, R.id.priceTextView));
        assertEquals("粉色", text(popup, R.id.typeTextView));
        Shop.tap(popup.findViewById(R.id.plusButton));
        Shop.tap(popup.findViewById(R.id.submitButton));
        // The badge reaching 3 (1 + 2) means the server line was raised.
        assertTrue(Ui.waitUntil(() -> "3".equals(text(activity.getWindow().getDecorView(), R.id.cartGoodsCountTextView)), 5000));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertFalse(Shop.latestPopup().isShowing());
        assertEquals(1, AppServer.start().cart("1001").size());
        JsonObject line = AppServer.start().cart("1001").get(0).getAsJsonObject();
        assertEquals("23", line.get("sortNum").getAsString());
        assertEquals("3", line.get("goodNum").getAsString());

        Shop.tap(activity.findViewById(R.id.tab_add_to_cart));
        // Reopening and submitting one more would need more 粉色 than its stock of 3, so the server
        // refuses and the line stays at 3.
        Shop.tap(Shop.popup().findViewById(R.id.submitButton));
        // The last success toast stays the latest until the new answer comes back, so the wait is
        // for a different text.
        assertTrue(Ui.waitUntil(() -> !"添加成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("库存不足，粉色仅剩3件", ShadowToast.getTextOfLatestToast());
        assertEquals("3", AppServer.start().cart("1001").get(0).getAsJsonObject().get("goodNum").getAsString());
    }

    @Test
    public void countStaysWithinOneAndTheStockOfTheChosenSpec() {
        Shop.signIn();
        open();
        Shop.tap(activity.findViewById(R.id.tab_add_to_cart));
        View popup = Shop.popup();
        // Minus at 1 stays at 1; five taps on plus reach 6 within 白色's stock of 30; switching to
        // 粉色 cuts the count to its stock of 3, and plus then holds it there.
        Shop.tap(popup.findViewById(R.id.subtractButton));
        assertEquals("1", text(popup, R.id.countTextView));
        for (int i = 0; i < 5; i++) {
            Shop.tap(popup.findViewById(R.id.plusButton));
        }
        assertEquals("6", text(popup, R.id.countTextView));
        Shop.tap(((ViewGroup) popup.findViewById(R.id.goodsViewGroup)).getChildAt(2));
        assertEquals("3", text(popup, R.id.countTextView));
        Shop.tap(popup.findViewById(R.id.plusButton));
        assertEquals("3", text(popup, R.id.countTextView));
    }

    @Test
    public void buyNowAddsToTheCartAndOpensOrderPreviewWithTheOrder() {
        Shop.signIn();
        open();
        Shop.tap(activity.findViewById(R.id.tab_buy));
        View popup = Shop.popup();
        assertEquals("立即购买", text(popup, R.id.submitButton));
        Shop.tap(popup.findViewById(R.id.plusButton));
        Shop.tap(popup.findViewById(R.id.submitButton));
        // Buy now first adds the goods to the cart, so the preview starts only after that request
        // answers.
        assertTrue(Ui.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 5000));
        Intent intent = Shop.started(activity, OrderPreviewActivity.class);
        OrderEntity order = new Gson().fromJson(intent.getStringExtra("orderEntity"), OrderEntity.class);
        // 118 = 59 × 2 for the default spec 白色 (sort 21); the server cart holds the same 2.
        assertEquals("118", order.getTotalprice());
        OrderEntity.CartdataEntity line = order.getCartdata().get(0);
        assertEquals("2", line.getId());
        assertEquals(2, line.getNum());
        assertEquals("21", line.getSortNum());
        assertEquals("白色", line.getReg());
        assertEquals("2", AppServer.start().cart("1001").get(0).getAsJsonObject().get("goodNum").getAsString());
    }

    @Test
    public void signedOutTheBadgeIsHiddenAndBuyingOpensLogin() {
        open();
        // With no user there is no cart count, so the badge stays hidden and buying leads to
        // login.
        assertFalse(activity.findViewById(R.id.fab).isShown());
        Shop.tap(activity.findViewById(R.id.tab_add_to_cart));
        Shop.started(activity, LoginActivity.class);
    }

    @Test
    public void homeAndCustomerTabsOpenTheirScreens() {
        open();
        Shop.tap(activity.findViewById(R.id.tab_home));
        Shop.started(activity, MainActivity.class);
        Shop.tap(activity.findViewById(R.id.tab_customer));
        Shop.started(activity, CustomerServiceActivity.class);
    }
}
