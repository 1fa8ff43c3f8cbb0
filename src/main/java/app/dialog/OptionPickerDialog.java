/*
 * Shows a modal settings choice dialog whose title, Cancel listener and number of options are
 * chosen by the integer kind fixed at construction. The constructor builds the AlertDialog and a
 * ChoicePanel that becomes its content view, by one of three routes: inline for kind 0,
 * setupDialog for kinds 1 and 2, and createDialog followed by attachPicker for any other kind.
 * Every route stores the dialog in the dialog field and the panel in picker. showPicker later
 * reads both to display the dialog and preselect a position. The OK button hands this object to a
 * SettingsDialogClickListener, and subclasses supply setPosition.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.evlatra.cvr.R;

import java.util.ArrayList;

import app.browser.DialogClickListener;
import app.browser.DialogFactory;
import app.settings.SettingsDialogClickListener;
import app.ui.quality.ChoicePanel;

import app.picker.PickerBase;

public abstract class OptionPickerDialog extends PickerBase {
	/**
	 * Holds the dialog built in the constructor, but createDialog overwrites it on every call, so
	 * showPicker always shows whichever dialog was built last.
	 */
	public AlertDialog dialog;
	public Context context;
	/**
	 * Implemented by subclasses; nothing in this class calls it.
	 */
	public abstract void setPosition(int position);
	/**
	 * The panel shown inside dialog; showPicker uses it to preselect the current choice.
	 */
	public ChoicePanel picker;
	/**
	 * Labels for the panel, read by index: kinds 0 and 1 use entries 0 to 2, other kinds entries 0
	 * to 3, so a shorter list makes ArrayList.get throw IndexOutOfBoundsException while the panel
	 * is built.
	 */
	public ArrayList<String> options;
	/**
	 * Selects title, Cancel listener and label count in every switch below; any value other than
	 * 0, 1 and 2 falls to the default branches.
	 */
	public final int kind;

	/**
	 * The options reference is kept as passed; labels are taken from it only when a panel is
	 * built.
	 */
	public OptionPickerDialog(Context context, ArrayList options, int kind) {
		super(11);
		this.kind = kind;
		// Each branch sets context and options before anything else, because the dialog builders
		// and the panel setup dereference both fields.
		switch (kind) {
			case 0:
			    this.context = context;
			    this.options = options;
			    // kind 0 builds its dialog through the shared factory and title helper
			    AlertDialog created = this.dialog = DialogFactory.createAlertDialog(context);
			    DialogUtils.setDialogTitle(this.context, R.string.auto_display_off, created);
			    if (this.dialog != null) {
			        this.dialog.setButton(DialogInterface.BUTTON_POSITIVE, this.context.getResources().getString(R.string.ok), new SettingsDialogClickListener(this));
			    }
			    if (this.dialog != null) {
			        this.dialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.context.getResources().getString(R.string.cancel), DialogClickListener.DIALOG_CANCEL_2);
			    }
			    if (this.dialog != null) {
			        this.dialog.setCanceledOnTouchOutside(false);
			    }
			    if (this.dialog != null) {
			        this.dialog.setCancelable(true);
			    }
			    AlertDialog built = this.dialog;
			    // Side padding is 20 dp converted to pixels, and top and bottom padding is half of
			    // that with integer division; for example a result of 55 px gives 27 px top and
			    // bottom.
			    int padding = dpToPx(this.context, 20);
			    int halfPadding = padding / 2;
			    picker = new ChoicePanel(this.context);
			    // Kind 0 shows three labels, so options must hold at least three entries.
			    picker.setLabels(this.options.get(0), this.options.get(1), this.options.get(2));
			    if (built != null) {
			        built.setView(picker, padding, halfPadding, padding, halfPadding);
			    }
			    break;
			case 1:
			    this.context = context;
			    this.options = options;
			    // setupDialog builds the dialog, stores it in this.dialog and then attaches the
			    // panel, so nothing more is needed here for kinds 1 and 2.
			    this.setupDialog();
			    break;
			case 2:
			    this.context = context;
			    this.options = options;
			    this.setupDialog();
			    break;
			default:

				this.context = context;
				this.options = options;
				// createDialog already assigns this.dialog; this assignment stores the same object
				// before attachPicker adds the panel to it.
				attachPicker(this.dialog = this.createDialog());
		}

	}

	/**
	 * All four branches do the same thing: show the dialog, then set the panel's current position,
	 * skipping each step whose field is null. The position is passed straight to ChoicePanel with
	 * no range check here.
	 */
	public final void showPicker(int currentPosition) {
		switch (kind) {
			case 0:
			AlertDialog dialog;
				if ((dialog = this.dialog) != null) {
					dialog.show();
				}

				if ((picker) != null) {
					picker.setCurrentPosition(currentPosition);
				}
				break;
			case 1:
				AlertDialog dialog1;
				if ((dialog1 = this.dialog) != null) {
					dialog1.show();
				}

				if ((picker) != null) {
					picker.setCurrentPosition(currentPosition);
				}
				break;
			case 2:
				AlertDialog dialog2;
				if ((dialog2 = this.dialog) != null) {
					dialog2.show();
				}

				if ((picker) != null) {
					picker.setCurrentPosition(currentPosition);
				}
				break;
			default:
				AlertDialog dialog3;
				if((dialog3 = this.dialog) != null) {
					dialog3.show();
				}

				if( (picker) != null) {
					picker.setCurrentPosition(currentPosition);
				}
				break;
		}
	}

	/**
	 * Replaces picker with a fresh ChoicePanel and installs it as the given dialog's view with the
	 * same padding as the constructor; with a null dialog the panel is built but not attached.
	 * Kinds 0 and 1 use setLabels with three options, other kinds setLabelsAndShow with four.
	 */
	public final void attachPicker(AlertDialog builder) {
		switch (kind) {
			case 0:
				int maxRadius = dpToPx(context, 20);
				int spacing = maxRadius / 2;
				picker = new ChoicePanel(context);
				picker.setLabels(options.get(0), options.get(1), options.get(2));
				if (builder != null) {
					builder.setView(picker, maxRadius, spacing, maxRadius, spacing);
				}
				break;
			case 1:
				int maxRadius1 = dpToPx(context, 20);
				int spacing1 = maxRadius1 / 2;
				picker = new ChoicePanel(context);
				picker.setLabels(options.get(0), options.get(1), options.get(2));
				if (builder != null) {
					builder.setView(picker, maxRadius1, spacing1, maxRadius1, spacing1);
				}
				break;
			case 2:
				int maxRadius2 = dpToPx(context, 20);
				int spacing2 = maxRadius2 / 2;
				picker = new ChoicePanel(context);
				// setLabelsAndShow takes a fourth label, so kind 2 and the default kinds need at
				// least four options.
				picker.setLabelsAndShow(options.get(0), options.get(1), options.get(2), options.get(3));
				if (builder != null) {
					builder.setView(picker, maxRadius2, spacing2, maxRadius2, spacing2);
				}
				break;
			default:
				int maxRadius3 = dpToPx(context, 20);
				int spacing3 = maxRadius3 / 2;
				picker = new ChoicePanel(context);
				picker.setLabelsAndShow(options.get(0), options.get(1), options.get(2), options.get(3));
				if (builder != null) {
					builder.setView(picker, maxRadius3, spacing3, maxRadius3, spacing3);
				}
				break;
		}
	}
	/**
	 * Builds a new dialog on every call and overwrites the dialog field before returning it, so a
	 * caller holding the previous one keeps an object that showPicker no longer uses. OK always
	 * goes to a SettingsDialogClickListener wrapping this, while the title and Cancel listener
	 * depend on kind. The dialog cannot be dismissed by touching outside it but can still be
	 * cancelled with the back key.
	 */
	public final AlertDialog createDialog() {
		switch (kind) {
			case 0:
				dialog = new AlertDialog.Builder(context).create();
				dialog.setTitle(context.getResources().getString(R.string.auto_display_off));
				if (dialog != null) {
					dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getString(R.string.ok), new SettingsDialogClickListener(this));
				}
				if (dialog != null) {
					dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getResources().getString(R.string.cancel), DialogClickListener.DIALOG_CANCEL_2);
				}
				if (dialog != null) {
					dialog.setCanceledOnTouchOutside(false);
				}

				if (dialog != null) {
					dialog.setCancelable(true);
				}
				return dialog;
			case 1:
				dialog = new AlertDialog.Builder(context).create();
				dialog.setTitle(context.getResources().getString(R.string.settings_entry_delay_power_off));
				if (dialog != null) {
					dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getString(R.string.ok), new SettingsDialogClickListener(this));
				}
				if (dialog != null) {
					dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getResources().getString(R.string.cancel), DialogClickListener.DIALOG_CANCEL_4);
				}
				if (dialog != null) {
					dialog.setCanceledOnTouchOutside(false);
				}

				if (dialog != null) {
					dialog.setCancelable(true);

				}
				return dialog;

			case 2:
				dialog = new AlertDialog.Builder(context).create();
				dialog.setTitle(context.getResources().getString(R.string.settings_entry_g_sensor));
				if (dialog != null) {
					dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getString(R.string.ok), new SettingsDialogClickListener(this));
				}
				if (dialog != null) {
					dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getResources().getString(R.string.cancel), DialogCancelListener.CANCEL_0);
				}
				if (dialog != null) {
					dialog.setCanceledOnTouchOutside(false);
				}

				if (dialog != null) {
					dialog.setCancelable(true);
				}

				return dialog;
			default:
				dialog = new AlertDialog.Builder(context).create();
				dialog.setTitle(context.getResources().getString(R.string.time_lapse_video));
				if (dialog != null) {
					dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getString(R.string.ok), new SettingsDialogClickListener(this));
				}
				if (dialog != null) {
					dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getResources().getString(R.string.cancel), DialogCancelListener.CANCEL_5);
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
	 * Does the work of createDialog and attachPicker in one pass, with the same titles, listeners,
	 * padding and label counts per kind, building into a local variable first.
	 */
	public final void setupDialog() {
		AlertDialog dialog;
		switch (kind) {
			case 0:
				dialog = new AlertDialog.Builder(context).create();
				dialog.setTitle(context.getResources().getString(R.string.auto_display_off));
				if (dialog != null) {
					dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getString(R.string.ok), new SettingsDialogClickListener(this));
				}
				if (dialog != null) {
					dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getResources().getString(R.string.cancel), DialogClickListener.DIALOG_CANCEL_2);
				}
				if (dialog != null) {
					dialog.setCanceledOnTouchOutside(false);
				}
				if (dialog != null) {
					dialog.setCancelable(true);
				}
				break;
			case 1:
				dialog = new AlertDialog.Builder(context).create();
				dialog.setTitle(context.getResources().getString(R.string.settings_entry_delay_power_off));
				if (dialog != null) {
					dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getString(R.string.ok), new SettingsDialogClickListener(this));
				}
				if (dialog != null) {
					dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getResources().getString(R.string.cancel), DialogClickListener.DIALOG_CANCEL_4);
				}
				if (dialog != null) {
					dialog.setCanceledOnTouchOutside(false);
				}
				if (dialog != null) {
					dialog.setCancelable(true);
				}
				break;

			case 2:
				dialog = new AlertDialog.Builder(context).create();
				dialog.setTitle(context.getResources().getString(R.string.settings_entry_g_sensor));
				if (dialog != null) {
					dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getString(R.string.ok), new SettingsDialogClickListener(this));
				}
				if (dialog != null) {
					dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getResources().getString(R.string.cancel), DialogCancelListener.CANCEL_0);
				}
				if (dialog != null) {
					dialog.setCanceledOnTouchOutside(false);
				}
				if (dialog != null) {
					dialog.setCancelable(true);
				}
				break;
			default:
				dialog = new AlertDialog.Builder(context).create();
				dialog.setTitle(context.getResources().getString(R.string.time_lapse_video));
				if (dialog != null) {
					dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getString(R.string.ok), new SettingsDialogClickListener(this));
				}
				if (dialog != null) {
					dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getResources().getString(R.string.cancel), DialogCancelListener.CANCEL_5);
				}
				if (dialog != null) {
					dialog.setCanceledOnTouchOutside(false);
				}
				if (dialog != null) {
					dialog.setCancelable(true);
				}

		}
		// Stored here so showPicker shows this dialog; the second switch keeps using the local
		// reference to attach the panel.
		this.dialog = dialog;

		switch (kind) {
			case 0:
				int maxRadius = dpToPx(context, 20);
				int spacing = maxRadius / 2;
				picker = new ChoicePanel(context);
				picker.setLabels(options.get(0), options.get(1), options.get(2));
				if (dialog != null) {
					dialog.setView(picker, maxRadius, spacing, maxRadius, spacing);
				}
				break;
			case 1:
				int maxRadius1 = dpToPx(context, 20);
				int spacing1 = maxRadius1 / 2;
				picker = new ChoicePanel(context);
				picker.setLabels(options.get(0), options.get(1), options.get(2));
				if (dialog != null) {
					dialog.setView(picker, maxRadius1, spacing1, maxRadius1, spacing1);
				}
				break;
			case 2:
				int maxRadius2= dpToPx(context, 20);
				int spacing2 = maxRadius2 / 2;
				picker = new ChoicePanel(context);
				picker.setLabelsAndShow(options.get(0), options.get(1), options.get(2), options.get(3));
				if (dialog != null) {
					dialog.setView(picker, maxRadius2, spacing2, maxRadius2, spacing2);
				}
				break;
			default:
				int maxRadius3= dpToPx(context, 20);
				int spacing3 = maxRadius3 / 2;
				picker = new ChoicePanel(context);
				picker.setLabelsAndShow(options.get(0), options.get(1), options.get(2), options.get(3));
				if (dialog != null) {
					dialog.setView(picker, maxRadius3, spacing3, maxRadius3, spacing3);
				}
				break;
		}
	}
}
