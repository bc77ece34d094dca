/*
 * UI hooks driven by AppDisposableObserver: progress on start, loadCompleted on terminal events,
 * requestFailed on errors.
 */
package com.miratec.xhqapp.data.source;

public interface AppResponseListener {
    boolean isViewFinishing();

    void showProgressDialog(boolean cancelable);

    void requestFailed(String responseMessage);

    void requestFailed(Throwable t);

    void onTokenInvalid(String message);

    void loadCompleted();
}
