/*
 * Feeds a ViewPager with one order list fragment per tab. setTabBarEntityList copies the tabs in,
 * getCount and getPageTitle read that copy, and getItem builds an OrderListFragment from the tab's
 * category.
 */
package com.miratec.xhqapp;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.miratec.xhqapp.data.TabBarEntity;

import java.util.ArrayList;
import java.util.List;

public class OrderViewPagerAdapter extends FragmentStatePagerAdapter {
    private List<TabBarEntity> tabBarEntityList;

    public OrderViewPagerAdapter(FragmentManager fm) {
        super(fm);
        tabBarEntityList = new ArrayList<>();
    }

    @Override
    public Fragment getItem(int position) {
        return OrderListFragment.newInstance(tabBarEntityList.get(position).getCategory());
    }

    /**
     * A null list keeps the current tabs, but notifyDataSetChanged still runs, so the pager reads
     * the count again.
     */
    public void setTabBarEntityList(List<TabBarEntity> tabBarEntityList) {
        if (null != tabBarEntityList) {
            this.tabBarEntityList.clear();
            this.tabBarEntityList.addAll(tabBarEntityList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tabBarEntityList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabBarEntityList.get(position).getTitle();
    }
}
