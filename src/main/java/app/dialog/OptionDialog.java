/*
 * Builds an AlertDialog whose body shows five labels supplied by the caller, choosing its title,
 * button listeners and body view by an integer mode. Mode 0 gives a date/time-format dialog whose
 * body is a DateTimePicker. Every other mode gives a driver-fatigue-alert dialog whose body is a
 * SegmentedButtons row with its fifth button and divider made visible. The constructor handles
 * mode 0 inline, hands mode 1 to setUpDialog, and sends any other mode to createDialog and then
 * attachContent; setUpDialog routes non-zero modes to that same pair. Every path stores the dialog
 * in the dialog field and the body view in content.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.evlatra.cvr.R;

import java.util.ArrayList;

import app.picker.PickerBase;
import app.browser.DialogClickListener;
import app.media.ClockFormat;
import app.settings.SettingsDialogClickListener;
import app.ui.quality.DateTimePicker;
import com.evlatra.cvr.view.LabelButton;
import app.ui.quality.SegmentedButtons;

/**
 * Dialog offering five options. Mode 0 shows the date/time format choice,
 * any other mode shows the driver fatigue alert choice.
 */
public abstract class OptionDialog extends PickerBase {

    /**
     * Selects the dialog variant: 0 for the date/time format dialog, any other value for the
     * fatigue-alert dialog. Being final, it is assigned once in each constructor branch, so every
     * later rebuild follows the same variant.
     */
    public final int mode;
    /**
     * Used to build the dialog and its body view and to read the title and button strings from
     * resources.
     */
    public final Context context;
    /**
     * Labels for the body's five buttons, read by index 0 to 4 each time the body is built. It
     * must hold at least five entries or ArrayList.get throws IndexOutOfBoundsException, and
     * entries past index 4 are ignored. Replacing this list later changes nothing on screen until
     * the body is rebuilt.
     */
    public ArrayList<String> options;
    /**
     * The most recently built dialog; each build replaces it without dismissing the earlier one.
     */
    public AlertDialog dialog;
    /**
     * The body view built most recently: a DateTimePicker in mode 0, a SegmentedButtons otherwise.
     * It is typed Object, so each setView call casts it back to the type its own branch just
     * created.
     */
    public Object content;

    /**
     * Stores the arguments and builds the dialog and its body immediately, so dialog and content
     * are set when the constructor returns. For example, mode 1 with five labels goes through
     * setUpDialog, which (mode not 0) calls createDialog and attachContent, giving a fatigue-alert
     * dialog whose five segmented buttons show the labels in order.
     */
    public OptionDialog(Context context, ArrayList<String> options, int mode) {
        super(11);
        // Each case assigns the final fields itself, and every path inside case 0 ends in a
        // return, so control never falls through into case 1.
        switch (mode) {
            case 0:
                this.mode = mode;
                this.context = context;
                this.options = options;

                switch (mode) {
                    case 0:
                        // Mode 0 dialog: date/time format title, OK wired to a settings listener
                        // built with this object, Cancel wired to the static DIALOG_CANCEL_3
                        // listener.
                        this.dialog = new AlertDialog.Builder(this.context).create();
                        if (this.dialog != null) {
                            this.dialog.setTitle(this.context.getResources().getString(R.string.settings_entry_date_time_format));
                        }
                        if (this.dialog != null) {
                            // Setting the same button slot again replaces the earlier button.
                            this.dialog.setButton(DialogInterface.BUTTON_POSITIVE, this.context.getResources().getString(R.string.ok), new SettingsDialogClickListener(this));
                        }
                        if (this.dialog != null) {
                            this.dialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.context.getResources().getString(R.string.cancel), DialogClickListener.DIALOG_CANCEL_3);
                        }
                        if (this.dialog != null) {
                            // Touches outside the dialog do not dismiss it, while
                            // setCancelable(true) still lets the back key cancel it.
                            this.dialog.setCanceledOnTouchOutside(false);
                        }
                        if (this.dialog != null) {
                            this.dialog.setCancelable(true);
                        }
                        break;
                    default:
                        Context context2 = this.context;
                        this.dialog = new AlertDialog.Builder(context2).create();
                        if (this.dialog != null) {
                            this.dialog.setTitle(this.context.getResources().getString(R.string.driver_fatigue_alert));
                        }
                        if (this.dialog != null) {
                            // For non-zero modes the positive listener is built with this and an
                            // extra null argument, unlike the one-argument form used for mode 0.
                            this.dialog.setButton(DialogInterface.BUTTON_POSITIVE, this.context.getResources().getString(R.string.ok), new SettingsDialogClickListener(this, null));
                        }
                        if (this.dialog != null) {
                            this.dialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.context.getResources().getString(R.string.cancel), DialogClickListener.DIALOG_CANCEL_5);
                        }
                        if (this.dialog != null) {
                            this.dialog.setCanceledOnTouchOutside(false);
                        }
                        if (this.dialog != null) {
                            this.dialog.setCancelable(true);
                        }
                        break;
                }

                // Second step: build the body for the same mode and attach it to the dialog
                // created above.
                switch (this.mode) {
                    case 0:
                        // Horizontal spacing around the body is the dpToPx result for 20; vertical
                        // spacing is half of it by integer division, so a result of 41 gives 20.
                        int i = dpToPx(this.context, 20);
                        int i2 = i / 2;
                        DateTimePicker dateTimePicker = new DateTimePicker(this.context);
                        this.content = dateTimePicker;
                        // Throws IndexOutOfBoundsException if options has fewer than five entries,
                        // before any label is set or the view is attached.
                        CharSequence charSequence = this.options.get(0);
                        CharSequence charSequence2 = this.options.get(1);
                        CharSequence charSequence3 = this.options.get(2);
                        CharSequence charSequence4 = this.options.get(3);
                        CharSequence charSequence5 = this.options.get(4);
                        // Labels map by position: index 0 to month, 1 to day, 2 to year, 3 to
                        // hour, 4 to minute. A null button is skipped, and its label is dropped.
                        LabelButton labelView = dateTimePicker.monthButton;
                        if (labelView != null) {
                            labelView.setText(charSequence);
                        }
                        LabelButton labelView2 = dateTimePicker.dayButton;
                        if (labelView2 != null) {
                            labelView2.setText(charSequence2);
                        }
                        LabelButton labelView3 = dateTimePicker.yearButton;
                        if (labelView3 != null) {
                            labelView3.setText(charSequence3);
                        }
                        LabelButton labelView4 = dateTimePicker.hourButton;
                        if (labelView4 != null) {
                            labelView4.setText(charSequence4);
                        }
                        LabelButton labelView5 = dateTimePicker.minuteButton;
                        if (labelView5 != null) {
                            labelView5.setText(charSequence5);
                        }
                        // Without a dialog the body stays in content but is attached to nothing.
                        if (this.dialog == null) {
                            return;
                        }
                        // AlertDialog.setView takes spacing in left, top, right, bottom order: the
                        // full value on the sides, half of it above and below.
                        this.dialog.setView((DateTimePicker) this.content, i, i2, i, i2);
                        return;
                    default:
                        int i3 = dpToPx(this.context, 20);
                        int i4 = i3 / 2;
                        // Any non-zero mode uses a SegmentedButtons row as the body.
                        SegmentedButtons segmentedButtons = new SegmentedButtons(this.context);
                        this.content = segmentedButtons;
                        // Same five-entry requirement as the mode 0 branch; indexes 0 to 4 go to
                        // the first through fifth buttons in order.
                        CharSequence charSequence6 = this.options.get(0);
                        CharSequence charSequence7 = this.options.get(1);
                        CharSequence charSequence8 = this.options.get(2);
                        CharSequence charSequence9 = this.options.get(3);
                        CharSequence charSequence10 = this.options.get(4);
                        LabelButton labelView6 = segmentedButtons.firstButton;
                        if (labelView6 != null) {
                            labelView6.setText(charSequence6);
                        }
                        LabelButton labelView7 = segmentedButtons.secondButton;
                        if (labelView7 != null) {
                            labelView7.setText(charSequence7);
                        }
                        LabelButton labelView8 = segmentedButtons.thirdButton;
                        if (labelView8 != null) {
                            labelView8.setText(charSequence8);
                        }
                        LabelButton labelView9 = segmentedButtons.fourthButton;
                        if (labelView9 != null) {
                            labelView9.setText(charSequence9);
                        }
                        LabelButton labelView10 = segmentedButtons.fifthButton;
                        if (labelView10 != null) {
                            labelView10.setText(charSequence10);
                        }
                        LinearLayout linearLayout = segmentedButtons.fifthButton;
                        if (linearLayout != null) {
                            // The fifth button and its divider are shown explicitly, so that all
                            // five options appear in this layout.
                            linearLayout.setVisibility(View.VISIBLE);
                        }
                        View view = segmentedButtons.divider;
                        if (view != null) {
                            view.setVisibility(View.VISIBLE);
                        }
                        if (this.dialog == null) {
                            return;
                        }
                        // Attached with the same side and top/bottom spacing as the mode 0 body.
                        this.dialog.setView((SegmentedButtons) this.content, i3, i4, i3, i4);
                        return;
                }
            // Mode 1 takes the setUpDialog route. Because setUpDialog builds inline only for mode
            // 0, this ends in createDialog followed by attachContent, the same result as the
            // default case.
            case 1:
                this.mode = mode;
                this.context = context;
                this.options = options;
                setUpDialog();
                return;
            // Any mode other than 0 and 1, negative values included.
            default:
                this.mode = mode;
                this.context = context;
                this.options = options;
                // The dialog must be created and stored first, because attachContent sets the body
                // on the dialog passed to it.
                attachContent(this.dialog = createDialog());
        }
    }

    /**
     * Builds a fresh body view for the current mode and stores it in content. When the given
     * dialog is not null, it also sets the view on that dialog. The parameter hides the dialog
     * field, so the view goes to the argument even if the field holds another dialog; callers here
     * pass the dialog that createDialog has just stored.
     */
    public final void attachContent(AlertDialog dialog) {
        switch (mode) {
            case 0:
                // Spacing as in the constructor: the full dpToPx value on left and right, half of
                // it on top and bottom.
                int dpToPx = dpToPx(context, 20);
                int i = dpToPx / 2;
                DateTimePicker dateTimePicker = new DateTimePicker(context);
                content = dateTimePicker;
                // Each label is read once by index, so options must hold at least five entries.
                CharSequence charSequence = options.get(0);
                CharSequence charSequence2 = charSequence;
                CharSequence charSequence3 = options.get(1);
                CharSequence charSequence4 = charSequence3;
                CharSequence charSequence5 = options.get(2);
                CharSequence charSequence6 = charSequence5;
                CharSequence charSequence7 = options.get(3);
                CharSequence charSequence8 = charSequence7;
                CharSequence charSequence9 = options.get(4);
                CharSequence charSequence10 = charSequence9;
                // Month, day, year, hour and minute buttons take indexes 0 to 4; null buttons are
                // skipped.
                LabelButton labelView = dateTimePicker.monthButton;
                if (labelView != null) {
                    labelView.setText(charSequence2);
                }
                LabelButton labelView2 = dateTimePicker.dayButton;
                if (labelView2 != null) {
                    labelView2.setText(charSequence4);
                }
                LabelButton labelView3 = dateTimePicker.yearButton;
                if (labelView3 != null) {
                    labelView3.setText(charSequence6);
                }
                LabelButton labelView4 = dateTimePicker.hourButton;
                if (labelView4 != null) {
                    labelView4.setText(charSequence8);
                }
                LabelButton labelView5 = dateTimePicker.minuteButton;
                if (labelView5 != null) {
                    labelView5.setText(charSequence10);
                }
                // With a null dialog the method still replaces content, leaving a body that sits
                // on no dialog.
                if (dialog != null) {
                    dialog.setView((DateTimePicker) content, dpToPx, i, dpToPx, i);
                    return;
                }
                return;
            default:
                int dpToPx2 = dpToPx(context, 20);
                int i2 = dpToPx2 / 2;
                // Non-zero modes build the five-button row, filling the first to fifth buttons
                // from indexes 0 to 4.
                SegmentedButtons segmentedButtons = new SegmentedButtons(context);
                content = segmentedButtons;
                CharSequence charSequence11 = options.get(0);
                CharSequence charSequence12 = charSequence11;
                CharSequence charSequence13 = options.get(1);
                CharSequence charSequence14 = charSequence13;
                CharSequence charSequence15 = options.get(2);
                CharSequence charSequence16 = charSequence15;
                CharSequence charSequence17 = options.get(3);
                CharSequence charSequence18 = charSequence17;
                CharSequence charSequence19 = options.get(4);
                CharSequence charSequence20 = charSequence19;
                LabelButton labelView6 = segmentedButtons.firstButton;
                if (labelView6 != null) {
                    labelView6.setText(charSequence12);
                }
                LabelButton labelView7 = segmentedButtons.secondButton;
                if (labelView7 != null) {
                    labelView7.setText(charSequence14);
                }
                LabelButton labelView8 = segmentedButtons.thirdButton;
                if (labelView8 != null) {
                    labelView8.setText(charSequence16);
                }
                LabelButton labelView9 = segmentedButtons.fourthButton;
                if (labelView9 != null) {
                    labelView9.setText(charSequence18);
                }
                LabelButton labelView10 = segmentedButtons.fifthButton;
                if (labelView10 != null) {
                    labelView10.setText(charSequence20);
                }
                LinearLayout linearLayout = segmentedButtons.fifthButton;
                if (linearLayout != null) {
                    linearLayout.setVisibility(View.VISIBLE);
                }
                View view = segmentedButtons.divider;
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
                // Same spacing pair as the mode 0 branch, applied only when a dialog was passed
                // in.
                if (dialog != null) {
                    dialog.setView((SegmentedButtons) content, dpToPx2, i2, dpToPx2, i2);
                    return;
                }
                return;
        }
    }

    /**
     * Creates a new dialog for the current mode, stores it in the dialog field and returns that
     * same object. It sets no body view, so attachContent must follow for the labels to appear.
     * Each call replaces the field and leaves any earlier dialog as it was.
     */
    public final AlertDialog createDialog() {
        switch (mode) {
            case 0:
                dialog = new AlertDialog.Builder(context).create();
                // The title is set before any null check; AlertDialog.Builder.create returns a
                // dialog, so the later checks never skip a step.
                dialog.setTitle(context.getResources().getString(R.string.settings_entry_date_time_format));
                if (dialog != null) {
                    // The mode 0 OK listener uses the one-argument SettingsDialogClickListener
                    // constructor; the other branch passes an extra null.
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getString(R.string.ok), new SettingsDialogClickListener(this));
                }
                if (dialog != null) {
                    // Each variant gets its own static cancel listener: DIALOG_CANCEL_3 here,
                    // DIALOG_CANCEL_5 for other modes.
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getResources().getString(R.string.cancel), DialogClickListener.DIALOG_CANCEL_3);
                }
                if (dialog != null) {
                    // Outside touches never close it, but cancelable stays true, so the back key
                    // still does.
                    dialog.setCanceledOnTouchOutside(false);
                }
                if (dialog != null) {
                    dialog.setCancelable(true);
                }
                return dialog;
            default:
                // Any non-zero mode gets the fatigue-alert title and the DIALOG_CANCEL_5 cancel
                // listener.
                dialog = new AlertDialog.Builder(context).create();
                dialog.setTitle(context.getResources().getString(R.string.driver_fatigue_alert));
                if (dialog != null) {
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getString(R.string.ok), new SettingsDialogClickListener(this, null));
                }
                if (dialog != null) {
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getResources().getString(R.string.cancel), DialogClickListener.DIALOG_CANCEL_5);
                }
                if (dialog != null) {
                    dialog.setCanceledOnTouchOutside(false);
                }
                if (dialog != null) {
                    dialog.setCancelable(true);
                }
                return dialog;
        }
    }

    /**
     * Rebuilds both the dialog and its body for the current mode. Mode 0 builds the dialog and
     * then the body inline, with the same settings as createDialog and attachContent. Any other
     * mode calls those two methods in order. Calling it again replaces dialog and content with new
     * objects without dismissing the old dialog.
     */
    public final void setUpDialog() {
        switch (mode) {
            case 0:
                // Dialog step for mode 0; its title, listeners and cancel settings match those in
                // createDialog.
                switch (mode) {
                    case 0:
                        dialog = new AlertDialog.Builder(context).create();
                        dialog.setTitle(context.getResources().getString(R.string.settings_entry_date_time_format));
                        if (dialog != null) {
                            dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getString(R.string.ok), new SettingsDialogClickListener(this));
                        }
                        if (dialog != null) {
                            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getResources().getString(R.string.cancel), DialogClickListener.DIALOG_CANCEL_3);
                        }
                        if (dialog != null) {
                            dialog.setCanceledOnTouchOutside(false);
                        }
                        if (dialog != null) {
                            dialog.setCancelable(true);
                        }
                        break;
                    default:
                        Context context2 = context;
                        dialog = new AlertDialog.Builder(context2).create();
                        dialog.setTitle(context.getResources().getString(R.string.driver_fatigue_alert));
                        if (dialog != null) {
                            dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getString(R.string.ok), new SettingsDialogClickListener(this, null));
                        }
                        if (dialog != null) {
                            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getResources().getString(R.string.cancel), DialogClickListener.DIALOG_CANCEL_5);
                        }
                        if (dialog != null) {
                            dialog.setCanceledOnTouchOutside(false);
                        }
                        if (dialog != null) {
                            dialog.setCancelable(true);
                            break;
                        }
                        break;
                }
                // Body step: the date/time picker for mode 0, labelled from options 0 to 4 and
                // attached with the dpToPx(20) value on the sides and half of it above and below.
                switch (mode) {
                    case 0:
                        int dpToPx = dpToPx(context, 20);
                        int i = dpToPx / 2;
                        DateTimePicker dateTimePicker = new DateTimePicker(context);
                        content = dateTimePicker;
                        CharSequence charSequence = options.get(0);
                        CharSequence charSequence2 = charSequence;
                        CharSequence charSequence3 = options.get(1);
                        CharSequence charSequence4 = charSequence3;
                        CharSequence charSequence5 = options.get(2);
                        CharSequence charSequence6 = charSequence5;
                        CharSequence charSequence7 = options.get(3);
                        CharSequence charSequence8 = charSequence7;
                        CharSequence charSequence9 = options.get(4);
                        CharSequence charSequence10 = charSequence9;
                        LabelButton labelView = dateTimePicker.monthButton;
                        if (labelView != null) {
                            labelView.setText(charSequence2);
                        }
                        LabelButton labelView2 = dateTimePicker.dayButton;
                        if (labelView2 != null) {
                            labelView2.setText(charSequence4);
                        }
                        LabelButton labelView3 = dateTimePicker.yearButton;
                        if (labelView3 != null) {
                            labelView3.setText(charSequence6);
                        }
                        LabelButton labelView4 = dateTimePicker.hourButton;
                        if (labelView4 != null) {
                            labelView4.setText(charSequence8);
                        }
                        LabelButton labelView5 = dateTimePicker.minuteButton;
                        if (labelView5 != null) {
                            labelView5.setText(charSequence10);
                        }
                        // A null dialog leaves the new body in content only.
                        if (dialog == null) {
                            return;
                        }
                        dialog.setView((DateTimePicker) content, dpToPx, i, dpToPx, i);
                        return;
                    default:
                        int dpToPx2 = dpToPx(context, 20);
                        int i2 = dpToPx2 / 2;
                        // Non-zero modes get the segmented row, with the fifth button and divider
                        // made visible as in the constructor.
                        SegmentedButtons segmentedButtons = new SegmentedButtons(context);
                        content = segmentedButtons;
                        CharSequence charSequence11 = options.get(0);
                        CharSequence charSequence12 = charSequence11;
                        CharSequence charSequence13 = options.get(1);
                        CharSequence charSequence14 = charSequence13;
                        CharSequence charSequence15 = options.get(2);
                        CharSequence charSequence16 = charSequence15;
                        CharSequence charSequence17 = options.get(3);
                        CharSequence charSequence18 = charSequence17;
                        CharSequence charSequence19 = options.get(4);
                        CharSequence charSequence20 = charSequence19;
                        LabelButton labelView6 = segmentedButtons.firstButton;
                        if (labelView6 != null) {
                            labelView6.setText(charSequence12);
                        }
                        LabelButton labelView7 = segmentedButtons.secondButton;
                        if (labelView7 != null) {
                            labelView7.setText(charSequence14);
                        }
                        LabelButton labelView8 = segmentedButtons.thirdButton;
                        if (labelView8 != null) {
                            labelView8.setText(charSequence16);
                        }
                        LabelButton labelView9 = segmentedButtons.fourthButton;
                        if (labelView9 != null) {
                            labelView9.setText(charSequence18);
                        }
                        LabelButton labelView10 = segmentedButtons.fifthButton;
                        if (labelView10 != null) {
                            labelView10.setText(charSequence20);
                        }
                        LinearLayout linearLayout = segmentedButtons.fifthButton;
                        if (linearLayout != null) {
                            linearLayout.setVisibility(View.VISIBLE);
                        }
                        View view = segmentedButtons.divider;
                        if (view != null) {
                            view.setVisibility(View.VISIBLE);
                        }
                        if (dialog == null) {
                            return;
                        }
                        dialog.setView((SegmentedButtons) content, dpToPx2, i2, dpToPx2, i2);
                        return;
                }
            default:
                // Reached for every mode except 0. The new dialog is stored in the field before
                // attachContent sets its body.
                attachContent(dialog = createDialog());
        }
    }

    /**
     * Empty here, so selecting an option does nothing unless a subclass overrides this hook.
     */
    public void onOptionSelected(int index) {}

    /**
     * Also empty; a subclass can override it to react to a ClockFormat value.
     */
    public void setItem(ClockFormat item) {}
}
