/*
 * Inflates a WebView layout, keeps link navigation inside that WebView through a plain
 * WebViewClient, enables JavaScript and loads whatever address the subclass returns.
 */
package supportui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.evlatra.cvr.R

/**
 * Shows the page that getPageUrl names in a WebView. Links open in the same WebView.
 */
abstract class SupportBaseFragment : Fragment() {

    /**
     * Subclasses supply the address, and returning null is allowed.
     */
    abstract fun getPageUrl(): String?

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_webview, container, false)
        val webView = view.findViewById<WebView>(R.id.webview)
        webView.webViewClient = WebViewClient()
        webView.settings.javaScriptEnabled = true
        // With a null address nothing is loaded and the WebView stays empty, but the view is still
        // returned.
        getPageUrl()?.let { webView.loadUrl(it) }
        return view
    }
}
