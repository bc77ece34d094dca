/*
 * Lets fragments hosted in a BaseActivity share its client, JSON parser, progress dialog and
 * failure handling by forwarding each response-listener callback to that activity. It also adds
 * the analytics agent's hooks for fragment visibility and lifecycle. The host is captured in
 * onAttach, which throws for any other activity, so the forwarding methods need onAttach to have
 * run first.
 */
package com.miratec.xhqapp;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;

import com.google.gson.Gson;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.miratec.xhqapp.data.source.AppClient;
import com.miratec.xhqapp.data.source.AppResponseListener;

@Instrumented
public class BaseFragment extends Fragment implements AppResponseListener{
    /**
     * Set in onAttach and null before it; every forwarding method dereferences it.
     */
    private BaseActivity baseActivity;
    public Gson gson;
    public AppClient getAppClient(){
        return baseActivity.getAppClient();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof BaseActivity){
            baseActivity = (BaseActivity) context;
            gson = baseActivity.gson;
        }else{
            // Fails at attach time, so a wrong host shows up at once rather than on the first
            // request.
            throw new RuntimeException("host activity must be BaseActivity");
        }
    }

    public void requestFailure(int statusCode, String responseString) {
        baseActivity.requestFailure(statusCode,responseString);
        // The host has already hidden the dialog; hiding it a second time does nothing.
        loadCompleted();
    }

    public void requestFailure(int statusCode, String responseString, Throwable throwable) {
        baseActivity.requestFailure(statusCode, responseString, throwable);
    }

    @Override
    public void onTokenInvalid(String errorMessage) {
        baseActivity.onTokenInvalid(errorMessage);
    }

    @Override
    public void requestFailed(String errorMessage) {
        // Hides the dialog before the host shows the message; the host hides it again, which does
        // nothing.
        loadCompleted();
        baseActivity.requestFailed(errorMessage);
    }

    @Override
    public void requestFailed(Throwable e) {
        baseActivity.requestFailed(e);
    }

    @Override
    public boolean isViewFinishing() {
        // isDestroyed exists only from API 17, so older devices check only isFinishing; a fragment
        // with no activity counts as finishing. The host's showProgressDialog uses its own check,
        // not this one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            return getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing();
        } else {
            return getActivity() == null || getActivity().isFinishing();
        }
    }

    @Override
    public void loadCompleted() {
        showProgressDialog(false);
    }

    @Override
    public void showProgressDialog(boolean isShow) {
        // The dialog belongs to the host activity, so every fragment in it shows and hides that
        // same dialog.
        baseActivity.showProgressDialog(isShow);
    }

    public void startLoginActivity() {
        baseActivity.startLoginActivity();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each of these overrides runs the normal fragment callback, then reports visibility or
        // lifecycle to the analytics agent.
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }

}
