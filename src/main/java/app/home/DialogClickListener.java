/*
 * Routes a dialog button click to the host fragment; the button index is ignored.
 */
package app.home;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;

/**
 * Type 0 confirms the emergency-recording notice; every other type confirms formatting the card.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final BaseFragment fragment;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.type) {
            case 0:
                BaseFragment baseFragment = this.fragment;
                // Throws if the fragment is null, before any callback runs.
                Intrinsics.checkNotNullParameter(baseFragment, "this$0");
                baseFragment.onEmergencyNoticeConfirmed();
                return;
            default:
                BaseFragment baseFragment2 = this.fragment;
                Intrinsics.checkNotNullParameter(baseFragment2, "this$0");
                baseFragment2.onFormatCardConfirmed();
                return;
        }
    }

    public DialogClickListener(BaseFragment baseFragment, int i) {
        this.type = i;
        this.fragment = baseFragment;
    }
}
