/*
 * Maps the spinner position chosen in the browser to a filter string on the fragment, then redraws
 * the list with that filter.
 */
package app.browser;

import android.view.View;
import android.widget.AdapterView;

import com.evlatra.cvr.browser.BrowserFragment;

public final class BrowserFilterListener implements AdapterView.OnItemSelectedListener {
    public final BrowserFragment fragment;

    public BrowserFilterListener(BrowserFragment browserFragment) {
        this.fragment = browserFragment;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        BrowserFragment fragment = this.fragment;
        // Position 1 gives "A" and position 2 gives "B". Any other position, including 0, clears
        // the filter to "".
        fragment.filter = i != 1 ? i != 2 ? "" : "B" : "A";
        fragment.refreshList();
    }
}
