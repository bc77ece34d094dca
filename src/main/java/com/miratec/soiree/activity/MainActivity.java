/*
 * Hosts a five-tab shell in which each tab is a WebviewFragment loading its own page. Tabs 0 and 1
 * are open to anyone; the others send a logged-out user to LoginChooserActivity. On creation,
 * fragments are recovered by tag or built new, all added ones are hidden, and selectTab then adds
 * or shows only the chosen one. A receiver registered in onCreate and removed in onDestroy reacts
 * to profile, cart, login and logout broadcasts, and a profile change leaves a flag that onResume
 * consumes. Background tasks fetch startup info, the message and cart dots, and share content.
 * Exiting takes two back presses with no touch between them.
 */
package com.miratec.soiree.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.android.tpush.XGPushConfig;
import com.miratec.soiree.CallbackDispatcher;
import com.miratec.soiree.StringUtils;
import com.miratec.soiree.account.Account;
import com.miratec.soiree.account.AccountManager;
import com.miratec.soiree.util.HttpHelper;
import com.miratec.soiree.fragments.WebviewFragment;
import com.miratec.soiree.message.MessageBadgeManager;
import com.miratec.soiree.startup.StartupInfoHandler;
import com.miratec.soiree.view.xrefreshview.dialog.ShareDialog;
import com.miratec.xhqapp.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
    /**
     * Both arrays are indexed by the tab number stored in each view's tag. TAB_COUNT is static, so
     * it is already 5 when these instance fields are created, even though it is declared below.
     */
    View[] tabViews = new View[TAB_COUNT];
    /**
     * -1 means no tab has been shown yet, and selectTab then has nothing to deselect or hide.
     */
    int currentTab = -1;
    Fragment[] fragments = new Fragment[TAB_COUNT];

    static int TAB_COUNT = 5;
    /**
     * Tag i is used to add fragment i and to find it again after a restore, so index and tag must
     * stay paired.
     */
    static String[] TAB_TAGS = new String[]{"1","2", "3", "4", "5"};

    FragmentManager fragmentManager;

    private AccountManager accountManager;

    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            selectTab(v);
        }
    };
    /**
     * Set by the profile_changed broadcast; onResume clears it and refreshes the account page when
     * that tab is visible.
     */
    private boolean accountRefreshPending = false;
    UserActionReceiver userReceiver = new UserActionReceiver();
    View homePoint;

    private MessageBadgeManager messageManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        homePoint = findViewById(R.id.ivHomePoint);
        messageManager = MessageBadgeManager.getInstance(this);
        findViewById(R.id.message).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // accountManager is assigned later in onCreate, but clicks only arrive after
                // onCreate returns, so it is set by then.
                if (accountManager.getAccount().isLogin()) {
                    startActivity(new Intent(MainActivity.this, MessageActivity.class));
                } else {
                    startActivity(new Intent(MainActivity.this, LoginChooserActivity.class));
                }
            }
        });
        backEnabled = false;
        accountManager = new AccountManager(this);
        tabViews[0] = findViewById(R.id.tab_main);
        tabViews[1] = findViewById(R.id.tab_category);
        tabViews[2] = findViewById(R.id.tab_cart);
        tabViews[3] = findViewById(R.id.tab_qrcode);
        tabViews[4] = findViewById(R.id.tab_account);

        for (int i = 0; i < tabViews.length; i ++) {
            tabViews[i].setSelected(false);
            tabViews[i].setOnClickListener(tabClickListener);
            // selectTab reads this tag as the index into tabViews and fragments.
            tabViews[i].setTag(i);
        }

        fragmentManager = getSupportFragmentManager();
        int activeTab = 0;
        // After a restore, the fragment manager has already re-added the old fragments, so they
        // are looked up by tag rather than created a second time. getInt gives 0 when the key is
        // missing.
        if (savedInstanceState != null) {
            activeTab = savedInstanceState.getInt("currentTab");
            for (int i = 0; i < TAB_COUNT; i++) {
                fragments[i] = fragmentManager.findFragmentByTag(TAB_TAGS[i]);
            }
        }
        // Only fragments still missing are built. Tabs 1 to 3 also receive the toolbar center
        // title view.
        if (fragments[0] == null) {
            fragments[0] = new WebviewFragment();
            Bundle args = new Bundle();
            args.putString("url", "https://www.shop.example/index.html");
            fragments[0].setArguments(args);
        }

        if (fragments[1] == null) {
            fragments[1] = new WebviewFragment();
            Bundle args = new Bundle();
            args.putString("url", "https://www.shop.example/action/category/category.html");
            fragments[1].setArguments(args);
            ((WebviewFragment) fragments[1]).titleView = findViewById(R.id.toolbar_center_title);
        }

        if (fragments[2] == null) {
            fragments[2] = new WebviewFragment();
            Bundle args = new Bundle();
            args.putString("url", "https://www.shop.example/action/cart/cart.html");
            fragments[2].setArguments(args);
            ((WebviewFragment) fragments[2]).titleView = findViewById(R.id.toolbar_center_title);
        }

        if (fragments[3] == null) {
            fragments[3] = new WebviewFragment();
            Bundle args = new Bundle();
            args.putString("url", "https://www.shop.example/action/account/qrcode.html");
            fragments[3].setArguments(args);
            ((WebviewFragment) fragments[3]).titleView = findViewById(R.id.toolbar_center_title);
        }

        if (fragments[4] == null) {
            fragments[4] = new WebviewFragment();
            Bundle args = new Bundle();
            args.putString("url", "https://www.shop.example/action/account/account.html");
            fragments[4].setArguments(args);
        }
        // Registers every tab fragment with the analytics agent, including those not yet added.
        for (Fragment f : fragments) {
            GrowingIO.getInstance().trackFragment(this, f);
        }

        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Restored fragments are all added and could be visible together. Hiding them lets
        // selectTab show just one; on a fresh start nothing is added and the transaction is empty.
        for (Fragment f : this.fragments) {
            // Hide fragments restored from a saved state
            if (f.isAdded()) {
                ft.hide(f);
            }
        }
        ft.commit();
        // The login rule in selectTab also applies to the restored tab.
        selectTab(tabViews[activeTab]);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.miratec.soiree.profile_changed");
        filter.addAction("com.miratec.soiree.refresh_cart");
        filter.addAction("com.miratec.soiree.user_logined");
        filter.addAction("com.miratec.soiree.user_logout");
        registerReceiver(userReceiver, filter);

        // Search and share are null-checked because the layout may not contain them.
        View search = findViewById(R.id.search);
        if (search != null) {
            search.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Intent intent = new Intent(MainActivity.this, WebActivity.class);
                    intent.putExtra("url", "https://www.shop.example/action/shop/productList.html");
                    startActivity(intent);
                }
            });
        }

        View share = findViewById(R.id.share);
        if (share != null) {
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (accountManager.getAccount().isLogin()) {
                        new ShareTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        startActivity(new Intent(MainActivity.this, LoginChooserActivity.class));
                    }
                }
            });
        }
        // handleIntentUrl runs again from onNewIntent, so a url extra is handled whether it
        // arrives at launch or later.
        handleIntentUrl();
        initPush();
        fetchBootInfo();
    }

    private void initPush() {
        XGPushConfig.enableDebug(this, false);
        Account account = accountManager.getAccount();
        // Registers push with the token only when logged in, and with null otherwise.
        AccountManager.registerPush(getApplicationContext(), account.isLogin() ? account.getToken() : null);
        XGPushConfig.setInstallChannel(this, StringUtils.getChannel(this));
    }

    /**
     * Tabs 0 and 1 open for anyone; 2 to 4 need a login, or else the login chooser opens and
     * nothing changes. When the index differs from currentTab, the old view is deselected, the old
     * fragment hidden, and the new one shown or added on first use (tab 4 into account_container).
     * For example, going from 0 to 2 while logged in hides fragment 0, adds fragment 2 and sets
     * currentTab to 2. The bar visibility and cart-refresh steps run even when the same tab is
     * picked again.
     */
    void selectTab(View view) {
        int index = (Integer) view.getTag();
        if (index < 2 || accountManager.getAccount().isLogin()) {
            if (currentTab < 0 || index != currentTab) {
                if (currentTab >= 0) {
                    tabViews[currentTab].setSelected(false);
                }
                view.setSelected(true);
                FragmentTransaction ft = fragmentManager.beginTransaction();

                if (currentTab >= 0) {
                    ft.hide(fragments[currentTab]);
                }
                if (!fragments[index].isAdded()) {
                    if (index == 4) {
                        ft.add(R.id.account_container, fragments[index], TAB_TAGS[index]);
                    } else {
                        ft.add(R.id.fragment_container, fragments[index], TAB_TAGS[index]);
                    }
                    // Redraws the tab bar 600 ms after a fragment is first added; later selections
                    // only show the fragment.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            findViewById(R.id.tab_layout).invalidate();
                        }
                    }, 600);
                } else {
                    ft.show(fragments[index]);
                }
                ft.commit();

                currentTab = index;
            }

            // The title bar is hidden first and shown again only for tabs 1 to 3. Tab 4 leaves
            // top_layout and main_bar as they were.
            findViewById(R.id.title_layout).setVisibility(View.INVISIBLE);
            if (currentTab == 0) {
                findViewById(R.id.top_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.main_bar).setVisibility(View.VISIBLE);
            } else if (currentTab <= 3) {
                findViewById(R.id.top_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.main_bar).setVisibility(View.INVISIBLE);
                findViewById(R.id.title_layout).setVisibility(View.VISIBLE);
            }

            if (currentTab == 2) {
                // A one-shot flag: it is cleared with a synchronous commit before the reload, so
                // later selections of the cart do not reload it again.
                SharedPreferences pref = getSharedPreferences("refreshCart", MODE_PRIVATE);
                if (pref.getBoolean("refresh", false)) {
                    pref.edit().putBoolean("refresh", false).commit();
                    ((WebviewFragment)fragments[2]).reload();
                }
            }
        } else {
            Intent intent = new Intent(this, LoginChooserActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate to choose which tab to show after recreation.
        outState.putInt("currentTab", currentTab);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(userReceiver);
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntentUrl();
        // toTab must lie in 0 to 4 to index tabViews, and it defaults to 0. The login rule still
        // applies.
        if (intent != null && intent.hasExtra("toTab")) {
            int index = intent.getIntExtra("toTab", 0);
            selectTab(tabViews[index]);
        }

        if (intent != null && intent.getBooleanExtra("wrongpass", false)) {
            selectTab(tabViews[0]);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("onresume");
        // Acts only when the account tab is current and visible. A pending profile refresh comes
        // first; without one, a logged-out user is moved to the home tab.
        if (currentTab == 4) {
            if (fragments[4].isAdded() && fragments[4].isVisible()) {
                if (accountRefreshPending) {
                    System.out.println("refreshAccount");
                    accountRefreshPending = false;
                    ((WebviewFragment) fragments[4]).refreshAccount();
                } else if (!accountManager.getAccount().isLogin()) {
                    selectTab(tabViews[0]);
                }
            }
        }
        // Logged-in users get the dot state refreshed on every resume.
        if (accountManager.getAccount().isLogin()) {
           refreshRedDot();
        }
    }

    /**
     * Sends the screen height, the screen width and the last stored ts, which is 0 on first run.
     * On an "ok" reply it passes data to StartupInfoHandler on this background thread and stores a
     * nonzero ts for the next request. execute() places this task on AsyncTask's serial executor.
     */
    private void fetchBootInfo() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                SharedPreferences pref = getSharedPreferences("start_up", MODE_PRIVATE);
                String url = "https://www.shop.example/home/getBootinfo.do?h="+getResources().getDisplayMetrics().heightPixels
                        +"&w="+getResources().getDisplayMetrics().widthPixels+"&ts="+pref.getLong("timestamp", 0);
                String response = HttpHelper.get(MainActivity.this, url);
                if (!StringUtils.isEmpty(response)) {
                    try {
                        JSONObject json = new JSONObject(response);
                        if ("ok".equals(json.optString("state"))) {
                            JSONObject data = json.optJSONObject("data");
                            if (data != null) {
                                new StartupInfoHandler().handle(MainActivity.this, data.toString());
                            }
                            long timestamp = data != null ? data.optLong("ts", 0) : 0;
                            if (timestamp != 0) {
                                pref.edit().putLong("timestamp", timestamp).commit();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        }.execute();
    }

    /**
     * A url starting with "http" opens in WebActivity; any other non-null value goes to
     * CallbackDispatcher, and a missing extra does nothing.
     */
    private void handleIntentUrl() {
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            if (url.startsWith("http")) {
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            } else {
                CallbackDispatcher.getInstance().dispatch(url);
            }
        }
    }

    /**
     * Sends the message manager's last timestamp. On "ok", a cart count above 0 shows the cart
     * dot, and the red flag sets the badge to 1 or 0 and toggles the home point. The thread pool
     * executor keeps this task from queuing behind the serial boot-info task.
     */
    private void refreshRedDot() {
        new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... params) {
                String url = String.format("https://www.shop.example/message/red.do?ts=%s",
                        String.valueOf(messageManager.getLastTimestamp()));
                return HttpHelper.get(MainActivity.this, url);
            }

            @Override
            protected void onPostExecute(String s) {
                handleRedResponse(s);
            }

            protected void handleRedResponse(String response) {
                super.onPostExecute(response);
                if (!StringUtils.isEmpty(response)) {
                    try {
                        JSONObject responseData = new JSONObject(response);
                        // getString and getJSONObject throw on missing keys; the catch below
                        // swallows that, leaving the dots unchanged.
                        if (responseData.getString("state").equals("ok")) {
                            JSONObject data = responseData.getJSONObject("data");
                            boolean msgFlag = data.optBoolean("red");
                            int cartCount = data.optInt("cart", 0);
                            setCartPointVisible(cartCount > 0);
                            messageManager.setRedDot(msgFlag ? 1 : 0);
                            if (msgFlag) {
                                homePoint.setVisibility(View.VISIBLE);
                            } else {
                                homePoint.setVisibility(View.INVISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void setCartPointVisible(boolean visible) {
        findViewById(R.id.cart_point).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Fetches share content of type 1 behind a progress dialog. An "ok" reply opens a
     * bottom-aligned ShareDialog built from the data fields, and any other outcome ends with the
     * network error toast.
     */
    class ShareTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String url = String.format("https://www.shop.example/share/getScript.do?type=%s", "1");
            return HttpHelper.get(MainActivity.this, url);
        }

        @Override
        protected void onPostExecute(String s) {
            handleShareResponse(s);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(getString(R.string.loading));
        }

        protected void handleShareResponse(String response) {
            super.onPostExecute(response);
            hideProgressDialog();
            if (!StringUtils.isEmpty(response)) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getString("state").equals("ok")) {
                        JSONObject data = json.getJSONObject("data");
                        ShareDialog dialog = new ShareDialog(MainActivity.this, R.layout.dialog_share,
                                data.optString("title"), data.optString("desc"), data.optString("picUrl"),
                                data.optString("linkUrl"), data.optString("circle"), data.optString("imageTitle"),
                                data.optString("imageData"), data.optString("base64Img"));
                        dialog.setCopyEnabled(data.optBoolean("copy", false));
                        dialog.setClipData(data.optString("clipData"));
                        dialog.getWindow().setGravity(Gravity.BOTTOM);
                        dialog.show();
                        // Returning here is the only way to skip the error toast below.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            showToast(R.string.error_network_failed);
        }
    }

    /**
     * Runs on the main thread while registered; it ignores a null or empty action as well as any
     * action not listed below.
     */
    class UserActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!StringUtils.isEmpty(action)) {
                switch (action) {
                    case "com.miratec.soiree.profile_changed":
                        accountRefreshPending = true;
                        break;
                    case "com.miratec.soiree.refresh_cart":
                        // Reloads the cart only if its fragment has already been added.
                        if (fragments[2].isAdded()) {
                            ((WebviewFragment) fragments[2]).reload();
                        }
                        break;
                    case "com.miratec.soiree.user_logined":
                        // Fetches the dot state after login; the same case then goes on to reload
                        // every tab.
                        refreshRedDot();
                        // falls through: login also reloads every tab
                    case "com.miratec.soiree.user_logout":
                        for (Fragment f : fragments) {
                            if (f != null) {
                                ((WebviewFragment) f).reload();
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * Cleared by every touch, so two back presses exit only when no touch comes between them; the
     * first press just shows the hint.
     */
    private boolean backPressedOnce = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        backPressedOnce = false;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        if (!backPressedOnce) {
            VdsAgent.showToast(Toast.makeText(this, R.string.info_press_again2exit, Toast.LENGTH_SHORT));
            backPressedOnce = true;
        } else {
            super.onBackPressed();
        }
    }
}
