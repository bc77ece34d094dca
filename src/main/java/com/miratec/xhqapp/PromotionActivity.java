/*
 * Loads promotion figures through two chained POST requests and lists them. getSalesStore fetches
 * the user's own entry. Only on its success does getLevelStore fetch the other entries, put the
 * own entry in front and pass the list to updateView. A progress dialog is shown before the first
 * request and hidden when the second one succeeds. Both requests send the user id and token held
 * by BaseApplication.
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
import com.miratec.xhqapp.data.PromotionEntity;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PromotionActivity extends BaseActivity {
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Stays null until the first list arrives; updateView checks it to choose between creating and
     * refreshing.
     */
    PromotionRecyclerViewAdapter promotionRecyclerViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion);
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The layout manager is set here, and the adapter is attached only once data has loaded.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        initView();
    }

    private void initView(){
        getSalesStore();
    }

    private void updateView(List<PromotionEntity> detailEntityList){
        // On the first call the list itself becomes the adapter's backing list. Later calls copy
        // into it through setPromotionEntities.
        if(promotionRecyclerViewAdapter==null){
            promotionRecyclerViewAdapter = new PromotionRecyclerViewAdapter(this,detailEntityList);
            recyclerView.setAdapter(promotionRecyclerViewAdapter);
        }else{
            promotionRecyclerViewAdapter.setPromotionEntities(detailEntityList);
        }
    }

    private void getSalesStore(){
        RequestParams params = new RequestParams();
        params.add("user_id",String.valueOf(((BaseApplication) getApplication()).getUid()));
        params.add("token",String.valueOf(((BaseApplication) getApplication()).getToken()));

        showProgressDialog(true);
        AppClient.post("get_sales_store", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                requestFailure(statusCode,responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // If fetchData yields nothing, a blank PromotionEntity is kept so the chain
                // continues and row 0 still exists.
                String dataString = AppClient.fetchData(getApplicationContext(),responseString);
                PromotionEntity firstPromotionEntity = new PromotionEntity();

                if(!TextUtils.isEmpty(dataString)){
                    firstPromotionEntity = gson.fromJson(dataString,PromotionEntity.class);
                }
                // The second request is started only from this success handler. A failed first
                // request therefore ends the chain in requestFailure, and no list is shown.
                getLevelStore(firstPromotionEntity);
            }
        });
    }

    private void getLevelStore(final PromotionEntity firstPromotionEntity){
        RequestParams params = new RequestParams();
        params.add("user_id",String.valueOf(((BaseApplication) getApplication()).getUid()));
        params.add("token",String.valueOf(((BaseApplication) getApplication()).getToken()));
        params.add("list","200");

        AppClient.post("get_level_store", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                requestFailure(statusCode,responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                showProgressDialog(false);
                String dataString = AppClient.fetchData(getApplicationContext(),responseString);
                List<PromotionEntity> entityList = new ArrayList<>();
                if(!TextUtils.isEmpty(dataString)){
                    // TypeToken carries the generic List<PromotionEntity> type, which a class
                    // literal cannot express, so Gson builds PromotionEntity elements.
                    Type type = new TypeToken<List<PromotionEntity>>(){}.getType();
                    entityList = gson.fromJson(dataString,type);
                }
                // Inserted at index 0 because the adapter renders position 0 as the user's own
                // row. For example, three fetched entries give a four-row list with the own entry
                // first.
                entityList.add(0,firstPromotionEntity);
                updateView(entityList);
            }
        });
    }
}
