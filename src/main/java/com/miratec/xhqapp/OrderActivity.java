package com.miratec.xhqapp;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.miratec.xhqapp.data.TabBarEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's orders, one tab per category. The int extra "index" picks the tab it opens on
 * (0 all, 1 wait pay, 2 wait delivery, 3 wait receive, 4 return, 5 received); without it the
 * first tab is shown.
 */
public class OrderActivity extends BaseActivity {
    @Bind(R.id.tabLayout)
    TabLayout tabLayout;
    @Bind(R.id.viewPager)
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.title_activity_order);

        // The order follows the "index" values that the personal page sends; the categories are
        // the ones OrderListFragment filters by.
        List<TabBarEntity> tabBarEntityList = new ArrayList<>();
        tabBarEntityList.add(new TabBarEntity(getString(R.string.order_tab_all), "all"));
        tabBarEntityList.add(new TabBarEntity(getString(R.string.order_tab_wait_pay), "wait_pay"));
        tabBarEntityList.add(new TabBarEntity(getString(R.string.order_tab_wait_delivery), "wait_delivery"));
        tabBarEntityList.add(new TabBarEntity(getString(R.string.order_tab_wait_receive), "wait_receive"));
        tabBarEntityList.add(new TabBarEntity(getString(R.string.order_tab_return_goods), "return_goods"));
        tabBarEntityList.add(new TabBarEntity(getString(R.string.order_tab_received), "received"));
        tabBarEntityList.add(new TabBarEntity(getString(R.string.order_tab_completed), "completed"));

        OrderViewPagerAdapter orderViewPagerAdapter = new OrderViewPagerAdapter(getSupportFragmentManager());
        orderViewPagerAdapter.setTabBarEntityList(tabBarEntityList);
        viewPager.setAdapter(orderViewPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        viewPager.setCurrentItem(getIntent().getIntExtra("index", 0), false);
    }
}
