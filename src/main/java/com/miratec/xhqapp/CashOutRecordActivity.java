/*
 * Shows the user's withdrawal history. onCreate installs the toolbar and at once posts a tx_record
 * request with the user id and token from the application object. When the reply carries data, it
 * is parsed from JSON into record entities and handed to a new list adapter.
 */
package com.miratec.xhqapp;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.miratec.xhqapp.data.CashOutRecordEntity;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.List;

public class CashOutRecordActivity extends BaseActivity {
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_out_record);
        ButterKnife.bind(this);

        // The toolbar is looked up directly rather than through ButterKnife. It must be installed
        // before getSupportActionBar is called, which would otherwise return null.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        requestTxRecord();
    }

    private void requestTxRecord() {
        RequestParams params = new RequestParams();
        BaseApplication baseApplication = (BaseApplication) getApplication();
        params.put("user_id", baseApplication.getUid());
        params.put("token", baseApplication.getToken());
        params.put("list", 100);

        showProgressDialog(true);
        AppClient.post("tx_record", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                requestFailure(statusCode, responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                showProgressDialog(false);

                String dataString = AppClient.fetchData(getApplicationContext(), responseString);
                // With empty or missing data the list keeps no adapter, so the screen stays empty.
                // Each successful reply creates a new adapter rather than updating an existing
                // one.
                if (!TextUtils.isEmpty(dataString)) {
                    // The anonymous TypeToken subclass keeps the generic element type, so gson
                    // builds CashOutRecordEntity objects instead of plain maps.
                    Type type = new TypeToken<List<CashOutRecordEntity>>() {
                    }.getType();
                    List<CashOutRecordEntity> orderEntityList = gson.fromJson(dataString, type);

                    CashOutRecordListRecyclerViewAdapter adapter = new CashOutRecordListRecyclerViewAdapter(CashOutRecordActivity.this, orderEntityList);
                    recyclerView.setAdapter(adapter);
                }
            }
        });
    }
}
