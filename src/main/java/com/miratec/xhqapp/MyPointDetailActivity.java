/*
 * Lists the current user's point history. On creation it sets up a vertical list and posts a
 * jifen_detail request for the application's uid, asking for up to 100 entries. A non-empty reply
 * is parsed from a JSON array into PointDetailEntity objects and shown through a new
 * MyPointDetailRecyclerViewAdapter. Failures go to requestFailure; an empty reply leaves the list
 * without an adapter.
 */
package com.miratec.xhqapp;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.miratec.xhqapp.data.PointDetailEntity;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.List;

public class MyPointDetailActivity extends BaseActivity {


    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_point_detail);

        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // RecyclerView lays out no items until it has a layout manager, so this must be set before
        // an adapter arrives.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        getPointDetail();
    }

    /**
     * A null list keeps whatever is on screen. Each non-null list gets a fresh adapter that
     * replaces the previous one instead of updating it.
     */
    private void updateView(List<PointDetailEntity> pointDetailEntityList) {
        if (pointDetailEntityList == null) {
            return;
        }
        MyPointDetailRecyclerViewAdapter myPointDetailRecyclerViewAdapter =
                new MyPointDetailRecyclerViewAdapter(this, pointDetailEntityList);
        recyclerView.setAdapter(myPointDetailRecyclerViewAdapter);

    }

    private void getPointDetail() {
        RequestParams requestParams = new RequestParams();
        requestParams.add("user_id", String.valueOf(((BaseApplication) getApplication()).getUid()));
        // TODO: 设置合适的数目
        requestParams.add("list", "100");
        showProgressDialog(true);

        AppClient.post("jifen_detail", requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                requestFailure(statusCode, responseString);

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                showProgressDialog(false);
                String data = AppClient.fetchData(getApplicationContext(), responseString);
                if (!TextUtils.isEmpty(data)) {
                    // The anonymous TypeToken subclass keeps the full List<PointDetailEntity> type
                    // at runtime, so Gson builds entity objects instead of plain maps.
                    Type type = new TypeToken<List<PointDetailEntity>>() {
                    }.getType();
                    List<PointDetailEntity> pointDetailEntityList = gson.fromJson(data, type);
                    updateView(pointDetailEntityList);

                }
            }


        });
    }
}
