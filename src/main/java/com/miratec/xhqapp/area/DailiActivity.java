/*
 * Hosts a layout-declared fragment under a toolbar with an up button, and passes the "member"
 * string from the starting intent into that fragment when it is a DailiActivityFragment.
 */
package com.miratec.xhqapp.area;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;

import com.miratec.xhqapp.BaseActivity;
import com.miratec.xhqapp.R;

public class DailiActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daili);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent intent = getIntent();
        // This is null when the intent has no such extra, and it is passed on unchanged.
        String member = intent.getStringExtra("member");
        // The fragment comes from the layout, so this lookup only works after setContentView; if
        // the fragment has any other type, member is not passed on.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment);
        if (fragment instanceof DailiActivityFragment) {
            DailiActivityFragment activityFragment = (DailiActivityFragment) fragment;
            activityFragment.setMember(member);
        }
    }
}
