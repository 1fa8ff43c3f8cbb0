/*
 * Shows a web page in a WebView, starting from a URL passed through newInstance arguments, with
 * JavaScript on and a progress overlay while pages load. Keeps its own stack of visited URLs,
 * built in onPageFinished. On back press, the host can call isOriginalPage to step back one page
 * or to learn that the start page is showing.
 */
package com.evlatra.cvr.framework;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.evlatra.cvr.R;

import java.util.Stack;

/**
 * Simple {@link Fragment} subclass.
 * Use the {@link OpenSourceFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class OpenSourceFragment extends Fragment {

    private WebView mWebView;

    /**
     * This is the start url of this instance, read from the fragment arguments so it is
     * restored when the fragment is recreated.
     */
    private String ops_url = "";
    /**
     * The start URL is at the bottom and the page shown is at the top.
     */
    private Stack<String> mUrls;

    private RelativeLayout mProgress;

    public OpenSourceFragment() {
        // Required empty public constructor
    }

    public static OpenSourceFragment newInstance(String url) {
        OpenSourceFragment fragment = new OpenSourceFragment();
        Bundle args = new Bundle();
        args.putString("ops_url", url);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            ops_url = getArguments().getString("ops_url", "");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.fragment_webview, container, false);

        mProgress = (RelativeLayout)view.findViewById(R.id.progress_view);
        mProgress.setVisibility(View.VISIBLE);

        mWebView = (WebView)view.findViewById(R.id.webview);
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setTextZoom(100);
        mWebView.setPadding(10, 20, 10, 0); //left, top, right, bottom

        String url = ops_url;
        mUrls = new Stack<>();
        mUrls.push(url);
        mWebView.loadUrl(url);

        return view;
    }

    /**
     * Returns false after loading the previous URL, and true when the start page is on top or the
     * stack is missing or empty. Example: for [start, a, b] it pops b, loads a and returns false.
     * When a finishes loading it equals the top, so it is not pushed again.
     */
    public boolean isOriginalPage(){
        if (mUrls != null && !mUrls.isEmpty() && !ops_url.equals(mUrls.peek())) {
            mUrls.pop(); // pop current page
            if (!mUrls.isEmpty()) {
                mWebView.loadUrl(mUrls.peek());
                return false;
            }
        }
        return true;
    }

    private class MyWebViewClient extends WebViewClient {

        /**
         * Every link loads inside this WebView; returning true reports that loadUrl has already
         * handled it.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mProgress.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The overlay is hidden and the stack is updated only once progress reports 100.
            if (mWebView.getProgress() == 100){
                mProgress.setVisibility(View.INVISIBLE);

                if (mUrls == null || url == null)
                    return;

                // Reaching the start URL resets the stack to that single entry.
                if (ops_url.equals(url)) {
                    mUrls.clear();
                    mUrls.push(url);
                }
                else if (!mUrls.isEmpty() && !url.equals(mUrls.peek())){
                    mUrls.push(url);
                }
            }
        }

    }

}
