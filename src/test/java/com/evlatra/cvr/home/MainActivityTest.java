/*
 * Checks where the splash leads on launch. Each test builds MainActivity, confirms it starts at
 * the firmware-sync destination, advances Robolectric's main looper by 3 s and reads the new
 * destination. With nothing stored the program goes to the welcome screen, and with the EULA
 * accepted but no camera history it goes to the model menu.
 */
package com.evlatra.cvr.home;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.navigation.Navigation;

import com.evlatra.cvr.R;
import com.evlatra.cvr.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** View models get this test's application, whatever ran before in this JVM. */
    @Before
    public void freshProcess() {
        TestSupport.freshViewModelFactory();
    }

    private static int destinationAfterSplash(MainActivity activity) {
        // Checked before the clock moves, so the test fails if the activity did not start at the
        // sync destination.
        assertEquals(R.id.nav_fw_sync, currentDestination(activity));
        // Runs every main-looper task due within 3 s of the paused clock; the splash's navigation
        // must be posted inside that window.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return currentDestination(activity);
    }

    private static int currentDestination(MainActivity activity) {
        return Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId();
    }

    @Test
    public void firstRunGoesFromSplashToWelcome() {
        // No preferences are written first, which is what makes this a first run.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(R.id.nav_welcome, destinationAfterSplash(activity));
    }

    @Test
    public void acceptedEulaWithoutCameraHistoryGoesToModelMenu() {
        RuntimeEnvironment.getApplication().getSharedPreferences("EULA_ACCEPT", Context.MODE_PRIVATE)
                .edit().putBoolean("KEY_BOOLEAN", true).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(R.id.nav_model_menu, destinationAfterSplash(activity));
    }
}
