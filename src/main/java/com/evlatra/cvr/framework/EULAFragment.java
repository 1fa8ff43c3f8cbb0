/*
 * Shows a bundled HTML licence page in a WebView, opens links inside that same WebView and keeps a
 * stack of visited URLs. The host uses isOriginalPage to walk back through this stack. The agree
 * button appears only on the licence page, and only when showAgreeBtn is set. It becomes usable
 * once that page is scrolled near its bottom, and hasEnabled keeps it usable after returning from
 * a linked page. Clicks reach the host through OnEULAClickListener.
 */
package com.evlatra.cvr.framework;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.evlatra.cvr.R;

import java.util.Stack;

/**
 * EULA Fragment
 *
 */
public class EULAFragment extends Fragment {
    private static final String TAG = "EULAFragment";

    private String eula_url = "file:///android_asset/EULA.html";

    private Button agreeBtn;

    /**
     * Static, so the value passed to newInstance is shared by every instance and applies to
     * whichever one next builds its view.
     */
    static boolean showAgreeBtn = true;

    private WebView mWebView;
    private RelativeLayout mProgress;

    // Store EULA urls.
    private Stack<String> mUrls;

    /**
     * Remembers that the bottom was reached, so returning to the licence page re-enables the
     * button without another scroll.
     */
    private boolean hasEnabled = false;

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Keeps navigation inside this WebView, so onPageFinished sees every page and can
            // record it.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mProgress.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // onPageFinished can fire before loading completes; the spinner and stack are updated
            // only at full progress.
            if (mWebView.getProgress() != 100) {
                return;
            }

            mProgress.setVisibility(View.INVISIBLE);

            if (mUrls == null) {
                return;
            }

            if (url == null) {
                return;
            }

            if (eula_url.equals(url)) {
                // Back on the licence page, the stack is reset to that one entry, so
                // isOriginalPage reports true.
                mUrls.clear();
                mUrls.push(url);

                if (showAgreeBtn) {
                    agreeBtn.setVisibility(View.VISIBLE);
                    if (hasEnabled) {
                        enableAgreeBtn(true);
                    } else {
                        enableAgreeBtn(false);
                    }
                }
            } else {
                agreeBtn.setVisibility(View.GONE);

                // A new page is pushed unless it is already on top. For example, [EULA] plus link
                // A gives [EULA, A], and reloading A leaves it unchanged.
                if (!mUrls.isEmpty() && !url.equals(mUrls.peek())) {
                    mUrls.push(url);
                }
            }
        }
    }

    public interface OnEULAClickListener {
        void OnAgreeBtnClick();
    }

    private OnEULAClickListener mListener;

    public void setOnEULAClickListener(OnEULAClickListener listener) {
        mListener = listener;
    }

    /**
     * Sets the shared static flag and attaches no arguments.
     */
    public static EULAFragment newInstance(boolean isAgree) {
        EULAFragment fragment = new EULAFragment();
        showAgreeBtn = isAgree;
        return fragment;
    }

    private Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    private boolean checkContext() {
        if (mContext == null) {
            // Falls back to the activity when onAttach(Context) has not supplied a context.
            mContext = getActivity();
        }

        return  mContext != null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_eula_agreement, container, false);

        mProgress = rootView.findViewById(R.id.progress_view);
        mProgress.setVisibility(View.VISIBLE);

        mWebView = rootView.findViewById(R.id.eula_webview);

        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setTextZoom(100);

        ViewGroup.MarginLayoutParams viewGroupParams = (ViewGroup.MarginLayoutParams) mWebView.getLayoutParams();
        // Margins are in raw pixels, not density-scaled.
        viewGroupParams.setMargins(10, 20, 10, 0);
        mWebView.setLayoutParams(viewGroupParams);

        String url = eula_url;
        mUrls = new Stack<>();
        mUrls.push(url);
        mWebView.loadUrl(url);

        agreeBtn = rootView.findViewById(R.id.agree_btn);
        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener == null) {
                    if (checkContext()) Log.i(TAG, "Not set listener yet!!");
                    return;
                }

                mListener.OnAgreeBtnClick();
            }
        });

        // Starts disabled until the scroll check below enables it.
        agreeBtn.setEnabled(false);

        if (!showAgreeBtn) {
            agreeBtn.setVisibility(View.GONE);
        } else {
            agreeBtn.setVisibility(View.VISIBLE);
        }

        mWebView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Enable the agree button once the EULA page is scrolled near its bottom
                int contentHeight = (int) Math.floor(mWebView.getContentHeight() * mWebView.getScale());
                int webViewHeight = mWebView.getMeasuredHeight();
                // Only counts on the licence page itself, not on a followed link.
                if (mWebView.getScrollY() + webViewHeight >= contentHeight - 80 && isOriginalPageWithoutPop()) {
                    hasEnabled = true;
                    enableAgreeBtn(true);
                }
            }
        });

        return rootView;
    }

    public void enableAgreeBtn(boolean enable) {
        agreeBtn.setEnabled(enable);

        if (checkContext()) {
            agreeBtn.setTextColor(mContext.getResources().getColor(R.color.c_06));
        } else {
            agreeBtn.setTextColor(mContext.getResources().getColor(R.color.c_04));
        }
    }

    public boolean isOriginalPageWithoutPop() {
        // A null or empty stack counts as the licence page.
        if (mUrls != null && !mUrls.isEmpty()) {
            return eula_url.equals(mUrls.peek());
        }
        return true;
    }

    /**
     * Back handling: when on a linked page, it pops that page, loads the previous one and returns
     * false because the step is consumed. It returns true when already on the licence page, or
     * when popping empties the stack.
     */
    public boolean isOriginalPage() {
        if (mUrls != null && !mUrls.isEmpty()) {
            String url = mUrls.peek();
            if (!eula_url.equals(url)) {
                mUrls.pop();
                if (!mUrls.isEmpty()) {
                    mWebView.loadUrl(mUrls.peek());
                    return false;
                }
            }
        }
        return true;
    }
}
