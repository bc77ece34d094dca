package com.miratec.xhqapp;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

/**
 * Hosts GoodsDetailActivityFragment for the goods named by the String extra "goodsId". The fragment
 * sets the toolbar title to the goods name once the detail arrives.
 */
public class GoodsDetailActivity extends BaseActivity {
    GoodsDetailActivityFragment goodsDetailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout declares the fragment, so it is attached (also after recreation) once this
        // returns.
        setContentView(R.layout.activity_goods_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        goodsDetailFragment = (GoodsDetailActivityFragment) getSupportFragmentManager()
                .findFragmentById(R.id.goodsDetailFragment);
        goodsDetailFragment.fetchGoodsDetail(getIntent().getStringExtra("goodsId"));
    }

    @Override
    public void onBackPressed() {
        // The fragment closes its popup first; only a back press it does not consume leaves.
        if (!goodsDetailFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
