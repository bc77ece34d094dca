package com.miratec.xhqapp.webview;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.miratec.xhqapp.R;

/**
 * Shows the page at the "url" argument. Links open in the same view, and each loaded page is
 * reported to a host that implements OnFragmentInteractionListener.
 */
public class WebFragment extends Fragment {
    private static final String ARG_URL = "url";
    private static final String ARG_PARAM2 = "param2";

    WebView webView;

    public static WebFragment newInstance(String url, String param2) {
        return withArguments(new WebFragment(), url, param2);
    }

    protected static <F extends WebFragment> F withArguments(F fragment, String url, String param2) {
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web, container, false);
        webView = view.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (url != null) {
                    onPageLoaded(Uri.parse(url));
                }
            }
        });
        String url = getArguments() == null ? null : getArguments().getString(ARG_URL);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        return view;
    }

    /** Reports a loaded page to a host that implements this package's OnFragmentInteractionListener. */
    protected void onPageLoaded(Uri uri) {
        if (getActivity() instanceof OnFragmentInteractionListener) {
            ((OnFragmentInteractionListener) getActivity()).onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        webView.destroy();
        webView = null;
    }

    /**
     * Goes back one page when the page history allows it.
     *
     * @return true if it went back
     */
    public boolean onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * @return the URL of the page shown, or "" before one has loaded
     */
    public String getCurrentUrl() {
        String url = webView == null ? null : webView.getUrl();
        return url == null ? "" : url;
    }
}
