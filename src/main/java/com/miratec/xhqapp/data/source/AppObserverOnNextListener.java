/*
 * Callback that receives each item AppDisposableObserver passes on, null included.
 */
package com.miratec.xhqapp.data.source;

public interface AppObserverOnNextListener<T> {
    void onNext(T t);
}
