/*
 * Shows a monthly list in one of two modes. The checked button in the segmented group chooses
 * which adapter the date spinner shows, and the spinner's selection chooses the year and month to
 * fetch. Each mode keeps its own lazily built adapter and its own last selected position, so
 * switching back restores the earlier month. A selection clears the list and posts year and month
 * to user_extension_list for the first button or user_sales_list for the second. It then fills the
 * recycler adapter from the reply's JSON list.
 */
package com.miratec.xhqapp;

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
import com.miratec.xhqapp.data.UserExtensionEntity;
import com.miratec.xhqapp.data.UserSalesEntity;
import com.miratec.xhqapp.utils.Utils;

import cz.msebera.android.httpclient.Header;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ChartActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {

    @Bind(R.id.segmented)
    SegmentedGroup segmented;
    @Bind(R.id.dateSpinner)
    Spinner dateSpinner;
    @Bind(R.id.radioButton1)
    RadioButton radioButton1;
    @Bind(R.id.radioButton2)
    RadioButton radioButton2;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Entries hold "year" and "month" as Integers. Both spinner adapters have one label per entry
     * in the same order, which lets onItemSelected use a spinner position as an index here.
     */
    private List<Map<String, Integer>> yearAndMonthList;
    /**
     * The current mode; onItemSelected reads it to choose the endpoint and which remembered
     * position to update.
     */
    private int checkedRadioButtonId = R.id.radioButton1;
    /**
     * Last spinner position for each mode, restored when that button is checked again; 0 is the
     * first entry of the list.
     */
    private int radioButton1SelectedSpinnerIndex = 0;
    private int radioButton2SelectedSpinnerIndex = 0;
    /**
     * Each adapter is built on first use in onCheckedChanged and reused afterwards.
     */
    private ArrayAdapter<String> radioButton1SpinnerArrayAdapter = null;
    private ArrayAdapter<String> radioButton2SpinnerArrayAdapter = null;

    ChartListRecyclerViewAdapter chartListRecyclerViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart);
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        chartListRecyclerViewAdapter = new ChartListRecyclerViewAdapter(this);
        recyclerView.setAdapter(chartListRecyclerViewAdapter);

        // Must be ready before any adapter is made or any selection is handled, since both index
        // into it.
        yearAndMonthList = Utils.makeYearAndMonthListUntilToday(2016, 11);

        // The listeners are registered before setChecked, so checking the first button runs
        // onCheckedChanged. That installs the adapter and selection, which leads to the first
        // load.
        segmented.setOnCheckedChangeListener(this);
        dateSpinner.setOnItemSelectedListener(this);
        radioButton1.setChecked(true);
    }

    @Override
    @Instrumented
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        VdsAgent.onCheckedChanged(this, group, checkedId);
        this.checkedRadioButtonId = checkedId;
        ArrayAdapter<String> spinnerAdapter = null;
        // For an unknown id the adapter stays null, and the spinner is given no adapter.
        int selectedIndex = radioButton1SelectedSpinnerIndex;
        switch (checkedId) {
            case R.id.radioButton1:
                if (radioButton1SpinnerArrayAdapter == null) {
                    radioButton1SpinnerArrayAdapter = makeSpinnerAdapter(R.string.year_month_top_100_format);
                }
                spinnerAdapter = radioButton1SpinnerArrayAdapter;
                selectedIndex = radioButton1SelectedSpinnerIndex;
                break;
            case R.id.radioButton2:
                if (radioButton2SpinnerArrayAdapter == null) {
                    radioButton2SpinnerArrayAdapter = makeSpinnerAdapter(R.string.year_month_personal_chart_format);
                }
                spinnerAdapter = radioButton2SpinnerArrayAdapter;
                selectedIndex = radioButton2SelectedSpinnerIndex;
                break;
            default:
                break;
        }
        // Setting a new adapter makes the spinner report its selection again, so each mode change
        // also reloads data through onItemSelected.
        initDateSpinner(spinnerAdapter, selectedIndex);
    }

    @Override
    @Instrumented
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemSelected(this, parent, view, position, id);
        Map<String, Integer> map = yearAndMonthList.get(position);
        String year = String.valueOf(map.get("year"));
        // %02d pads the month to two digits: month 3 becomes "03", and 11 stays "11".
        String month = String.format(Locale.US, "%1$02d", map.get("month"));
        // The list is emptied before the request, so rows from the previous month or mode are not
        // shown while loading.
        chartListRecyclerViewAdapter.clearList();
        switch (checkedRadioButtonId) {
            case R.id.radioButton1:
                // The position is stored before the request, so this mode returns to this month
                // later even if the request fails.
                radioButton1SelectedSpinnerIndex = position;
                getUserExtensionList(year, month);
                break;
            case R.id.radioButton2:
                radioButton2SelectedSpinnerIndex = position;
                getUserSalesList(year, month);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private void initDateSpinner(ArrayAdapter<String> spinnerAdapter, int selectedindex) {
        dateSpinner.setAdapter(spinnerAdapter);
        dateSpinner.setSelection(selectedindex);
    }

    /**
     * Formats one label per year/month entry with the given string resource, passing year and
     * month as its two format arguments.
     */
    private ArrayAdapter<String> makeSpinnerAdapter(@StringRes int formatStringId) {
        String[] spinnerArray = new String[yearAndMonthList.size()];

        for (int i=0; i<spinnerArray.length; i++) {
            Map<String, Integer> map = yearAndMonthList.get(i);
            spinnerArray[i] = getString(formatStringId, map.get("year"), map.get("month"));
        }
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item,
                spinnerArray);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return spinnerArrayAdapter;
    }

    private void updateRecyclerView(List list) {
        chartListRecyclerViewAdapter.setList(list);
    }

    private void getUserExtensionList(String year, String month) {
        RequestParams params = new RequestParams();
        params.put("year", year);
        params.put("month", month);

        showProgressDialog(true);

        AppClient.post("user_extension_list", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                requestFailure(statusCode, responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                showProgressDialog(false);
                // A null or empty result from fetchData leaves the list as onItemSelected cleared
                // it.
                String dataString = AppClient.fetchData(getApplicationContext(), responseString);
                if(!TextUtils.isEmpty(dataString)) {
                    // The TypeToken keeps the generic element type, so Gson builds
                    // UserExtensionEntity objects rather than plain maps.
                    Type listType = new TypeToken<List<UserExtensionEntity>>(){}.getType();
                    List userExtensionEntitylist = gson.fromJson(dataString, listType);
                    updateRecyclerView(userExtensionEntitylist);
                }
            }
        });

    }

    private void getUserSalesList(String year, String month) {
        RequestParams params = new RequestParams();
        params.put("year", year);
        params.put("month", month);

        showProgressDialog(true);

        AppClient.post("user_sales_list", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                requestFailure(statusCode, responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                showProgressDialog(false);
                String dataString = AppClient.fetchData(getApplicationContext(), responseString);
                if(!TextUtils.isEmpty(dataString)) {
                    // Same flow as getUserExtensionList, but the rows are parsed as
                    // UserSalesEntity.
                    Type listType = new TypeToken<List<UserSalesEntity>>(){}.getType();
                    List userSalesEntitylist = gson.fromJson(dataString, listType);
                    updateRecyclerView(userSalesEntitylist);
                }
            }
        });

    }
}
