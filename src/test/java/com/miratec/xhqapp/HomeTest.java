/*
 * Drives the launcher's home screen under Robolectric against AppServer, whose reset catalogue
 * supplies the header and the goods. Each test builds MainActivity first and waits until the
 * recycler view holds ten goods after its four leading rows. goodsCount reads that number from the
 * adapter's item count. The tests check the header's buttons and indicator and tap a category to
 * swap the labels and grid. They also empty a category by editing the served catalogue, race a
 * page load against a category tap, and scroll to the end to drive paging.
 */
package com.miratec.xhqapp;

import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import com.miratec.standin.AppServer;
import com.miratec.xhqapp.baseView.LoadMoreRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The start: the launcher opens on home, whose header and goods come from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /** Header row and the catalogue's three label rows come before the goods. */
    private static final int ROWS_BEFORE_GOODS = 4;

    private MainActivity activity;
    private LoadMoreRecyclerView recyclerView;

    @Before
    public void start() {
        // The server is reset before the activity is built, so the activity's first requests are
        // answered from reset data.
        AppServer.start().reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        recyclerView = activity.findViewById(R.id.recyclerView);
        // Loading is asynchronous, so setup blocks for up to 5000 ms for the first page; the
        // failure message shows the last count, which is -1 while no adapter is set.
        assertTrue("goods: " + goodsCount(), Ui.waitUntil(() -> goodsCount() == 10, 5000));
    }

    private int goodsCount() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Without an adapter this returns -1, which never equals a goods count. Otherwise, for
        // example, 14 items minus the 4 leading rows gives 10 goods.
        return adapter == null ? -1 : adapter.getItemCount() - ROWS_BEFORE_GOODS;
    }

    @Test
    public void launcherShowsHomeWithCategoriesAndGoods() {
        assertEquals("女装", activity.<android.widget.Button>findViewById(R.id.button1).getText().toString());
        assertEquals("美妆", activity.<android.widget.Button>findViewById(R.id.button4).getText().toString());
        assertEquals(3, activity.<android.view.ViewGroup>findViewById(R.id.indicator).getChildCount());
        // Scrolling to position 4, the first goods row, binds its holder, so its texts are present
        // in the decor view.
        recyclerView.scrollToPosition(ROWS_BEFORE_GOODS);
        Ui.settle(100);
        List<String> texts = Ui.texts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("真丝印花连衣裙"));
        assertTrue(texts.toString(), texts.contains("¥299.00"));
    }

    @Test
    public void categoryButtonReplacesLabelsAndGrid() {
        activity.findViewById(R.id.button2).performClick();
        // After the tap only the header row and this category's three rows remain, so the count is
        // 1 + 3 = 4.
        assertTrue(Ui.waitUntil(() -> recyclerView.getAdapter().getItemCount() == 1 + 3, 5000));
        List<String> texts = Ui.texts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("男士商务衬衫", "男款纯棉T恤")));
        // A good of the first category must be gone, which shows that the grid was replaced and
        // not appended to.
        assertFalse(texts.toString(), texts.contains("真丝印花连衣裙"));
    }

    @Test
    public void aCategoryWithoutGoodsEmptiesTheGrid() {
        JsonObject catalogue = Shop.catalogue();
        for (JsonElement goods : catalogue.getAsJsonArray("goods")) {
            // Dropping menu "4" from every good leaves the category behind button4 with no goods;
            // the reset below serves this edited JSON.
            goods.getAsJsonObject().getAsJsonArray("menus").remove(new JsonPrimitive("4"));
        }
        AppServer.start().reset(catalogue.toString());
        activity.findViewById(R.id.button4).performClick();
        // Only the header row is left, so the labels and grid were both emptied.
        assertTrue(Ui.waitUntil(() -> recyclerView.getAdapter().getItemCount() == 1, 5000));
    }

    /** A page asked for by scrolling is still on its way when a category is tapped. */
    @Test
    public void aCategoryTappedWhileAPageLoadsKeepsItsGoodsOnly() {
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_HOME);
        // The scroll listener's call; the main looper does not run before the tap, so the page's
        // answer cannot arrive first.
        home.onLoadMore();
        activity.findViewById(R.id.button2).performClick();
        assertTrue(Ui.waitUntil(() -> recyclerView.getAdapter().getItemCount() == 1 + 3, 5000));
        // The extra 500 ms gives the late page answer time to arrive. The count must still be 4,
        // so that page was not appended to the category's rows.
        Ui.settle(500);
        assertEquals(1 + 3, recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void pagingAppendsUntilAnEmptyPageEndsIt() {
        scrollToEnd();
        // The first extra page takes the goods from 10 to 14.
        assertTrue(Ui.waitUntil(() -> goodsCount() == 14, 5000));
        // Two more scrolls to the end, each settled, must leave 14 goods: an empty page ends
        // paging and nothing further is appended.
        scrollToEnd();
        Ui.settle(500);
        scrollToEnd();
        Ui.settle(500);
        assertEquals(14, goodsCount());
    }

    private void scrollToEnd() {
        // Jumping to the last row and then scrolling 10 pixels gives the scroll listener a real
        // scroll event; settling 300 ms lets the request go out.
        recyclerView.scrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
        recyclerView.scrollBy(0, 10);
        Ui.settle(300);
    }
}
