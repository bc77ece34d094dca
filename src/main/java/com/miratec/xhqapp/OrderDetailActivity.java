/*
 * Loads one order's detail from the server and lists it. onCreate sets up the toolbar and a
 * vertical list, then posts the signed-in user's id, token and the order id through the app
 * client. The observer passes the reply to updateView, which either closes the screen with a
 * failure toast or sets an adapter built over the whole entity.
 */
package com.miratec.xhqapp;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.miratec.xhqapp.data.OrderDetailEntity;
import com.miratec.xhqapp.data.source.AppDisposableObserver;
import com.miratec.xhqapp.data.source.AppObserverOnNextListener;
import com.miratec.xhqapp.utils.ToastHelper;

import java.util.Map;
import java.util.TreeMap;

/**
 * Shows one order, whose id arrives in the String extra "id", as header, goods lines and footer.
 */
public class OrderDetailActivity extends BaseActivity {
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // ButterKnife.bind must follow setContentView, since the views it looks up live in that
        // layout, and it must come before recyclerView is used below.
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.title_activity_order_detail);

        // The layout manager is set before the request, so the adapter set later has one to lay
        // its rows out with.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        fetchOrderDetail(getIntent().getStringExtra("id"));
    }

    private void fetchOrderDetail(String id) {
        // Retrofit rejects null values; the uid and token getters fall back to "".
        BaseApplication baseApplication = (BaseApplication) getApplication();
        // A TreeMap iterates its keys in sorted order: id, token, user_id.
        Map<String, Object> postMap = new TreeMap<>();
        postMap.put("user_id", baseApplication.getUid());
        postMap.put("token", baseApplication.getToken());
        postMap.put("id", id);
        getAppClient().fetchOrderDetail(postMap, new AppDisposableObserver<OrderDetailEntity>(this,
                new AppObserverOnNextListener<OrderDetailEntity>() {
                    @Override
                    public void onNext(OrderDetailEntity orderDetailEntity) {
                        updateView(orderDetailEntity);
                    }
                }));
    }

    private void updateView(OrderDetailEntity orderDetailEntity) {
        // Without detail data there is nothing to show, so the screen closes after the toast.
        if (orderDetailEntity == null) {
            ToastHelper.show(getApplicationContext(), R.string.request_failed);
            finish();
        } else {
            recyclerView.setAdapter(new OrderDetailListRecyclerViewAdapter(this, orderDetailEntity));
        }
    }
}
