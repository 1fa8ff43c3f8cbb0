package com.evlatra.cvr.BottomNavigation.settingstag;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evlatra.cvr.R;
import com.evlatra.cvr.framework.EULAFragment;
import com.evlatra.cvr.framework.OpenSourceFragment;
import com.evlatra.cvr.utility.AppUtils;

/**
 * About screen of the settings list: the app version, and the licence agreement and open-source
 * pages, which open over the rows until back is pressed.
 */
public class AboutActivity extends AppCompatActivity {

    /**
     * Local asset page shown in the open-source viewer.
     */
    private static final String OPEN_SOURCE_URL = "file:///android_asset/Statement.html";

    private View mList;
    /**
     * null while the rows are shown. Otherwise it is the open page, which back closes.
     */
    private Fragment mPage = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setTitle(R.string.about);

        mList = findViewById(R.id.about_list);
        ((TextView) findViewById(R.id.version)).setText(AppUtils.getVersion(this));
        findViewById(R.id.tv_eula).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read only: the agreement was accepted before, so no agree button is shown.
                showPage(EULAFragment.newInstance(false));
            }
        });
        findViewById(R.id.tv_open_source).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(OpenSourceFragment.newInstance(OPEN_SOURCE_URL));
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (mPage == null) {
            super.onBackPressed();
            return;
        }
        // A page first steps back through the links followed in it, then closes.
        if (mPage instanceof EULAFragment && !((EULAFragment) mPage).isOriginalPage()) {
            return;
        }
        if (mPage instanceof OpenSourceFragment && !((OpenSourceFragment) mPage).isOriginalPage()) {
            return;
        }
        // The page is removed and cleared, so the next back leaves the activity.
        getFragmentManager().beginTransaction().remove(mPage).commit();
        mPage = null;
        mList.setVisibility(View.VISIBLE);
    }

    private void showPage(Fragment page) {
        // The rows are hidden while a page fills the container.
        mList.setVisibility(View.GONE);
        // replace keeps at most one page in the container.
        getFragmentManager().beginTransaction().replace(R.id.about_page_container, page).commit();
        mPage = page;
    }
}
