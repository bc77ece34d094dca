package com.miratec.xhqapp.banner;

import android.net.Uri;

import com.miratec.xhqapp.webview.WebFragment;

/**
 * Shows the banner's page at the "url" argument, as WebFragment does; each loaded page is reported
 * to a host that implements this package's OnFragmentInteractionListener.
 */
public class BannerDetailFragment extends WebFragment {

    public static BannerDetailFragment newInstance(String url, String param2) {
        return withArguments(new BannerDetailFragment(), url, param2);
    }

    @Override
    protected void onPageLoaded(Uri uri) {
        if (getActivity() instanceof OnFragmentInteractionListener) {
            ((OnFragmentInteractionListener) getActivity()).onFragmentInteraction(uri);
        }
    }
}
