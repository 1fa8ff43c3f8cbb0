/*
 * Shows one checkable message as a multi-choice list and enables the positive button only while
 * that item is ticked, so the user must tick it before confirming. initAndSetConfirm must run
 * before show, because show reads the built dialog's button.
 */
package com.evlatra.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

public abstract class ConfirmDialog extends MultiChoiceDialog {

	private boolean checked;
	
	public ConfirmDialog(Context context) {
		super(context);
	}

	protected void initAndSetConfirm(String message) {
		CharSequence items[] = { message };
		boolean checkedItems[] = { checked };
		initAndSetChoices(items, checkedItems, onRadio);
	}
	
	private DialogInterface.OnMultiChoiceClickListener onRadio = new DialogInterface.OnMultiChoiceClickListener() {
		
		@Override
		public void onClick(DialogInterface dlg, int position, boolean isChecked) {
			checked = isChecked;
			setPositiveButtonEnabled(checked);
		}
	};

	@Override
	public void show() {
		// The positive button can only be reached once the dialog is shown, so its state is set
		// after super.show.
		super.show();
		showThenInitValue();
	}

	private void showThenInitValue() {
		setPositiveButtonEnabled(checked);
	}

	private void setPositiveButtonEnabled(boolean enabled) {
		Button positiveBtn = getDialog().getButton(AlertDialog.BUTTON_POSITIVE);
		positiveBtn.setEnabled(enabled);
	}

}
