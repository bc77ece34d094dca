package com.miratec.xhqapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miratec.xhqapp.data.LoginEntity;
import com.miratec.xhqapp.data.source.AppClient;
import com.miratec.xhqapp.data.source.AppDisposableObserver;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers for the shopping screens: the seeded user 1001 signed in as a real login leaves it, its server cart. */
final class Shop {
    private Shop() {
    }

    /** The stand-in's catalogue.json, to be changed and handed to AppServer.reset(String). */
    static JsonObject catalogue() {
        return new JsonParser().parse(new InputStreamReader(
                Shop.class.getClassLoader().getResourceAsStream("catalogue.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Signs in as xhq001 through the server's login and keeps the user as the login screen does. */
    static void signIn() {
        AtomicReference<LoginEntity> login = new AtomicReference<>();
        AppClient.getInstance().login("xhq001", "123456", new AppDisposableObserver<>(null, login::set));
        assertTrue(Ui.waitUntil(() -> login.get() != null, 5000));
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        app.setUserInfo(login.get());
        app.writeUserInfo();
    }

    /** Puts goods into user 1001's server cart, as the goods detail's add-to-cart does. */
    static void addToCart(String goodId, String sort, int num) {
        AtomicReference<Boolean> done = new AtomicReference<>();
        AppClient.getInstance().addToCart(goodId, "1001", String.valueOf(num), sort,
                new AppDisposableObserver<>(null, done::set));
        assertTrue(Ui.waitUntil(() -> done.get() != null, 5000));
    }

    /**
     * Taps a view and runs what the tap posted: ButterKnife's debouncing click listener only takes
     * the next tap once its posted runnable has run.
     */
    static void tap(View view) {
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The popup shown last, once it is showing. */
    static View popup() {
        assertTrue(Ui.waitUntil(() -> latestPopup() != null && latestPopup().isShowing(), 5000));
        return latestPopup().getContentView();
    }

    static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The next activity the given one started, checked to be of the given class. */
    static Intent started(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
