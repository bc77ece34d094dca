/*
 * Provides a shared base for activities that receive network results from the app client. It shows
 * or hides one progress dialog around requests, turns failures into short toasts, and sends the
 * user to login when a token is rejected. It also reports lifecycle and menu clicks to the
 * analytics and push SDKs, tints the status bar after each content view is set, and opens a share
 * sheet for a web page. Every failure path hides the dialog, and requestFailed(Throwable) routes
 * each error to one of the other handlers by its type.
 */
package com.miratec.xhqapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.miratec.xhqapp.data.source.AppClient;
import com.miratec.xhqapp.data.source.AppResponseListener;
import com.miratec.xhqapp.utils.ToastUtil;
import com.miratec.xhqapp.utils.ViewUtil;

import java.net.UnknownHostException;

import qiu.niorgai.StatusBarCompat;

public class BaseActivity extends AppCompatActivity implements AppResponseListener {
    /**
     * The lenient parser lets subclasses read slightly malformed JSON responses, and BaseFragment
     * reuses this same instance.
     */
    public final Gson gson = new GsonBuilder().setLenient().create();
    /**
     * Taken from the singleton when the activity is built; subclasses and attached fragments reach
     * it through getAppClient.
     */
    private AppClient appClient = AppClient.getInstance();
    /**
     * The activity has at most one dialog; showProgressDialog creates it lazily and then reuses
     * it.
     */
    ProgressDialog progressDialog;

    /**
     * Handles results of the sheet opened by share; only success and error give feedback, while
     * start and cancel do nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat","platform"+platform);
            ToastUtil.show(getApplicationContext(), "分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.show(getApplicationContext(),"分享失败");
            // The throwable can be null, so it is checked before its message is logged.
            if(t!=null){
                Log.d("throw","throw:"+t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tells the push SDK about every activity creation, not only the first screen.
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // persistent state is intentionally not saved
    }

    @Override
    protected void onResume() {
        super.onResume();
        //umeng
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //umeng
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Dismisses any visible dialog before the window is torn down, so the dialog does not
        // outlive the activity.
        showProgressDialog(false);
        super.onDestroy();
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        // The analytics agent records the click first, and each branch then reports whether the
        // click was handled.
        VdsAgent.onOptionsItemSelected(this, item);
        switch (item.getItemId()) {
            // The toolbar's home arrow simply closes this screen.
            case android.R.id.home:
                finish();
                VdsAgent.handleClickResult(new Boolean(true));
                return true;
            default:
                boolean handled = super.onOptionsItemSelected(item);
                VdsAgent.handleClickResult(new Boolean(handled));
                return handled;
        }
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // All three setContentView overloads tint the status bar after the layout is set, so every
        // way a subclass sets its content gets the same color.
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorPrimaryDark));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorPrimaryDark));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorPrimaryDark));
    }

    public AppClient getAppClient() {
        return appClient;
    }

    /**
     * The status code and body are only logged; the user sees the generic failure text.
     */
    public void requestFailure(int statusCode, String responseString) {
        LogHelper.logI("statusCode:" + statusCode + ", responseString:" + responseString);
        ToastUtil.show(getApplicationContext(), R.string.request_failed);
        showProgressDialog(false);
    }

    public void requestFailure(int statusCode, String responseString, Throwable throwable) {
        showProgressDialog(false);
        LogHelper.logI("statusCode:" + statusCode + ", responseString:" + responseString);
        String errorMsg;
        // Message choice: the generic text when there is no cause, the no-network text when a host
        // name cannot be resolved (as when offline), and otherwise the exception's own message.
        if (throwable == null) {
            errorMsg = getString(R.string.request_failed);
        } else if (throwable instanceof UnknownHostException) {
            errorMsg = getString(R.string.network_not_available);
        } else {
            errorMsg = throwable.getMessage();
        }
        ToastUtil.show(getApplicationContext(), errorMsg);
    }

    @Override
    public void onTokenInvalid(String errorMessage) {
        // Shows the message first, then clears stored user data and opens the login screen in a
        // fresh task.
        requestFailed(errorMessage);
        startLoginActivity();
    }

    @Override
    public void requestFailed(String errorMessage) {
        // Hides the dialog, then falls back to the generic text when the message is null or empty.
        loadCompleted();
        Log.i(getClass().getSimpleName(), "errorMessage:" + errorMessage);
        if (TextUtils.isEmpty(errorMessage)) {
            ToastUtil.show(getApplicationContext(), R.string.request_failed);
        } else {
            ToastUtil.show(getApplicationContext(), errorMessage);
        }
    }

    @Override
    public void requestFailed(Throwable e) {
        showProgressDialog(false);
        // Token errors lead to login, app HTTP errors show their own message, and any other error
        // goes to requestFailure with status -1. For example, an UnknownHostException arrives
        // there and ends as the no-network toast.
        if (e instanceof AppTokenInvalidException) {
            onTokenInvalid(e.getMessage());
        } else if (e instanceof AppHttpException) {
            requestFailed(e.getMessage());
        } else {
            requestFailure(-1, "rxJava2 exception", e);
        }
    }

    @Override
    public boolean isViewFinishing() {
        return isFinishing();
    }


    @Override
    public void loadCompleted() {
        showProgressDialog(false);
    }

    @Override
    public void showProgressDialog(boolean isShow) {
        // Once the activity is finishing, the dialog is no longer shown, but still dismissed.
        if (!isShow || !isViewFinishing()) {
            if (isShow) {
                // The first request to show creates the dialog through ViewUtil; later requests
                // show the existing one again.
                if (progressDialog == null) {
                    progressDialog = ViewUtil.createProgressDialog(this);
                } else {
                    if(progressDialog instanceof ProgressDialog){
                        VdsAgent.showDialog((ProgressDialog) progressDialog);
                    }else{
                        progressDialog.show();
                    }
                }
            } else {
                // A hide call does nothing unless the dialog exists and is showing, so the
                // repeated hide calls in the failure paths do no harm.
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        }
    }

    public void startLoginActivity() {
        ((BaseApplication) getApplication()).resetUserInfo();
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity in the task, so pressing back
        // on the login screen cannot return to a signed-in screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public void share(String title,String webPageUrl,String imgUrl,String content){
        // Wraps the page as a web link with a title, a thumbnail loaded from imgUrl and a
        // description. The sheet lists only the three SHARE_MEDIA targets given, and results go to
        // umShareListener.
        UMImage thumb =  new UMImage(this, imgUrl);
        UMWeb web = new UMWeb(webPageUrl);
        web.setTitle(title);//标题
        web.setThumb(thumb);  //缩略图
        web.setDescription(content);//描述
        new ShareAction(this)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
                .setCallback(umShareListener)
                .open();
    }
}
