/*
 * Inflates a layout holding a WebView and a progress overlay, loads the url kept in the fragment's
 * arguments, and lets an inner WebViewClient show the overlay as each page starts and hide it when
 * it finishes. The arguments come from newInstance, so a fragment made with the bare constructor
 * has none for onCreateView to read.
 */
package com.evlatra.browserframework.Help;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evlatra.cvr.R;

/**
 * Help page: shows the web page of the url given to newInstance, following its links in place.
 */
public class HelpFragment_v4 extends Fragment {
    private static final String ARG_URL = "url";

    private WebView mWebView;
    private RelativeLayout mProgress;

    /**
     * Public and empty so the framework can recreate the fragment, whose url then comes back in
     * its arguments bundle.
     */
    public HelpFragment_v4() {
    }

    public static HelpFragment_v4 newInstance(String url) {
        HelpFragment_v4 fragment = new HelpFragment_v4();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.fragment_webview, container, false);

        mProgress = (RelativeLayout) view.findViewById(R.id.progress_view);
        // Visible from the start, so the overlay covers the view until the first onPageFinished
        // hides it.
        mProgress.setVisibility(View.VISIBLE);

        mWebView = (WebView) view.findViewById(R.id.webview);
        mWebView.setWebViewClient(new HelpWebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(getArguments().getString(ARG_URL));

        return view;
    }

    private class HelpWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            // Returning true after loading the url here keeps the link in this WebView instead of
            // handing it to another app.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mProgress.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // INVISIBLE keeps the overlay's place in the layout, and onPageStarted shows it again
            // for the next page.
            mProgress.setVisibility(View.INVISIBLE);
        }
    }
}
