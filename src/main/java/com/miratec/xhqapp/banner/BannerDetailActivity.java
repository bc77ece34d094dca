/*
 * Shows a banner detail screen: a toolbar with an up button above a BannerDetailFragment built
 * from the intent's "URL" extra. The fragment gets the first chance at each back press. On first
 * creation the fragment is added to the container. After recreation the existing fragment is
 * looked up again, so back handling still reaches it.
 */
package com.miratec.xhqapp.banner;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import com.miratec.xhqapp.BaseActivity;
import com.miratec.xhqapp.R;

public class BannerDetailActivity extends BaseActivity implements OnFragmentInteractionListener {
	BannerDetailFragment bannerDetailFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_banner_detail);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		if ( savedInstanceState == null ) {
			// Only the "URL" extra comes from the intent; the second argument is always the fixed
			// string "param2".
			bannerDetailFragment = BannerDetailFragment.newInstance(getIntent().getStringExtra("URL"), "param2");
			getSupportFragmentManager().beginTransaction().add(R.id.contentContainer, bannerDetailFragment).commit();
		} else {
			// The fragment is restored by the fragment manager after recreation
			bannerDetailFragment = (BannerDetailFragment) getSupportFragmentManager().findFragmentById(R.id.contentContainer);
		}
		ActionBar ab = getSupportActionBar();
		if ( ab != null ) {
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setShowHideAnimationEnabled(true);
		}
	}

	@Override
	public void onFragmentInteraction(Uri uri) {

	}

	@Override
	public void onBackPressed() {
		// The default back behaviour runs only when there is no fragment, or when the fragment's
		// onBackPressed returns false.
		if ( bannerDetailFragment == null || !bannerDetailFragment.onBackPressed()) super.onBackPressed();
	}
}
