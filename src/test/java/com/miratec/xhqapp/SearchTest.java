/*
 * Opens search the way the home screen does and checks its results against the catalogue AppServer
 * serves after a reset. Setup taps the home search button, builds SearchActivity from the intent
 * MainActivity started, and waits for six hot keyword chips. shown() settles the grid before
 * reading its texts, and each test searches by chip or by submitted query and counts the grid's
 * items.
 */
package com.miratec.xhqapp;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import com.miratec.standin.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Search from the home's search button: hot keyword chips and typed keywords show the goods found. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private SearchActivity activity;
    private ViewGroup chips;
    private RecyclerView grid;

    @Before
    public void setUp() {
        AppServer.start().reset();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The search button may not exist right after setup, so it is awaited before the tap.
        assertTrue(Ui.waitUntil(() -> main.findViewById(R.id.searchButton) != null, 5000));
        Shop.tap(main.findViewById(R.id.searchButton));
        // The intent MainActivity started is used to build the activity by hand, and Shop.started
        // checks that it targets SearchActivity.
        activity = Robolectric.buildActivity(SearchActivity.class, Shop.started(main, SearchActivity.class)).setup().get();
        chips = activity.findViewById(R.id.flexBoxLayout);
        grid = activity.findViewById(R.id.recyclerView);
        // Six chips mean the hot keywords have arrived; chip 1 is used below.
        assertTrue(Ui.waitUntil(() -> chips.getChildCount() == 6, 5000));
    }

    private List<String> shown() {
        Ui.settle(100);
        return Ui.texts(grid);
    }

    @Test
    public void aChipOrATypedKeywordShowsTheGoodsFoundAndOneOpensItsDetail() {
        assertEquals("T恤", ((TextView) chips.getChildAt(1)).getText().toString());
        Shop.tap(chips.getChildAt(1));
        // The chip's keyword finds two goods, and the chips are hidden once results show.
        assertTrue(Ui.waitUntil(() -> grid.getAdapter().getItemCount() == 2, 5000));
        assertTrue(shown().containsAll(Arrays.asList("纯棉圆领T恤女", "¥59.00", "男款纯棉T恤", "¥69.00")));
        assertFalse(chips.isShown());

        // Submitting the query replaces the two results with the single match, whose card opens
        // goods detail for id 12.
        activity.<SearchView>findViewById(R.id.searchView).setQuery("保温杯", true);
        assertTrue(Ui.waitUntil(() -> grid.getAdapter().getItemCount() == 1, 5000));
        assertTrue(shown().contains("不锈钢保温杯"));
        Shop.tap(grid.getChildAt(0).findViewById(R.id.cardView));
        assertEquals("12", Shop.started(activity, GoodsDetailActivity.class).getStringExtra("goodsId"));
    }

    @Test
    public void aKeywordWithNoMatchEmptiesTheGrid() {
        SearchView searchView = activity.findViewById(R.id.searchView);
        searchView.setQuery("连衣裙", true);
        // Waiting first for the first query's single item ensures the later count of 0 comes from
        // the second query, not from the grid before any search.
        assertTrue(Ui.waitUntil(() -> grid.getAdapter().getItemCount() == 1, 5000));
        searchView.setQuery("沙发", true);
        assertTrue(Ui.waitUntil(() -> grid.getAdapter().getItemCount() == 0, 5000));
        assertFalse(chips.isShown());
    }
}
