/*
 * Screen where a two-button segmented group chooses between two server lists, get_area_daili_user
 * and get_area_daili_sales, and a spinner chooses the year and month. Checking radioButton1 in
 * onCreate triggers onCheckedChanged, which fits the spinner with that button's adapter (built
 * once, then reused) and its remembered index. The spinner's selection callback, onItemSelected,
 * clears the list and posts year and month to the endpoint for the checked button. The JSON array
 * in the reply is parsed into entities and handed to ChartListRecyclerViewAdapter. Each button
 * keeps its own spinner index, so switching back restores the earlier choice.
 */
package com.miratec.xhqapp.area;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.miratec.xhqapp.AppClient;
import com.miratec.xhqapp.BaseActivity;
import com.miratec.xhqapp.R;
import com.miratec.xhqapp.data.AreaDailiSalesEntity;
import com.miratec.xhqapp.data.AreaDailiUserEntity;
import com.miratec.xhqapp.utils.Utils;

import cz.msebera.android.httpclient.Header;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ChartActivity extends BaseActivity implements
        RadioGroup.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {
    @Bind(R.id.radioButton1)
    RadioButton radioButton1;
    @Bind(R.id.radioButton2)
    RadioButton radioButton2;
    @Bind(R.id.segmented)
    SegmentedGroup segmented;
    @Bind(R.id.dateSpinner)
    Spinner dateSpinner;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * This is read by onItemSelected to choose the endpoint, and it is updated on every toggle.
     */
    private int checkedRadioButtonId = R.id.radioButton1;
    /**
     * Each map holds "year" and "month" keys, and its list order is the order of the spinner
     * options.
     */
    private List<Map<String, Integer>> yearAndMonthList;
    private int radioButton1SelectedSpinnerIndex = 0;
    private int radioButton2SelectedSpinnerIndex = 0;
    private ArrayAdapter<String> radioButton1SpinnerArrayAdapter = null;
    private ArrayAdapter<String> radioButton2SpinnerArrayAdapter = null;
    /**
     * The adapter is shared by both modes and gets its rows from the two fetch methods.
     */
    ChartListRecyclerViewAdapter chartListRecyclerViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart);
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The adapter must be attached before the first fetch can deliver rows.
        chartListRecyclerViewAdapter = new ChartListRecyclerViewAdapter(this);
        recyclerView.setAdapter(chartListRecyclerViewAdapter);
        // Both spinner adapters are built from this one list, so a spinner position is also an
        // index into it.
        yearAndMonthList = Utils.makeYearAndMonthListUntilToday(2016, 11);
        // The listeners are set before the check below, so the first toggle already loads data.
        segmented.setOnCheckedChangeListener(this);
        dateSpinner.setOnItemSelectedListener(this);
        radioButton1.setText(R.string.title_activity_daili_chart_radio_btn_1);
        radioButton2.setText(R.string.title_activity_daili_chart_radio_btn_2);
        // This check starts the first load through onCheckedChanged.
        radioButton1.setChecked(true);
    }

    @Override
    @Instrumented
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        VdsAgent.onCheckedChanged(this, group, checkedId);
        // The id is stored before the spinner is reset, because the spinner's callback reads it.
        checkedRadioButtonId = checkedId;
        ArrayAdapter<String> arrayAdapter = null;
        // In the default branch the adapter stays null, so the spinner is given no options.
        int selectedIndex = radioButton1SelectedSpinnerIndex;
        switch (checkedId) {
            case R.id.radioButton1:
                // The adapter is built lazily once and reused on later toggles.
                if (radioButton1SpinnerArrayAdapter == null)
                    radioButton1SpinnerArrayAdapter = makeSpinnerAdapter(R
                            .string.year_month_top_100_format);
                arrayAdapter = radioButton1SpinnerArrayAdapter;
                selectedIndex = radioButton1SelectedSpinnerIndex;
                break;
            case R.id.radioButton2:
                if (radioButton2SpinnerArrayAdapter == null)
                    radioButton2SpinnerArrayAdapter = makeSpinnerAdapter
                            (R.string.year_month_personal_chart_format);
                arrayAdapter = radioButton2SpinnerArrayAdapter;
                selectedIndex = radioButton2SelectedSpinnerIndex;
                break;
            default:
                break;
        }
        // Setting the adapter and index leads the spinner to report its selection, which fetches
        // the data.
        initDateSpinner(arrayAdapter, selectedIndex);
    }

    @Override
    @Instrumented
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        VdsAgent.onItemSelected(this, parent, view, position, id);
        // Spinner options were built in list order, so the position maps straight to its year and
        // month.
        Map<String, Integer> currentYearAndMonthMap = yearAndMonthList
                .get(position);
        String year = String.valueOf(currentYearAndMonthMap.get("year"));
        // The month is zero-padded, so 3 becomes "03" and 11 stays "11"; Locale.US keeps the
        // digits ASCII.
        String month = String.format(Locale.US,
                "%1$02d", currentYearAndMonthMap.get("month"));
        // Rows from the previous query are dropped before the request, so on failure the list
        // stays empty.
        chartListRecyclerViewAdapter.clearList();
        switch (checkedRadioButtonId) {
            case R.id.radioButton1:
                // The index is remembered per button, so toggling back reselects it.
                radioButton1SelectedSpinnerIndex = position;
                fetchAreaDailiUsers(year, month);
                break;
            case R.id.radioButton2:
                radioButton2SelectedSpinnerIndex = position;
                fetchAreaDailiSales(year, month);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    private void initDateSpinner(ArrayAdapter<String> arrayAdapter, int
            selectedIndex) {
        dateSpinner.setAdapter(arrayAdapter);
        dateSpinner.setSelection(selectedIndex);
    }

    private ArrayAdapter<String> makeSpinnerAdapter(@StringRes int
                                                                   formatStringId) {
        int count = yearAndMonthList.size();
        String[] adapterOptions = new String[count];
        for (int i = 0; i < count; i++) {
            Map<String, Integer> yearAndMonthMap = yearAndMonthList.get(i);
            // The format string receives year then month, so an entry with year 2017 and month 3
            // is passed as 2017 and 3.
            adapterOptions[i] = getString(formatStringId,
                    yearAndMonthMap.get("year"),
                    yearAndMonthMap.get("month"));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, adapterOptions);
        adapter.setDropDownViewResource(android.R.layout
                .simple_spinner_dropdown_item);
        return adapter;
    }

    private void updateRecyclerView(List list) {
        // The raw list carries either entity type; the adapter tells them apart by runtime type.
        chartListRecyclerViewAdapter.setList(list);
    }

    private void fetchAreaDailiUsers(String year, String month) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("year", year);
        requestParams.put("month", month);
        // onSuccess hides the dialog itself, while onFailure passes the status and body to
        // requestFailure.
        showProgressDialog(true);
        AppClient.post("get_area_daili_user", requestParams,
                new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable
                                                  throwable) {
                        requestFailure(statusCode, responseString);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseString) {
                        showProgressDialog(false);
                        String data = AppClient.fetchData(getApplicationContext
                                (), responseString);
                        // If the data part is empty, this empty list still replaces the rows.
                        List<AreaDailiUserEntity> userEntityList = new ArrayList<>();
                        if (!TextUtils.isEmpty(data)) {
                            // The TypeToken keeps the element type for Gson; a plain List would
                            // yield map objects that the adapter's instanceof checks never match.
                            Type collectionType = new TypeToken<List<AreaDailiUserEntity>>() {
                            }.getType();
                            userEntityList = gson
                                    .fromJson(data, collectionType);
                        }
                        updateRecyclerView(userEntityList);
                    }
                });
    }

    /**
     * Same flow as fetchAreaDailiUsers, but for get_area_daili_sales and AreaDailiSalesEntity
     * rows.
     */
    private void fetchAreaDailiSales(String year, String month) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("year", year);
        requestParams.put("month", month);
        showProgressDialog(true);
        AppClient.post("get_area_daili_sales", requestParams,
                new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable
                                                  throwable) {
                        requestFailure(statusCode, responseString);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseString) {
                        // The reply is handled as in fetchAreaDailiUsers, with an empty data part
                        // giving an empty list.
                        showProgressDialog(false);
                        String data = AppClient.fetchData(getApplicationContext
                                (), responseString);
                        List<AreaDailiSalesEntity> salesEntityList = new
                                ArrayList<>();
                        if (!TextUtils.isEmpty(data)) {
                            Type collectionType = new
                                    TypeToken<List<AreaDailiSalesEntity>>() {
                                    }.getType();
                            // The TypeToken has the same role as in the users fetch.
                            salesEntityList = gson
                                    .fromJson(data, collectionType);
                        }
                        updateRecyclerView(salesEntityList);

                    }
                });
    }
}
