package com.miratec.xhqapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Shows the cart on its own, outside the main tabs. CartFragment draws its own top bar.
 */
public class CartActivity extends BaseActivity implements OnFragmentInteractionListener {
    CartFragment cartFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        if (savedInstanceState == null) {
            cartFragment = CartFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.contentContainer, cartFragment).commit();
        } else {
            cartFragment = (CartFragment) getSupportFragmentManager().findFragmentById(R.id.contentContainer);
        }
    }

    /**
     * "showHome" opens the home tab. "updateCartNum" needs nothing here: the cart list reloads
     * itself.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {
        if ("showHome".equals(uri.getScheme())) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra(MainActivity.EXTRA_TAB, MainActivity.TAG_HOME);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment closes its edit popup first.
        if (cartFragment == null || !cartFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
