package refresh

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.evlatra.cvr.browser.BrowserFragment

/**
 * Pull to refresh on the camera browser: the spinner is cleared at once, since the list dialog
 * shows the loading, and the current tab is fetched again.
 */
class BrowserRefreshListener(private val fragment: BrowserFragment) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        fragment.swipeRefreshLayout?.isRefreshing = false
        // Reloads only the current tab, passed as a one-element array of its position.
        fragment.loadPages(arrayOf(fragment.tabPosition))
    }
}
