/*
 * Offers a choice among string items, or among the integers of a Point range, and reports the
 * chosen index to a DialogInterface.OnClickListener. From HoneyComb on, a NumberPicker is the
 * dialog view. On older systems it falls back to the single-choice list. Either way the listener
 * gets the dialog and an index into items.
 */
package com.evlatra.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.util.Log;
import android.widget.NumberPicker;

import com.evlatra.utility.SdkUtil;

public class PickerDialog extends SingleChoiceDialog {
	private static final String TAG = PickerDialog.class.getSimpleName();

	private NumberPicker numberPicker;
	private OnChangeListener onChange;

	private int index;
	private int minIndex;
	private int maxIndex;

	public PickerDialog(Context context) {
		super(context);
	}

	// goal: convert points to String[]
	protected void initAndSetPicker(Point range, int checkedItem, DialogInterface.OnClickListener l) {
		// The range is inclusive: Point(3, 5) gives the items "3", "4" and "5", and the listener
		// receives index 0 to 2, not the number itself.
		String[] items = convertToItemsFrom(range);
		initAndSetPicker(items, checkedItem, l);
	}

	protected void initAndSetPicker(String[] items, int checkedItem, DialogInterface.OnClickListener l) {
		if (SdkUtil.isOverHoneyComb()) {
			// init comes first on this path because setView needs the created dialog; the list
			// path calls init itself after filling the builder.
			init();
			initAndSetView(items, checkedItem, l);
		} else {
			initAndSetChoice(items, checkedItem, l);
		}
	}

	@Override
	public void setCheckedItem(int index) {
		if (SdkUtil.isOverHoneyComb())
			numberPicker.setValue(index);
		else
			super.setCheckedItem(index);
	}

	private void initAndSetView(String[] items, int checkedItem, DialogInterface.OnClickListener l) {
		minIndex = 0;
		maxIndex = items.length - 1;

		// A checkedItem out of range falls back to the middle item: with five items and
		// checkedItem 7 this gives (0+4)/2 = 2.
		int defaultItem = (minIndex + maxIndex) / 2;
		this.index = !within(checkedItem) ? defaultItem : checkedItem;

		// minIndex, maxIndex and index must be set before this call, because newNumberPicker reads
		// them.
		numberPicker = newNumberPicker(l);
		numberPicker.setDisplayedValues(items);
		// The padding is 60 pixels left and right and 30 pixels below.
		setView(numberPicker, 60, 0, 60, 30);
	}

	private NumberPicker newNumberPicker(DialogInterface.OnClickListener l) {
		NumberPicker np = new NumberPicker(getContext());

		this.onChange = new OnChangeListener(l);
		np.setOnValueChangedListener(onChange);
		np.setMinValue(minIndex);
		np.setMaxValue(maxIndex);
		if (within(index))
			np.setValue(index);

		setRangeWrapDisabled(np);
		setValueEditDisabled(np);
		return np;
	}

	private class OnChangeListener implements NumberPicker.OnValueChangeListener {
		private DialogInterface.OnClickListener l;

		public OnChangeListener(DialogInterface.OnClickListener l) {
			this.l = l;
		}

		@Override
		public void onValueChange(NumberPicker np, int oldVal, int newVal) {
			Log.v(TAG, "\tonChange:" + np.getValue());
			l.onClick(getDialog(), np.getValue());
		}
	}

	private String[] convertToItemsFrom(Point range) {
		StringBuffer buf = new StringBuffer();
		for (int id = range.x; id <= range.y; id++)
			buf.append(id).append(",");
		return buf.toString().split(",");
	}

	private void setRangeWrapDisabled(NumberPicker np) {
		np.setWrapSelectorWheel(false);
	}

	private void setValueEditDisabled(NumberPicker np) {
		// Blocking focus for the picker's children keeps its text field from taking typed input,
		// so the value changes only by scrolling.
		np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS); // disable edit
	}

	private boolean within(int index) {
		return minIndex <= index && index <= maxIndex;
	}
}
