/*
 * Single-method callback that receives a Uri; BannerDetailActivity implements it.
 */
package com.miratec.xhqapp.banner;

import android.net.Uri;

public interface OnFragmentInteractionListener {
	void onFragmentInteraction(Uri uri);
}
