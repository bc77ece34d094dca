/*
 * Checks how the app handles a stored token that no longer works: opening an order detail shows a
 * toast, starts LoginActivity and leaves the application signed out. AppServer is reset first so
 * no earlier test's data remains. The uid and token go into the default preferences before the
 * activity is built, so that its first request already uses them.
 */
package com.miratec.xhqapp;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.miratec.standin.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Retrofit client's rule for an invalid token: the screen clears the stored user and asks for a sign-in again. */
@RunWith(RobolectricTestRunner.class)
public class AppClientTest {
    @Test
    public void invalidTokenClearsTheUserAndOpensLogin() {
        AppServer.start().reset();
        // apply() writes the uid 1001 and the token "expired" before the activity starts, so the
        // screen sees a signed-in user whose token the server will not accept.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("uid", "1001").putString("token", "expired").apply();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("id", "1");
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        // The toast appears only after the request has answered, so the test polls for up to 5000
        // ms instead of reading the toast at once.
        assertTrue(Ui.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5000));
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        // The login screen must be the activity that the detail screen started, which shows the
        // redirect came from this screen's request.
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertFalse(((BaseApplication) detail.getApplication()).isLogin());
    }
}
