/*
 * Clickable text span that, when tapped, moves from the held welcome fragment to the EULA
 * destination through the fragment's navigation controller.
 */
package app.wifi;

import android.text.style.ClickableSpan;
import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import com.evlatra.cvr.R;
import com.evlatra.cvr.setup.WelcomeFragment;

import kotlin.jvm.internal.Intrinsics;

public final class EulaClickableSpan extends ClickableSpan {
    public final WelcomeFragment fragment;

    public EulaClickableSpan(WelcomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        WelcomeFragment welcomeFragment = this.fragment;
        // The held fragment is null-checked before its navigation controller is looked up, and
        // navigate is given no arguments or options.
        Intrinsics.checkNotNullParameter(welcomeFragment, "$this$findNavController");
        NavHostFragment.findNavController(welcomeFragment).navigate(R.id.nav_eula, null, null);
    }
}
