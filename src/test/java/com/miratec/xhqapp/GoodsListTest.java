/*
 * Opens a label's goods list the way a user does: it taps the second child of home's list in
 * MainActivity, then builds GoodsListActivity from the intent that started. Label 1 has six goods
 * in the seeded catalogue; twoPages() adds 50 copies so the list needs a second page.
 * scrollToEnd() scrolls past the last item so that the next page is requested. Stopping AppServer
 * and resetting it between scrolls tests a page request that fails and is then retried.
 */
package com.miratec.xhqapp;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.miratec.standin.AppServer;
import com.miratec.xhqapp.goodsList.GoodsListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A label's goods list, opened from its row on home: pages of 50 goods, and the share button. */
@RunWith(RobolectricTestRunner.class)
public class GoodsListTest {
    private GoodsListActivity activity;
    /**
     * The list under R.id.fragment; count() reads its adapter's item count.
     */
    private RecyclerView grid;

    @Before
    public void setUp() {
        AppServer.start().reset();
    }

    /** Opens the list of label 1 (本周热卖) from its row on home. */
    private void open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView home = main.findViewById(R.id.recyclerView);
        // Home's list must have laid out more than one child before child 1 can be tapped.
        assertTrue(Ui.waitUntil(() -> home.getAdapter() != null && home.getChildCount() > 1, 5000));
        Shop.tap(home.getChildAt(1));
        Intent intent = Shop.started(main, GoodsListActivity.class);
        activity = Robolectric.buildActivity(GoodsListActivity.class, intent).setup().get();
        grid = activity.findViewById(R.id.fragment);
    }

    private int count() {
        return grid.getAdapter().getItemCount();
    }

    @Test
    public void theLabelsGoodsAreShownAndOneOpensItsDetail() {
        open();
        assertEquals("本周热卖", activity.getTitle().toString());
        assertTrue(Ui.waitUntil(() -> count() == 6, 5000));
        Ui.settle(100);
        assertTrue(Ui.texts(grid).containsAll(java.util.Arrays.asList("真丝印花连衣裙", "¥299.00", "纯棉圆领T恤女")));
        Shop.tap(grid.getChildAt(0).findViewById(R.id.cardView));
        assertEquals("1", Shop.started(activity, GoodsDetailActivity.class).getStringExtra("goodsId"));
    }

    /** The catalogue with 50 more goods of label 1, so that its list has a page of 50 and one of 6. */
    private static String twoPages() {
        JsonObject catalogue = Shop.catalogue();
        JsonArray goods = catalogue.getAsJsonArray("goods");
        for (int i = 100; i < 150; i++) {
            // deepCopy keeps goods 0's fields, its label among them, under new ids 100–149 and new
            // names, so the label has 6 + 50 = 56 goods.
            JsonObject copy = goods.get(0).getAsJsonObject().deepCopy();
            copy.addProperty("id", String.valueOf(i));
            copy.addProperty("name", "连衣裙" + i);
            goods.add(copy);
        }
        return catalogue.toString();
    }

    private void scrollToEnd() {
        grid.scrollToPosition(count() - 1);
        // After the jump, a 10-pixel scrollBy produces a real scroll event; the settle then lets
        // the page request answer.
        grid.scrollBy(0, 10);
        Ui.settle(500);
    }

    @Test
    public void scrollingLoadsTheNextPageUntilAShortPageEndsIt() {
        AppServer.start().reset(twoPages());
        open();
        assertTrue(Ui.waitUntil(() -> count() == 50, 5000));
        // Three scrolls: the first brings in the page of 6, and since that short page ends the
        // list, the later scrolls leave the count at 56.
        for (int i = 0; i < 3; i++) {
            scrollToEnd();
        }
        assertEquals(56, count());
        grid.scrollToPosition(55);
        Ui.settle(100);
        assertTrue(Ui.texts(grid).contains("连衣裙149"));
    }

    @Test
    public void aPageThatFailsIsAskedForAgainByTheNextScroll() {
        String catalogue = twoPages();
        AppServer.start().reset(catalogue);
        open();
        assertTrue(Ui.waitUntil(() -> count() == 50, 5000));
        // With the server stopped the page request fails; once it is reset, scrolling back and
        // then to the end again must request the same page, so the count still reaches 56.
        AppServer.start().stop();
        scrollToEnd();
        AppServer.start().reset(catalogue);
        grid.scrollBy(0, -10);
        scrollToEnd();
        assertEquals(56, count());
    }

    @Test
    public void shareAsksTheServerForTheLabelsShareThenSignedOutOpensLogin() {
        Shop.signIn();
        open();
        Shop.tap(activity.findViewById(R.id.rightImageButton));
        assertTrue(Ui.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5000));
        // The answer to the share request arrives as this toast.
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

        ((BaseApplication) activity.getApplication()).resetUserInfo();
        Shop.tap(activity.findViewById(R.id.rightImageButton));
        Shop.started(activity, LoginActivity.class);
    }
}
