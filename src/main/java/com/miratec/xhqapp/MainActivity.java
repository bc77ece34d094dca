/*
 * currentTag records the tab in front. Apart from its restore after recreation, only showTab
 * changes it: it hides the old page and then shows, attaches or adds the new one in a single
 * transaction committed at once. Taps on the tab bar, new intents and fragment messages all end in
 * showTab. The cart badge is refreshed on every resume and whenever a page sends "updateCartNum".
 */
package com.miratec.xhqapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.miratec.xhqapp.data.source.AppDisposableObserver;
import com.miratec.xhqapp.data.source.AppObserverOnNextListener;

import java.util.Map;

/**
 * The launcher: a bottom tab bar over the home, cart and my-income pages. The extra
 * "SorieeActionFragment" names the tab to open. Pages are added once and then only shown or hidden
 * (and detached while hidden when this activity resumes), so each keeps its state.
 */
public class MainActivity extends BaseActivity implements OnFragmentInteractionListener, View.OnClickListener {
    /**
     * Read by getTabTag; any value other than the cart or income tag opens home.
     */
    public static final String EXTRA_TAB = "SorieeActionFragment";
    /**
     * Each tag is both the intent value and the fragment manager tag, which is how showTab finds a
     * page that already exists.
     */
    public static final String TAG_HOME = "tagHome";
    public static final String TAG_CART = "tagCart";
    public static final String TAG_MY_INCOME = "tagMyIncome";
    private static final String STATE_CURRENT_TAG = "currentTag";

    TextView homeTab;
    TextView cartTab;
    TextView myIncomeTab;
    TextView cartBadgeTextView;
    /**
     * Null until the first showTab, so nothing is hidden on the first switch.
     */
    private String currentTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_main);
        homeTab = findViewById(R.id.tab_home);
        cartTab = findViewById(R.id.tab_cart);
        myIncomeTab = findViewById(R.id.tab_my_income);
        cartBadgeTextView = findViewById(R.id.cartBadgeTextView);
        homeTab.setOnClickListener(this);
        cartTab.setOnClickListener(this);
        myIncomeTab.setOnClickListener(this);

        if (savedInstanceState == null) {
            // A fresh start goes through showTab, which creates the first page.
            showTab(getTabTag(getIntent()));
        } else {
            // The fragment manager has restored the pages with their hidden state.
            currentTag = savedInstanceState.getString(STATE_CURRENT_TAG);
            updateTabViews();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest launch.
        setIntent(intent);
        showTab(getTabTag(intent));
    }

    @Override
    protected void onResume() {
        super.onResume();
        detachHiddenPages();
        requestCartNum();
    }

    /**
     * The pages are resumed after this (in onPostResume); a hidden page is detached first, so that it
     * takes no action then. Showing it attaches it again.
     */
    private void detachHiddenPages() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Only pages that are currently hidden are detached; the page in front stays attached.
        for (Fragment page : getSupportFragmentManager().getFragments()) {
            if (page.isHidden()) {
                ft.detach(page);
            }
        }
        // commitNow applies the detach at once rather than queuing it.
        ft.commitNow();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_CURRENT_TAG, currentTag);
    }

    private String getTabTag(Intent intent) {
        String tag = intent.getStringExtra(EXTRA_TAB);
        // Example: a "tagCart" extra opens the cart, while a missing or unknown extra falls back
        // to home.
        if (TAG_CART.equals(tag) || TAG_MY_INCOME.equals(tag)) {
            return tag;
        }
        return TAG_HOME;
    }

    /**
     * The one place where the pages are created.
     */
    private Fragment createFragment(String tag) {
        switch (tag) {
            case TAG_HOME:
                return HomeFragment.newInstance(TAG_HOME);
            case TAG_CART:
                return CartFragment.newInstance();
            case TAG_MY_INCOME:
                return PersonalFragment.newInstance();
            default:
                // An unknown tag yields null, which showTab treats as nothing to show.
                return null;
        }
    }

    /**
     * Showing the tab that is already in front reloads it, for a tap on it or a new intent naming it.
     */
    private void showTab(String tag) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(tag);
        // For the same tab there is no transaction, only a reload if the page supports it.
        if (tag.equals(currentTag)) {
            if (fragment instanceof OnReloadListener) {
                ((OnReloadListener) fragment).onReload();
            }
            return;
        }
        if (fragment == null) {
            fragment = createFragment(tag);
            if (fragment == null) {
                return;
            }
        }
        FragmentTransaction ft = fm.beginTransaction();
        // Looked up by tag because the fragment manager, not this activity, holds the page objects
        // across recreation.
        Fragment current = currentTag == null ? null : fm.findFragmentByTag(currentTag);
        if (current != null) {
            ft.hide(current);
        }
        // A page detached by onResume is also still hidden, so it needs both attach and show; an
        // added page needs only show; a new page is added under its tag so later lookups find it.
        if (fragment.isDetached()) {
            ft.attach(fragment).show(fragment);
        } else if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.add(R.id.contentContainer, fragment, tag);
        }
        // Committed now so the page is in place before currentTag and the tab colors change.
        ft.commitNow();
        currentTag = tag;
        updateTabViews();
    }

    private void updateTabViews() {
        setTabSelected(homeTab, TAG_HOME.equals(currentTag));
        setTabSelected(cartTab, TAG_CART.equals(currentTag));
        setTabSelected(myIncomeTab, TAG_MY_INCOME.equals(currentTag));
    }

    private void setTabSelected(TextView tab, boolean selected) {
        tab.setSelected(selected);
        // The selected tab gets the primary color and the others the secondary text color.
        tab.setTextColor(ContextCompat.getColor(this, selected ? R.color.colorPrimary : R.color.colorTextSecondary));
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.tab_home:
                showTab(TAG_HOME);
                break;
            case R.id.tab_cart:
                showTab(TAG_CART);
                break;
            case R.id.tab_my_income:
                showTab(TAG_MY_INCOME);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
        if ("showHome".equals(uri.getScheme())) {
            showTab(TAG_HOME);
        } else if ("updateCartNum".equals(uri.getScheme())) {
            requestCartNum();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = currentTag == null ? null : getSupportFragmentManager().findFragmentByTag(currentTag);
        // A page that consumes back, for example to close a popup, keeps the activity from
        // finishing.
        if (fragment instanceof OnBackPressedListener && ((OnBackPressedListener) fragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * The badge is refreshed quietly: no progress dialog and no failure toast.
     */
    private void requestCartNum() {
        BaseApplication baseApplication = (BaseApplication) getApplication();
        // When signed out the badge is hidden without a request.
        if (!baseApplication.isLogin()) {
            updateCartBadge("0");
            return;
        }
        getAppClient().fetchCartNum(baseApplication.getUid(), new AppDisposableObserver<Map>(null,
                new AppObserverOnNextListener<Map>() {
                    @Override
                    public void onNext(Map map) {
                        // A reply without a count leaves the badge as it was.
                        if (map != null && map.get("count") != null) {
                            updateCartBadge(String.valueOf(map.get("count")));
                        }
                    }
                }));
    }

    /**
     * "0" hides the badge.
     */
    private void updateCartBadge(String count) {
        if ("0".equals(count)) {
            cartBadgeTextView.setVisibility(View.GONE);
        } else {
            cartBadgeTextView.setText(count);
            cartBadgeTextView.setVisibility(View.VISIBLE);
        }
    }
}
