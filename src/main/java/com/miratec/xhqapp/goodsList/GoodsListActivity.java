/*
 * Hosts a GoodsListFragment for one label. onCreate reads the label id and title from the Intent,
 * shows the share button and starts the fragment's first page load. Tapping that button asks the
 * server for the label's share info and passes the returned title, URL, picture and content to
 * share(). Users without a stored uid are sent to login and no request is made. Requests here use
 * the com.miratec.xhqapp.AppClient helper with a text handler, not the RxJava client in
 * data.source that the fragment uses.
 */
package com.miratec.xhqapp.goodsList;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.miratec.xhqapp.AppClient;
import com.miratec.xhqapp.BaseActivity;
import com.miratec.xhqapp.BaseApplication;
import com.miratec.xhqapp.R;
import com.miratec.xhqapp.data.ShareInfoEntity;

import cz.msebera.android.httpclient.Header;

public class GoodsListActivity extends BaseActivity {
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.rightImageButton)
    ImageButton rightImageButton;
    GoodsListFragment goodsListFragment;
    String labelId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_list);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();
        // The label id serves both the fragment load and later share requests; a missing extra
        // leaves it null.
        labelId = intent.getStringExtra("id");

        String title = intent.getStringExtra("title");
        setTitle(title);
        rightImageButton.setVisibility(View.VISIBLE);

        // Looked up by id after setContentView; if that id holds no fragment or a fragment of
        // another type, onCreate throws a RuntimeException.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment);
        if (fragment instanceof GoodsListFragment) {
            goodsListFragment = (GoodsListFragment)fragment;
            goodsListFragment.loading(labelId);
        } else {
            throw new RuntimeException("find fragment is not GoodsListFragment");
        }
    }

    @OnClick(R.id.rightImageButton)
    @Instrumented
    public void onClick(View v) {
        // The click goes to the GrowingIO agent first, then is dispatched by view id.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.rightImageButton:
                // Share type 3 is paired with the label this screen shows.
                getShareInfo(3, labelId);
                break;
        }
    }

    private void getShareInfo(int type, String labelId) {
        RequestParams requestParams = new RequestParams();
        BaseApplication baseApplication = (BaseApplication)getApplication();
        String uid = baseApplication.getUid();
        // TextUtils.isEmpty treats a null uid and an empty one alike: both start login, and no
        // request goes out.
        if (TextUtils.isEmpty(uid)) {
            startLoginActivity();
        } else {
            requestParams.add("user_id", uid);
            requestParams.add("label_id", labelId);
            requestParams.add("type", String.valueOf(type));
            AppClient.post("get_share_info", requestParams, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // HTTP or network failures go to requestFailure with the status code and raw
                    // body.
                    requestFailure(statusCode, responseString);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    showProgressDialog(false);
                    // fetchData turns the raw reply into a data string; a null or empty result
                    // skips sharing without notice.
                    String data = AppClient.fetchData(getApplicationContext(), responseString);
                    if (!TextUtils.isEmpty(data)) {
                        // gson is inherited from BaseActivity; the entity's fields go to share()
                        // in the order title, URL, picture, content.
                        ShareInfoEntity shareInfo = gson.fromJson(data, ShareInfoEntity.class);
                        share(shareInfo.getShare_title(), shareInfo.getShare_url(), shareInfo.getShare_pic(), shareInfo.getShare_content());
                    }
                }
            });
        }
    }
}
