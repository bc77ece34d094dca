/*
 * Adapts an RxJava observer to two app callbacks: an optional AppResponseListener that handles
 * progress, completion and failure UI, and an AppObserverOnNextListener that receives each item.
 * Progress is requested on subscribe, and loadCompleted runs on either terminal event.
 */
package com.miratec.xhqapp.data.source;

import android.util.Log;

import com.miratec.xhqapp.AppDataNullException;

import io.reactivex.observers.DisposableObserver;

public class AppDisposableObserver<T> extends DisposableObserver<T> {
    private static final String LOG_TAG = AppDisposableObserver.class.getSimpleName();

    private AppResponseListener appResponseListener;
    private AppObserverOnNextListener<T> appObserverOnNextListener;

    public AppDisposableObserver(AppResponseListener appResponseListener, AppObserverOnNextListener<T> appObserverOnNextListener) {
        this.appResponseListener = appResponseListener;
        this.appObserverOnNextListener = appObserverOnNextListener;
    }

    public AppDisposableObserver() {
        this(null, null);
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (appResponseListener != null) {
            appResponseListener.showProgressDialog(true);
        }
    }

    @Override
    public void onNext(T t) {
        // With no response listener every item is forwarded; with one, items that arrive while it
        // reports the view finishing are dropped.
        if (appResponseListener == null || !appResponseListener.isViewFinishing()) {
            appObserverOnNextListener.onNext(t);
        }
    }

    @Override
    public void onError(Throwable t) {
        if (appResponseListener != null) {
            appResponseListener.loadCompleted();
        }

        t.printStackTrace();
        Log.i(LOG_TAG, "error message:" + t.getMessage());

        // An AppDataNullException is delivered as onNext(null) instead of requestFailed, so every
        // consumer, including a subclass overriding onNext, must accept a null item.
        if (t instanceof AppDataNullException) {
            onNext(null);
        } else {
            if (appResponseListener != null) {
                appResponseListener.requestFailed(t);
            }
        }
    }

    @Override
    public void onComplete() {
        Log.i(LOG_TAG, "onComplete");

        if (appResponseListener != null) {
            appResponseListener.loadCompleted();
        }
    }
}
