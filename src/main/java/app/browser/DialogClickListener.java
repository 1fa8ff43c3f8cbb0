/*
 * Dialog button listener offered as thirty preset instances, each fixed to one actionId from 0 to
 * 29 that selects its behaviour in onClick. A dialog is given one of the static constants; when a
 * button is pressed, the listener cancels the dialog, dismisses it, sets the card-format flag or
 * does nothing, depending on that id. The pressed button index is never read, so a constant acts
 * the same for every button it is attached to.
 */
package app.browser;

import android.content.DialogInterface;

import app.settings2.SettingsFlags;

import kotlin.jvm.internal.Intrinsics;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Fixed at construction; ids not matched by a case fall to the default branch, which only
     * checks the dialog for null.
     */
    public final int actionId;

    /**
     * The constants hold no per-dialog state, so one instance can serve any number of dialogs at
     * once.
     */
    public static final DialogClickListener BROWSER_DISMISS_FIRST = new DialogClickListener(0);
    public static final DialogClickListener BROWSER_DISMISS_SECOND = new DialogClickListener(1);
    public static final DialogClickListener LOCAL_DISMISS = new DialogClickListener(2);
    public static final DialogClickListener PHOTO_CANCEL = new DialogClickListener(3);
    public static final DialogClickListener PHOTO_NOOP_A = new DialogClickListener(4);
    public static final DialogClickListener PHOTO_NOOP_B = new DialogClickListener(5);
    public static final DialogClickListener PLAYER_CANCEL = new DialogClickListener(6);
    public static final DialogClickListener PLAYER_NOOP_A = new DialogClickListener(7);
    public static final DialogClickListener PLAYER_NOOP_B = new DialogClickListener(8);
    public static final DialogClickListener FORMAT_NOTICE_OK = new DialogClickListener(9);
    public static final DialogClickListener CARD_FULL_OK = new DialogClickListener(10);
    public static final DialogClickListener LOW_BATTERY_OK = new DialogClickListener(11);
    public static final DialogClickListener HOME_NOOP_A = new DialogClickListener(12);
    public static final DialogClickListener HOME_NOOP_B = new DialogClickListener(13);
    public static final DialogClickListener CARD_STATUS_OK_MARK_FORMAT = new DialogClickListener(14);
    public static final DialogClickListener MAIN_NOOP_A = new DialogClickListener(15);
    public static final DialogClickListener MAIN_NOOP_B = new DialogClickListener(16);
    public static final DialogClickListener MAIN_CONFIRM = new DialogClickListener(17);
    public static final DialogClickListener SETTINGS_NOOP = new DialogClickListener(18);
    public static final DialogClickListener DIALOG_DISMISS = new DialogClickListener(19);
    public static final DialogClickListener DIALOG_CANCEL_1 = new DialogClickListener(20);
    public static final DialogClickListener DIALOG_CANCEL_2 = new DialogClickListener(21);
    public static final DialogClickListener DIALOG_CANCEL_3 = new DialogClickListener(22);
    public static final DialogClickListener DIALOG_CANCEL_4 = new DialogClickListener(23);
    public static final DialogClickListener DIALOG_CANCEL_5 = new DialogClickListener(24);
    public static final DialogClickListener DIALOG_CANCEL_6 = new DialogClickListener(25);
    public static final DialogClickListener DIALOG_CANCEL_7 = new DialogClickListener(26);
    public static final DialogClickListener DIALOG_CANCEL_8 = new DialogClickListener(27);
    public static final DialogClickListener DIALOG_CANCEL_9 = new DialogClickListener(28);
    public static final DialogClickListener FALLBACK_CLICK = new DialogClickListener(29);

    /**
     * Cancel, used by ids 3, 6 and 20 to 28, fires the dialog's cancel listener before closing it,
     * while dismiss, used only by id 19, closes it without that listener. The argument i is
     * ignored.
     */
    public void onClick(DialogInterface dialogInterface, int i) {
        // Most cases do nothing.
        switch (actionId) {
            case 0:
                return;
            case 1:
                return;
            case 2:
                return;
            case 3:
                dialogInterface.cancel();
                return;
            case 4:
                return;
            case 5:
                return;
            case 6:
                dialogInterface.cancel();
                return;
            case 7:
                return;
            case 8:
                return;
            case 9:
                return;
            case 10:
                return;
            case 11:
                return;
            case 12:
                return;
            case 13:
                return;
            // The only case that changes shared state: confirming sets
            // SettingsFlags.cardNeedsFormat to true.
            case 14:
                // Unlike the no-op cases this one throws on a null dialog, and it does so before
                // the flag is set, so a null dialog leaves the flag unchanged.
                Intrinsics.checkNotNullParameter(dialogInterface, "$noName_0");
                SettingsFlags.cardNeedsFormat = true;
                return;
            case 15:
                return;
            case 16:
                return;
            case 17:
                // Id 17 only checks the dialog for null; it neither closes the dialog nor changes
                // any state.
                Intrinsics.checkNotNullParameter(dialogInterface, "$noName_0");
                return;
            case 18:
                return;
            case 19:
                dialogInterface.dismiss();
                return;
            case 20:
                dialogInterface.cancel();
                return;
            case 21:
                dialogInterface.cancel();
                return;
            case 22:
                dialogInterface.cancel();
                return;
            case 23:
                dialogInterface.cancel();
                return;
            case 24:
                dialogInterface.cancel();
                return;
            case 25:
                dialogInterface.cancel();
                return;
            case 26:
                dialogInterface.cancel();
                return;
            case 27:
                dialogInterface.cancel();
                return;
            case 28:
                dialogInterface.cancel();
                return;
            // Reached by id 29 and by any other unmatched id, with the same null check and no
            // other effect.
            default:
                Intrinsics.checkNotNullParameter(dialogInterface, "$noName_0");
                return;
        }
    }

    /**
     * No range check is made, so any int is accepted and unmatched values act like the default
     * branch.
     */
    public DialogClickListener(int i1) {
        actionId = i1;
    }
}
