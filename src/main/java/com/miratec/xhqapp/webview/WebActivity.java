/*
 * Hosts a WebFragment that loads a URL from the launching intent, under a toolbar whose title may
 * also come from the intent. Back presses and the toolbar's up arrow go to the fragment first, and
 * close or leave the screen only when the fragment does not consume them. When the intent sets
 * SHARE, a share button appears. Tapping it posts the page's current URL, or the starting URL if
 * that is empty, with the user id if known, and passes the returned share data to share.
 */
package com.miratec.xhqapp.webview;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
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

public class WebActivity extends BaseActivity implements OnFragmentInteractionListener {

    @Bind(R.id.rightImageButton)
    ImageButton rightImageButton;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Starting URL from the intent's URL extra. It is read only on a fresh start and is used as
     * the share fallback.
     */
    private String mUrl;

    WebFragment webFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        // On recreation the fragment manager has already restored the fragment, so it is looked up
        // here instead of adding a second copy to contentContainer.
        if (savedInstanceState == null) {
            mUrl = getIntent().getStringExtra("URL");
            String title = getIntent().getStringExtra("title");
            if (!TextUtils.isEmpty(title)) {
                setTitle(title);
            }
            webFragment = WebFragment.newInstance(mUrl, "param2");
            getSupportFragmentManager().beginTransaction().add(R.id.contentContainer, webFragment).commit();
        } else {
            webFragment = (WebFragment) getSupportFragmentManager().findFragmentById(R.id.contentContainer);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setShowHideAnimationEnabled(true);
        }

        // Without the extra, the button keeps the visibility the layout gives it.
        if (getIntent().getBooleanExtra("SHARE", false)) {
            rightImageButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        boolean consume = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow behaves like back: finish runs only when there is no fragment or
                // the fragment returns false.
                if (webFragment == null || !webFragment.onBackPressed()) {
                    finish();
                }
                consume = true;
                // The item counts as handled either way, and VdsAgent is told the same result.
                VdsAgent.handleClickResult(new Boolean(true));
                break;
            default:
                consume = super.onOptionsItemSelected(item);
                VdsAgent.handleClickResult(new Boolean(consume));
        }
        return consume;
    }

    @Override
    public void onBackPressed() {
        // Same rule as the up arrow, but it falls back to the default back handling instead of
        // finish.
        if (webFragment == null || !webFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @OnClick(R.id.rightImageButton)
    public void onViewClicked() {
        String url = webFragment.getCurrentUrl();
        if (TextUtils.isEmpty(url)) {
            url = mUrl;
        }
        getShareInfo(url);
    }

    private void getShareInfo(String url) {
        RequestParams params = new RequestParams();
        BaseApplication baseApplication = (BaseApplication) getApplication();
        String userId = baseApplication.getUid();
        // user_id is sent only when the application holds a non-empty uid.
        if (!TextUtils.isEmpty(userId)) {
            params.add("user_id", userId);
        }
        params.add("url", url);
        AppClient.post("by_url_get_share", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                requestFailure(statusCode, responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                showProgressDialog(false);
                String dataString = AppClient.fetchData(getApplicationContext(), responseString);
                // share is called only when fetchData yields non-empty data for the response.
                if (!TextUtils.isEmpty(dataString)) {
                    ShareInfoEntity entity = gson.fromJson(dataString, ShareInfoEntity.class);
                    share(entity.getShare_title(), entity.getShare_url(), entity.getShare_pic(), entity.getShare_content());
                }
            }
        });
    }
}
