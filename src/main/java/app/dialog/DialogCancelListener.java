/*
 * Supplies shared button-click handlers for dialogs, with the behaviour chosen by an integer type
 * fixed at construction. The static instances let callers reuse one listener per type instead of
 * creating new ones. On a click, types 8 and 9 leave the dialog open, type 4 only checks that a
 * dialog was passed, and every other type cancels the dialog, including any value without a case.
 */
package app.dialog;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;

public final class DialogCancelListener implements DialogInterface.OnClickListener {
    public static final DialogCancelListener NO_OP_4 = new DialogCancelListener(4);
    public static final DialogCancelListener CANCEL_5 = new DialogCancelListener(5);
    public static final DialogCancelListener CANCEL_2 = new DialogCancelListener(2);
    public static final DialogCancelListener FEEDBACK_9 = new DialogCancelListener(9);
    public static final DialogCancelListener WIFI_LIST_8 = new DialogCancelListener(8);
    public static final DialogCancelListener CANCEL_0 = new DialogCancelListener(0);
    public static final DialogCancelListener CANCEL_10 = new DialogCancelListener(10);
    public static final DialogCancelListener CANCEL_1 = new DialogCancelListener(1);
    public static final DialogCancelListener CANCEL_7 = new DialogCancelListener(7);
    public static final DialogCancelListener CANCEL_3 = new DialogCancelListener(3);
    public static final DialogCancelListener CANCEL_6 = new DialogCancelListener(6);
    public static final DialogCancelListener CANCEL_11 = new DialogCancelListener(11);
    /**
     * Selects the branch in onClick. Values with no case, such as 10, reach the default branch and
     * cancel like the others.
     */
    public final int type;

    public DialogCancelListener(int type) {
        this.type = type;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The clicked button index i is ignored; only type decides what happens.
        switch (type) {
            case 6:
                dialogInterface.cancel();
                return;
            case 7:
                dialogInterface.cancel();
                return;
            case 9: {
                // Does nothing, so the dialog is left open.
                return;
            }
            case 0:
                dialogInterface.cancel();
                return;
            case 4:
                // Throws if the dialog is null but otherwise does nothing, so the dialog stays
                // open.
                Intrinsics.checkNotNullParameter(dialogInterface, "$noName_0");
                return;
            case 3:
                dialogInterface.cancel();
                return;
            case 8: {
                // Does nothing, so the dialog is left open.
                return;
            }
            case 1:
                dialogInterface.cancel();
                return;
            case 11:
                dialogInterface.cancel();
                return;
            case 5:
                dialogInterface.cancel();
                return;
            case 2:
                dialogInterface.cancel();
                return;
            default:
                dialogInterface.cancel();
                return;
        }
    }
}
