/*
 * Adds single-choice list support to the base dialog. initAndSetChoice puts the items, the checked
 * position and a listener on the builder, then creates the dialog. After show, a task on the list
 * view recolours the visible rows every 100 ms, the checked row black and the rest gray, and keeps
 * reposting while the list exists.
 */
package com.evlatra.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;

public abstract class SingleChoiceDialog extends ProtoDialog {

	public SingleChoiceDialog(Context context) {
		super(context);
	}

	@Override
	public void show() {
		super.show();
		showThenInitValue();
	}

	private void showThenInitValue() {
		updateSingleChoiceTask(0);
	}

	protected void initAndSetChoice(String[] items, int checkedItem, DialogInterface.OnClickListener l) {
		getBuilder().setSingleChoiceItems(items, checkedItem, l);
		init();
	}

	protected boolean hasSingleChoiceView() {
		return getDialog() instanceof AlertDialog && getDialog().getListView() instanceof ListView;
	}

	public void setCheckedItem(int position) {
		if (hasSingleChoiceView()) {
			ListView lv = getDialog().getListView();
			// Checks the row and scrolls it into view. It does nothing before init, or when the
			// dialog was built without list items.
			lv.setItemChecked(position, true);
			lv.setSelection(position);
		}
	}

	private void updateSingleChoiceView() {
		if (hasSingleChoiceView()) {
			ListView lv = getDialog().getListView();
			int count = lv.getChildCount();
			// Only rows that are laid out are children, so a row that was scrolled off screen gets
			// its colour at the next tick after it reappears.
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
	private void updateSingleChoiceTask(long delay) {
		if (hasSingleChoiceView()) {
			ListView lv = getDialog().getListView();
			lv.removeCallbacks(runnable);
			runnable = new SingleChoiceRunnable();
			lv.postDelayed(runnable, delay);
		}
	}

	private class SingleChoiceRunnable implements Runnable {

		@Override
		public void run() {
			updateSingleChoiceView();
			updateSingleChoiceTask(100); // logic check period
		}
	}

}
