/*
 * Hosts a SearchView above a fragment and forwards each submitted query to that fragment.
 * onQueryTextSubmit looks up the fragment by its id. Only if that fragment listens for query text
 * does it hide the keyboard and pass the query on. Text changes and closing are left unhandled
 * here.
 */
package com.miratec.xhqapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.widget.SearchView;

import butterknife.Bind;
import butterknife.ButterKnife;

public class SearchActivity extends BaseActivity implements SearchView.OnQueryTextListener,SearchView.OnCloseListener{

    @Bind(R.id.searchView)
    SearchView searchView;
    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        boolean isSuccess=false;
        // If the fragment is missing or is not a listener, false is returned and the SearchView
        // handles the submit by its default behaviour.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment);
        if(fragment instanceof SearchView.OnQueryTextListener) {
            //点击查询后收起键盘
            searchView.clearFocus();
            isSuccess=((SearchView.OnQueryTextListener) fragment).onQueryTextSubmit(query);
        }

        return isSuccess;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    @Override
    public boolean onClose() {
        return false;
    }
}
