/*
 * Lists the signed-in user's sales orders for one status. onCreate sets up the toolbar and its up
 * button, attaches an empty adapter to the recycler view, then posts get_sales_order with the user
 * id, token, status and a fixed "list" value of 100. A progress dialog covers the request. A
 * successful reply is parsed into SalesOrderEntity objects that replace the adapter's list, while
 * a failed one goes to the inherited requestFailure.
 */
package com.miratec.xhqapp.salesOrder;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.miratec.xhqapp.AppClient;
import com.miratec.xhqapp.BaseActivity;
import com.miratec.xhqapp.BaseApplication;
import com.miratec.xhqapp.R;
import com.miratec.xhqapp.data.SalesOrderEntity;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's sales orders of one status. Extras: "title" (the toolbar title) and "status" (int,
 * 0 without it), loaded from get_sales_order.
 */
public class ListDetailActivity extends BaseActivity {
    private RecyclerViewAdapter recyclerViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getIntent().getStringExtra("title"));

        // Must come before getSalesOrder, because the success callback writes into this adapter.
        recyclerViewAdapter = new RecyclerViewAdapter(this);
        ((RecyclerView) findViewById(R.id.recyclerView)).setAdapter(recyclerViewAdapter);
        getSalesOrder(getIntent().getIntExtra("status", 0));
    }

    private void getSalesOrder(int status) {
        BaseApplication baseApplication = (BaseApplication) getApplication();
        RequestParams params = new RequestParams();
        params.add("user_id", baseApplication.getUid());
        params.add("token", baseApplication.getToken());
        params.add("status", String.valueOf(status));
        params.add("list", "100");

        // Shown before the post. The success path hides it first thing, and the failure path
        // leaves that to requestFailure.
        showProgressDialog(true);
        AppClient.post("get_sales_order", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                requestFailure(statusCode, responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                showProgressDialog(false);
                String data = AppClient.fetchData(getApplicationContext(), responseString);
                // Empty data shows an empty list.
                List<SalesOrderEntity> salesOrderEntities = new ArrayList<>();
                if (!TextUtils.isEmpty(data)) {
                    // A TypeToken keeps the List element type, which Gson could not otherwise
                    // recover through erasure.
                    Type type = new TypeToken<List<SalesOrderEntity>>() {
                    }.getType();
                    salesOrderEntities = gson.fromJson(data, type);
                }
                // Runs on every successful reply and replaces whatever the adapter held before.
                recyclerViewAdapter.setSalesOrderEntities(salesOrderEntities);
            }
        });
    }
}
