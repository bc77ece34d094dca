/*
 * Supplies one list page per tab entry. getItem builds a fresh MyTeamListFragment from the tab's
 * category, which must be a decimal integer string or Integer.parseInt throws
 * NumberFormatException. getPageTitle shows the tab's title. No pages exist until
 * setTabBarEntityList is called.
 */
package com.miratec.xhqapp;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.miratec.xhqapp.data.TabBarEntity;

import java.util.ArrayList;
import java.util.List;

public class MyTeamViewPagerAdapter extends FragmentStatePagerAdapter {

    private List<TabBarEntity> tabBarEntityList;
    private int level = 1;

    public MyTeamViewPagerAdapter(FragmentManager fm, int level) {
        super(fm);
        tabBarEntityList = new ArrayList<>();
        this.level = level;
    }

    @Override
    public Fragment getItem(int position) {
        // Every page is a new MyTeamListFragment of its tab's category, the level as a string.
        return MyTeamListFragment.newInstance(Integer.parseInt(tabBarEntityList.get(position).getCategory()));
    }

    /**
     * Replaces the tabs. A null list keeps the current tabs but still refreshes the pager.
     */
    public void setTabBarEntityList(List<TabBarEntity> entityList) {
        if (entityList != null) {
            tabBarEntityList.clear();
            tabBarEntityList.addAll(entityList);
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
