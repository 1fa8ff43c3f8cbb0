/*
 * Presents a themed welcome page with the app icon, a title built from the app name, and an HTML
 * message whose links open a bundled EULA in an in-page WebView rather than following the link.
 * newInstance passes the name and icon through arguments, and the host learns of the confirm tap
 * through OnEULAClickListener. While the EULA is shown, mUrls mirrors the WebView's page history:
 * MyWebViewClient pushes each finished page and the back-key handler pops it, hiding the EULA when
 * one page remains and finishing the activity when it is already hidden.
 */
package com.evlatra.cvr.fragment;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.evlatra.cvr.R;

import java.util.Stack;

public class WelcomeFragment extends Fragment {
    private static final String KEY_APP_NAME = "app_name";
    private static final String KEY_APP_ICON = "app_icon";

    private View mProgress;
    private TextView mContent;
    /**
     * Must be set through setOnEULAClickListener before the confirm button is tapped, since the
     * click handler calls it without a null check.
     */
    private OnEULAClickListener mListener;

    private View mAppBar;
    /**
     * Page history for back navigation, created by initWebView and so null until the EULA has
     * first been shown; its bottom entry is eula_url.
     */
    private Stack<String> mUrls;
    private WebView mWebView;
    private ImageView mAppIcon;
    private TextView mTitle;
    private String eula_url = "file:///android_asset/EULA.html";


    public static WelcomeFragment newInstance(String appName, int appIcon) {
        Bundle arg = new Bundle();
        arg.putString(KEY_APP_NAME, appName);
        arg.putInt(KEY_APP_ICON, appIcon);

        WelcomeFragment fragment = new WelcomeFragment();
        fragment.setArguments(arg);

        return fragment;
    }

    public WelcomeFragment() {
    }


    public void setOnEULAClickListener(OnEULAClickListener listener) {
        mListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating through a cloned inflater wrapped in the welcome_eula style themes this page's
        // views without changing the activity theme.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.welcome_eula);
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
        // setStatusBarColor exists only from Lollipop and takes effect only with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getActivity() != null) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.color_dark));
        }

        View rootView = localInflater.inflate(R.layout.fragment_welcome_eula_page, container, false);

        mAppBar = rootView.findViewById(R.id.app_bar);
        mProgress = rootView.findViewById(R.id.progressbar);
        mWebView = rootView.findViewById(R.id.view_eula);
        mAppIcon = rootView.findViewById(R.id.app_icon);
        mTitle = rootView.findViewById(R.id.title);
        mContent = rootView.findViewById(R.id.content);

        if (getArguments() != null) {
            String appName = getArguments().getString(KEY_APP_NAME);
            int appIcon = getArguments().getInt(KEY_APP_ICON);
            mAppIcon.setImageResource(appIcon);
            mTitle.setText(String.format(getActivity().getResources().getString(R.string.string_framework_welcome_title), appName));

            setHyperLink(mContent, getActivity().getResources().getString(R.string.string_framework_welcome_content));
        }

        rootView.findViewById(R.id.button_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.OnAgreeBtnClick();
            }
        });

        rootView.findViewById(R.id.toggle_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideEula();
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getView() != null) {
            // The root must hold focus for this key listener to receive key events, which is why
            // shouldOverrideUrlLoading requests it again after each link.
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            getView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            if (mWebView.getVisibility() == View.VISIBLE) {
                                if (mUrls.size() == 1) {
                                    hideEula();
                                } else if (!mUrls.isEmpty()) {
                                    mUrls.pop();//top
                                    String lastUrl = mUrls.peek();//top
                                    mWebView.loadUrl(lastUrl);
                                }
                            } else {
                                getActivity().finish();
                            }
                            return true;
                        }
                    return false;
                }
            });
        }
    }

    private void initWebView() {
        String currentUrl = eula_url;
        mUrls = new Stack<>();
        mUrls.push(eula_url);
        mWebView.setWebViewClient(new MyWebViewClient());
        // A text zoom of 100 keeps the page at its own text size whatever the system font scale.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setTextZoom(100);
        mWebView.loadUrl(currentUrl);

    }

    private void showEula() {
        initWebView();
        mWebView.setVisibility(View.VISIBLE);
        mAppBar.setVisibility(View.VISIBLE);
        mContent.setVisibility(View.GONE);
    }

    private void hideEula() {
        mWebView.setVisibility(View.GONE);
        mAppBar.setVisibility(View.GONE);
        mContent.setVisibility(View.VISIBLE);
    }

    /**
     * Html.fromHtml turns anchor tags in the string into URLSpans, and each one is swapped for a
     * span that opens the EULA, so link targets in the text are never followed. LinkMovementMethod
     * is what lets the TextView deliver taps to those spans.
     */
    private void setHyperLink(TextView contentView, String string) {

        CharSequence text = Html.fromHtml(string);

        SpannableStringBuilder builder = new SpannableStringBuilder(text);

        URLSpan[] urls = builder.getSpans(0, text.length(), URLSpan.class);
        for (URLSpan span : urls) {
            makeLinkClickable(builder, span);
        }
        contentView.setText(builder);
        contentView.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * The replacement keeps the original span's range and flags so it covers exactly the link text
     * it replaces.
     */
    private void makeLinkClickable(SpannableStringBuilder builder, final URLSpan span) {
        int start = builder.getSpanStart(span);
        int end = builder.getSpanEnd(span);
        int flags = builder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                showEula();
            }
        };
        builder.setSpan(clickable, start, end, flags);
        builder.removeSpan(span);
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            getView().requestFocus();
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap facivon) {
            mProgress.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Nothing happens until progress reports 100. Finishing the EULA URL resets the
            // history to it alone; any other URL is pushed unless it equals the top, so a reload
            // adds no duplicate.
            if (mWebView.getProgress() == 100) {
                mProgress.setVisibility(View.INVISIBLE);

                if (mUrls != null) {
                    if (url != null) {
                        if (eula_url.equals(url)) {
                            mUrls.clear();
                            mUrls.push(url);
                        } else {
                            if (!mUrls.isEmpty()) {
                                String lastUrl = mUrls.peek();//top
                                if (!url.equals(lastUrl)) {
                                    mUrls.push(url);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public interface OnEULAClickListener {
        void OnAgreeBtnClick();
    }
}
