/*
 * Adds multi-choice list support to the base dialog. initAndSetChoices puts the items, the initial
 * checks and a listener on the builder, then creates the dialog. After show, a task posted on the
 * list view recolours the visible rows every 100 ms, checked rows black and others gray, for as
 * long as the list exists.
 */
package com.evlatra.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;

public abstract class MultiChoiceDialog extends ProtoDialog {

	public MultiChoiceDialog(Context context) {
		super(context);
	}

	@Override
	public void show() {
		super.show();
		showThenInitValue();
	}

	private void showThenInitValue() {
		updateMultiChoiceTask(0);
	}

	protected void initAndSetChoices(CharSequence items[], boolean checkedItems[], DialogInterface.OnMultiChoiceClickListener l) {
		// The items must reach the builder before init, because create copies the builder's
		// settings into the dialog.
		getBuilder().setMultiChoiceItems(items, checkedItems, l);
		init();
	}

	protected boolean hasMultiChoiceView() {
		return getDialog() instanceof AlertDialog && getDialog().getListView() instanceof ListView;
	}

	public void setCheckedItems(SparseBooleanArray status) {
		if (hasMultiChoiceView()) {
			ListView lv = getDialog().getListView();
			int count = status.size();
			// Entries are applied by key: {2: true, 5: false} checks row 2 and unchecks row 5, and
			// rows not in status stay as they are.
			for (int id = 0; id < count; id++) {
				int pos = status.keyAt(id);
				boolean chk = status.get(pos);
				lv.setItemChecked(pos, chk);
			}
		}
	}

	private void updateMultiChoiceView() {
		if (hasMultiChoiceView()) {
			ListView lv = getDialog().getListView();
			int count = lv.getChildCount();
			for (int index = 0; index < count; index++) {
				View view = lv.getChildAt(index);
				if (view instanceof CheckedTextView) {
					CheckedTextView ctv = (CheckedTextView) view;
					if (ctv.isChecked()) {
						ctv.setTextColor(Color.BLACK);
					} else {
						ctv.setTextColor(Color.GRAY);
					}
				}
			}
		}
	}

	private Runnable runnable;
	private void updateMultiChoiceTask(long delay) {
		if (hasMultiChoiceView()) {
			ListView lv = getDialog().getListView();
			// Removing the pending task first keeps a single polling chain even if show is called
			// again.
			lv.removeCallbacks(runnable);
			runnable = new MultiChoiceRunnable();
			lv.postDelayed(runnable, delay);
		}
	}

	private class MultiChoiceRunnable implements Runnable {

		@Override
		public void run() {
			updateMultiChoiceView();
			updateMultiChoiceTask(100); // logic check period
		}
	}

}
