/*
 * Inflates the help screen for the device model named in the "select_model" argument. The model
 * string first maps to a layout type, and the type then maps to a layout resource. For DP50 the
 * image in iv_reset is replaced after inflation. If the arguments or the key are missing, the
 * model becomes an empty string and gets the default type_with_panel.
 */
package com.evlatra.cvr.setup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.evlatra.cvr.R;

import kotlin.jvm.internal.Intrinsics;

public final class TutorialHelpFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // getArguments returns null when the fragment was created without a bundle, which is why
        // the check follows.
        Bundle arguments = getArguments();
        View view;
        String string = arguments != null ? arguments.getString("select_model") : null;
        if (string == null) {
            string = "";
        }

        String layoutType;
        // For example, "DP5540" and "DP50" both map to type_without_panel, "DP5560" maps to
        // type_scooter, and any other value, including "", maps to type_with_panel.
        switch (string) {
            case "DP620":
                layoutType = "type_dualcam";
                break;
            case "DP5540":
            case "DP50":
                layoutType = "type_without_panel";
                break;
            case "DP5560":
                layoutType = "type_scooter";
                break;
            default:
                layoutType = "type_with_panel";
                break;
        }
        int i;
        // This switch uses the string's hashCode and then confirms with equals. Any mismatch, and
        // type_without_panel, which has no case of its own, ends in the without-panel layout.
        // Trace: "DP50" gives type_without_panel, which reaches the default and inflates
        // tutorial_dp_without_panel_help.
        switch (layoutType.hashCode()) {
            case -1295921296:
                if (layoutType.equals("type_with_panel")) {
                    i = R.layout.tutorial_dp_with_panel_help;
                    view = layoutInflater.inflate(i, viewGroup, false);
                    break;
                }
                i = R.layout.tutorial_dp_without_panel_help;
                view = layoutInflater.inflate(i, viewGroup, false);
                break;
            case 989144556:
                if (layoutType.equals("type_scooter")) {
                    i = R.layout.tutorial_dp_scooter_help;
                    view = layoutInflater.inflate(i, viewGroup, false);
                    break;
                }
                i = R.layout.tutorial_dp_without_panel_help;
                view = layoutInflater.inflate(i, viewGroup, false);
                break;
            case 1063780814:
                if (layoutType.equals("type_dualcam")) {
                    i = R.layout.tutorial_dualcam_help;
                    view = layoutInflater.inflate(i, viewGroup, false);
                    break;
                }
                i = R.layout.tutorial_dp_without_panel_help;
                view = layoutInflater.inflate(i, viewGroup, false);
                break;
            default:
                i = R.layout.tutorial_dp_without_panel_help;
                view = layoutInflater.inflate(i, viewGroup, false);
                break;
        }

        // DP50 uses the without-panel layout but swaps in its own side image. This relies on that
        // layout containing an ImageView with id iv_reset.
        if (Intrinsics.areEqual(string, "DP50")) {
            ((ImageView) view.findViewById(R.id.iv_reset)).setImageResource(R.drawable.img_dp50_side);
        }
        return view;
    }
}
