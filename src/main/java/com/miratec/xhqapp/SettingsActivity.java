/*
 * Shows the signed-in user's profile and default delivery address, and lets the user edit the
 * address or log out. onCreate binds the views, sets up the toolbar with an up arrow and fills in
 * the profile from the launching Intent's extras. onResume asks the server for the default address
 * each time the screen comes back, so an address changed in AddressActivity appears on return. The
 * response is parsed into an AddressEntity, which is drawn and kept in a field. Both clickable
 * views go through one onClick.
 */
package com.miratec.xhqapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.miratec.xhqapp.data.OrderEntity;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

public class SettingsActivity extends BaseActivity {

    @Bind(R.id.userIconCircleImageView)
    CircleImageView userIconCircleImageView;
    @Bind(R.id.nameTextView)
    TextView nameTextView;
    @Bind(R.id.memberTextView)
    TextView memberTextView;
    @Bind(R.id.idTextView)
    TextView idTextView;
    @Bind(R.id.refereeTextView)
    TextView refereeTextView;
    @Bind(R.id.nameAndPhoneTextView)
    TextView nameAndPhoneTextView;
    @Bind(R.id.addressTextView)
    TextView addressTextView;
    @Bind(R.id.modifyTextView)
    TextView modifyTextView;
    @Bind(R.id.levelTextView)
    TextView levelTextView;
    @Bind(R.id.logoutLayout)
    RelativeLayout logoutLayout;

    /**
     * Last address received from the server; null until the first successful request that returns
     * data.
     */
    OrderEntity.AddressEntity addressEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Binding must come after setContentView, since the views are looked up in the layout just
        // set.
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar set on the line before serves as the action bar that gets the up arrow.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent intent = getIntent();
        initView(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getDefaultAddress();
    }

    private void initView(Intent intent) {
        String image = intent.getStringExtra("image");
        String name = intent.getStringExtra("name");
        // A missing isMember extra counts as false, and the member and level texts then keep
        // whatever the layout holds.
        boolean isMember = intent.getBooleanExtra("isMember", false);
        String id = intent.getStringExtra("id");

        Glide.with(this).load(image).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(userIconCircleImageView);
        nameTextView.setText(name);
        if (isMember) {
            memberTextView.setText(R.string.personal_member);
            levelTextView.setText(getString(R.string.level_format, getString(R.string.personal_member)));
        }
        idTextView.setText(id);
        String referee = intent.getStringExtra("referee");
        // An empty or missing referee leaves the referee text as the layout set it.
        if (!TextUtils.isEmpty(referee))
            refereeTextView.setText(referee);
    }

    private void updateAddressView(OrderEntity.AddressEntity addressEntity) {
        this.addressEntity = addressEntity;
        String nameAndPhone = getString(R.string.order_detail_name_and_phone_format, addressEntity.getUsername(), addressEntity.getPhone());
        nameAndPhoneTextView.setText(nameAndPhone);
        addressTextView.setText(addressEntity.getFullAddress());
    }

    private void getDefaultAddress() {
        RequestParams requestParams = new RequestParams();
        // The user id comes from the application object and is sent as text.
        requestParams.add("user_id", String.valueOf(((BaseApplication) getApplication()).getUid()));
        AppClient.post("get_default_address", requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                requestFailure(statusCode, responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                showProgressDialog(false);
                String dataString = AppClient.fetchData(getApplicationContext(), responseString);
                // An empty result from fetchData leaves the address views and the stored
                // addressEntity as they were.
                if (!TextUtils.isEmpty(dataString)) {
                    OrderEntity.AddressEntity addressEntity = gson.fromJson(dataString, OrderEntity.AddressEntity.class);
                    updateAddressView(addressEntity);
                }
            }
        });
    }

    @OnClick({R.id.modifyTextView, R.id.logoutLayout})
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.modifyTextView:
                Intent intent = new Intent(SettingsActivity.this, AddressActivity.class);
                startActivity(intent);
                break;
            // intent is declared in the first case and reused here, which is legal because all
            // cases of a switch share one scope.
            case R.id.logoutLayout:
                ((BaseApplication) getApplication()).resetUserInfo();
                intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                break;
        }
    }
}
