/*
 * Shows a monthly detail list for one of two personal screens, chosen by the view id passed as the
 * "id" intent extra. onCreate binds the views and calls initView, which sets the title and fills
 * the spinner with one year-month label per entry of yearAndMonthList. Selecting an entry calls
 * getDetail, which posts the year, the zero-padded month and the user id to the endpoint for that
 * screen. On success the JSON data is parsed into entities and passed to updateView, which creates
 * the list adapter once and afterwards only replaces its data.
 */
package com.miratec.xhqapp;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.miratec.xhqapp.data.SecondaryDetailEntity;
import com.miratec.xhqapp.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PersonalSecondaryActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {

    @Bind(R.id.dateSpinner)
    Spinner dateSpinner;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Spinner positions index this list directly, so the labels built in initView must keep the
     * same order.
     */
    List<Map<String, Integer>> yearAndMonthList = Utils.makeYearAndMonthListUntilToday(2016, 11);
    PersonalSecondaryRecyclerViewAdapter personalSecondaryRecyclerViewAdapter;
    /**
     * Set once in onCreate. It holds -1 when the intent lacks the extra, and then neither the
     * title case nor the endpoint case matches.
     */
    int secondaryId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_secondary);
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The extra is compared against layout ids below, so the sender must pass
        // R.id.totalSalesLayout or R.id.historyRewardLayout.
        secondaryId = getIntent().getIntExtra("id", -1);
        initView(secondaryId);
    }

    private void initView(int id) {
        switch (id) {
            case R.id.totalSalesLayout:
                setTitle(R.string.title_consume_detail);
                break;
            case R.id.historyRewardLayout:
                setTitle(R.string.title_my_reward);
                break;
        }

        int length = yearAndMonthList.size();

        String[] spinnerArray = new String[length];
        for (int i = 0; i < length; i++) {
            Map<String, Integer> map = yearAndMonthList.get(i);
            spinnerArray[i] = getString(R.string.year_month_format, map.get("year"), map.get("month"));
        }

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, spinnerArray);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        dateSpinner.setAdapter(spinnerArrayAdapter);
        dateSpinner.setOnItemSelectedListener(this);
    }

    private void updateView(List<SecondaryDetailEntity> detailEntityList) {
        if (personalSecondaryRecyclerViewAdapter == null) {
            boolean isTotalSales = false;
            // The total-sales flag is fixed when the adapter is first created; later calls only
            // swap the list, which holds because secondaryId does not change after onCreate.
            if (secondaryId == R.id.totalSalesLayout) {
                isTotalSales = true;
            }
            personalSecondaryRecyclerViewAdapter = new PersonalSecondaryRecyclerViewAdapter(this, isTotalSales, detailEntityList);
            recyclerView.setAdapter(personalSecondaryRecyclerViewAdapter);
        } else {
            personalSecondaryRecyclerViewAdapter.setSecondaryDetailEntities(detailEntityList);
        }
    }


    @Override
    @Instrumented
    public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        VdsAgent.onItemSelected(this, parent, itemView, position, id);
        // position indexes yearAndMonthList because spinnerArray was built from it in the same
        // order.
        getDetail(yearAndMonthList.get(position));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private void getDetail(Map<String, Integer> map) {
        String year = String.valueOf(map.get("year"));
        // Pads the month to two digits: 3 becomes "03" and 11 stays "11".
        String month = String.format(Locale.getDefault(), "%1$02d", map.get("month"));

        String apiUrl = "";

        switch (secondaryId) {
            case R.id.totalSalesLayout:
                apiUrl = "get_sales_detail";
                break;
            case R.id.historyRewardLayout:
                apiUrl = "get_reward_detail";
                break;
        }

        RequestParams params = new RequestParams();
        params.add("year", year);
        params.add("month", month);
        params.add("user_id", String.valueOf(((BaseApplication) getApplication()).getUid()));
        params.add("list", "100");

        // onSuccess closes the dialog opened here; onFailure passes the status and body to
        // requestFailure.
        showProgressDialog(true);
        AppClient.post(apiUrl, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                requestFailure(statusCode, responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                showProgressDialog(false);
                String dataString = AppClient.fetchData(getApplicationContext(), responseString);

                // Starts empty, so an empty data string still calls updateView with an empty list
                // instead of skipping the update.
                List<SecondaryDetailEntity> entityList = new ArrayList<>();

                if (!TextUtils.isEmpty(dataString)) {
                    Type type = new TypeToken<List<SecondaryDetailEntity>>() {
                    }.getType();
                    // The TypeToken keeps the generic element type, so Gson builds
                    // SecondaryDetailEntity objects rather than maps.
                    entityList = gson.fromJson(dataString, type);
                }


                updateView(entityList);
            }
        });
    }


}
