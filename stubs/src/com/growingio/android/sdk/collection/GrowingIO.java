// Stand-in for the GrowingIO analytics entry point (the GrowingIO SDK is not served by any
// registry). Nothing is collected or sent.
package com.growingio.android.sdk.collection;

import android.app.Activity;
import android.app.Application;
import android.support.v4.app.Fragment;

public class GrowingIO {
    private static final GrowingIO INSTANCE = new GrowingIO();

    public static GrowingIO startWithConfiguration(Application application, Configuration configuration) {
        return INSTANCE;
    }

    public static GrowingIO getInstance() {
        return INSTANCE;
    }

    public void trackFragment(Activity activity, Fragment fragment) {
    }
}
