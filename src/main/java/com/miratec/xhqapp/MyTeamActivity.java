package com.miratec.xhqapp;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.miratec.xhqapp.data.TabBarEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The members of one team level. Extras: "title" (the level's name, the tab title) and "level"
 * (an int of Constants.VALUE_LEVELS, 1 without it).
 */
public class MyTeamActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_team);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String title = getIntent().getStringExtra("title");
        int level = getIntent().getIntExtra("level", 1);

        // One tab, whose category is this level.
        List<TabBarEntity> tabBarEntityList = new ArrayList<>();
        tabBarEntityList.add(new TabBarEntity(title, String.valueOf(level)));
        MyTeamViewPagerAdapter myTeamViewPagerAdapter = new MyTeamViewPagerAdapter(getSupportFragmentManager(), level);
        myTeamViewPagerAdapter.setTabBarEntityList(tabBarEntityList);

        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(myTeamViewPagerAdapter);
        ((TabLayout) findViewById(R.id.tabLayout)).setupWithViewPager(viewPager);
    }
}
