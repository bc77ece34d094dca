package com.miratec.xhqapp;

import android.preference.PreferenceManager;

import com.miratec.standin.AppServer;
import com.miratec.xhqapp.data.GoodsEntity;
import com.miratec.xhqapp.data.source.AppClient;
import com.miratec.xhqapp.data.source.AppDisposableObserver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Retrofit client's rules: the envelope becomes data, null, a shown message, or a sign-in again. */
@RunWith(RobolectricTestRunner.class)
public class AppClientTest {
    private BaseActivity activity;
    private final AppClient client = AppClient.getInstance();

    @Before
    public void setUp() {
        AppServer.start().reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.settle(300);
        shadowOf(activity).clearNextStartedActivities();
    }

    @Test
    public void dataAndEmptyDataReachOnNext() {
        AtomicReference<List<GoodsEntity>> page = new AtomicReference<>();
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        client.fetchGoods(1, new AppDisposableObserver<>(activity, goods -> page.set(goods)));
        assertTrue(Ui.waitUntil(() -> page.get() != null, 5000));
        assertEquals(4, page.get().size());
        assertEquals("补水保湿面霜", page.get().get(0).getName());

        page.set(null);
        client.fetchGoods(2, new AppDisposableObserver<>(activity, goods -> {
            page.set(goods);
            done.set(true);
        }));
        assertTrue(Ui.waitUntil(done::get, 5000));
        assertNull(page.get());
    }

    @Test
    public void serverErrorShowsItsMessage() {
        client.addToCart("1", "1001", "99", "11", new AppDisposableObserver<>(activity, ok -> { }));
        assertTrue(Ui.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5000));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("库存不足"));
        assertTrue(AppServer.start().cart("1001").size() == 0);
    }

    @Test
    public void invalidTokenClearsTheUserAndOpensLogin() {
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("uid", "1001").putString("token", "expired").apply();
        client.checkRegister("1001", "expired", new AppDisposableObserver<Map>(activity, map -> { }));
        assertTrue(Ui.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5000));
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(!((BaseApplication) activity.getApplication()).isLogin());
    }
}
