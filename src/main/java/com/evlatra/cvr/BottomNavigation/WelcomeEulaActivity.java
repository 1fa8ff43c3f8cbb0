/*
 * Hosts WelcomeFragment as the EULA screen and listens for its agree button. On agree it saves the
 * acceptance, then posts a runnable that waits TRANSITION_TIME_OUT milliseconds before flagging
 * the switch, opening BottomNavigationActivity and finishing itself. The status bar is tinted on
 * Lollipop and later.
 */
package com.evlatra.cvr.BottomNavigation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import statusbar.StatusBarHelper;
import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppPref;
import com.evlatra.cvr.enumeration.SingleAction;
import com.evlatra.cvr.fragment.WelcomeFragment;
import com.evlatra.cvr.utility.SdkUtils;

public class WelcomeEulaActivity extends AppCompatActivity implements WelcomeFragment.OnEULAClickListener{

    private static final String TAG = "WelcomeEulaActivity";
    /**
     * Delay in milliseconds before leaving this screen after agreeing.
     */
    private static int TRANSITION_TIME_OUT = 150;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_eula);

        setStatusBarColorPrimaryDark(this);

        initChildren();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
    }

    @Override
    public void OnAgreeBtnClick() {
        Log.i(TAG, "OnAgreeBtnClick");
        // Acceptance is saved at once, before the delayed transition, so it is recorded even if
        // the activity goes away first.
        AppPref.setEULAAccept(true);

        new Handler().post(new Runnable() {
            @Override
            public void run() {

                // Switch to Main Activity while click 'agree' button
                int transitionTimeOut = TRANSITION_TIME_OUT;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is set before startActivity so the next activity can read it
                        // when it starts.
                        SingleAction.setSwitchToMainActivityFromEulaCheckPage(true);

                        Intent intent = new Intent(WelcomeEulaActivity.this, BottomNavigationActivity.class);
                        startActivity(intent);

                        Log.i(TAG, "Close this activity");
                        finish();
                    }
                }, transitionTimeOut);
            }
        });
    }

    private void initChildren() {
        String app_name = getResources().getString(R.string.app_name);
        int app_icon = R.mipmap.ic_launcher;
        // Replace home page as WelcomeFragment
        WelcomeFragment fragment = WelcomeFragment.newInstance(app_name, app_icon);
        // Allows the commit even after state is saved, so the fragment is still shown if onCreate
        // runs late.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.splash_eula_content_container, fragment)
                .commitAllowingStateLoss();

        ((WelcomeFragment) fragment).setOnEULAClickListener(this);
    }

    private void setStatusBarColorPrimaryDark(Activity activity) {
        // The status bar colour is set only when SdkUtils reports Lollipop or later.
        if (SdkUtils.isOverLollipop()) {
            StatusBarHelper.setStatusBarColor(activity, activity.getResources().getColor(R.color.transcend_dark_red), false);
        }
    }
}
