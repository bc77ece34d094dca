/*
 * Shows the points value passed in by the launching Intent and a sign-in control, and opens the
 * detail screen on request. On creation it asks the server whether the current user has signed
 * already, and disables the control if so. Tapping sign posts a sign request; on success it shows
 * a toast and disables the control. Both requests send the application's uid, show a progress
 * dialog and pass failures to the base class's requestFailure.
 */
package com.miratec.xhqapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.miratec.xhqapp.utils.ToastHelper;

import cz.msebera.android.httpclient.Header;

import java.util.Map;

public class MyPointActivity extends BaseActivity {


    /**
     * These three fields are filled by the view binder when ButterKnife.bind runs in onCreate, so
     * they are null before that call.
     */
    @Bind(R.id.pointTextView)
    TextView pointTextView;
    @Bind(R.id.detailTextView)
    TextView detailTextView;
    @Bind(R.id.signTextView)
    TextView signTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_point);
        // Binding has to come after setContentView, because the views it looks up exist only once
        // the layout is inflated.
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar was called on the
        // line before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // If the Intent has no "point" extra, this is null and is passed to the format string
        // unchanged.
        final String point = getIntent().getStringExtra("point");

        pointTextView.setText(getString(R.string.personal_point_format, point));

        getIsSign();
    }

    @OnClick({R.id.detailTextView, R.id.signTextView})
    @Instrumented
    public void onClick(View view) {
        // Reports the click to the GrowingIO agent before the view id decides which action runs.
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.detailTextView:
                Intent intent = new Intent(this, MyPointDetailActivity.class);
                startActivity(intent);
                break;

            case R.id.signTextView:
                doSign();
                break;
        }
    }

    private void getIsSign() {
        RequestParams requestParams = new RequestParams();
        requestParams.add("user_id", String.valueOf(((BaseApplication) getApplication()).getUid()));

        showProgressDialog(true);

        AppClient.post("is_sign", requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                requestFailure(statusCode, responseString);

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                showProgressDialog(false);
                // fetchData extracts the payload from the raw reply; an empty or null payload
                // leaves the sign control as the layout defines it.
                String data = AppClient.fetchData(getApplicationContext(), responseString);
                if (!TextUtils.isEmpty(data)) {
                    final Object is_sign = gson.fromJson(data, Map.class).get("is_sign");

                    // Gson reads a bare JSON number inside an untyped Map as a Double. So 1
                    // arrives as 1.0, becomes the string "1.0", and is parsed by Float to the int
                    // 1; 0 maps to 0 the same way. Any nonzero value counts as already signed.
                    final int isSign = Float.valueOf(String.valueOf(is_sign)).intValue();
                    if (isSign == 0) {
                        signTextView.setText(R.string.sign);
                    } else {
                        // The control is disabled so a user who has already signed cannot send
                        // another sign request.
                        signTextView.setEnabled(false);
                        signTextView.setText(R.string.sign_done);
                    }
                }

            }


        });
    }

    private void doSign() {
        RequestParams requestParams = new RequestParams();
        requestParams.add("user_id", String.valueOf(((BaseApplication) getApplication()).getUid()));

        showProgressDialog(true);

        AppClient.post("sign", requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                requestFailure(statusCode, responseString);

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                showProgressDialog(false);
                String data = AppClient.fetchData(getApplicationContext(), responseString);
                // Only null is rejected here, unlike getIsSign, so an empty payload still counts
                // as a successful sign.
                if (data != null) {
                    ToastHelper.show(getApplicationContext(), R.string.sign_success);
                    signTextView.setEnabled(false);
                    signTextView.setText(R.string.sign_done);

                }
            }


        });
    }
}
