/*
 * Base for the app's alert dialogs. It holds a Builder from construction, and the first call to
 * init turns it into a non-cancelable AlertDialog. Subclasses set up the builder before init and
 * the dialog after it. setButton, setView, setTitle, show and dismiss all work on the dialog, so
 * init must have run before they are called. show and dismiss do nothing when
 * DialogUtil.isFinishing reports the context as finishing.
 */
package com.evlatra.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.evlatra.cvr.data.AtomBoolean;
import com.evlatra.utility.DialogUtil;

import java.util.Arrays;
import java.util.List;

public abstract class ProtoDialog {
	private static final String TAG = ProtoDialog.class.getSimpleName();

	private AtomBoolean atomInit = new AtomBoolean(true);
	private AlertDialog.Builder builder;
	private AlertDialog dialog;
	private Context context;

	private String title;

	public ProtoDialog(Context context) {
		this.context = context;
		this.builder = new AlertDialog.Builder(context);
	}

	protected AlertDialog.Builder getBuilder() {
		return builder;
	}

	protected AlertDialog getDialog() {
		return dialog;
	}

	protected Context getContext() {
		return context;
	}

	protected void init() {
		if (atomInit.getAndDisable()) {
			dialog = builder.create();
			// With both flags off, neither the back key nor a tap outside closes the dialog; it
			// closes only through its buttons or dismiss.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}
	}

	protected void setButton(String btnSeq, android.content.DialogInterface.OnClickListener l) {
		// define buttons
		List<Integer> typList = Arrays.asList(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL);

		// check button sequence
		String[] btns;
		if (btnSeq == null) {
			btns = new String[] { TAG, TAG, TAG };
		} else {
			// btnSeq is comma separated and fills positive, negative and neutral in that order:
			// "OK,Cancel" gives positive OK and negative Cancel, and one listener serves every
			// button.
			btns = btnSeq.split(",");
		}

		// check button (maximum 3)
		List<String> btnList = Arrays.asList(btns);
		// Any labels past the third are dropped.
		if (btnList.size() > typList.size())
			btnList = btnList.subList(0, typList.size());

		// add buttons
		for (String btn : btnList) {
			int id = btnList.indexOf(btn);
			dialog.setButton(typList.get(id), btn, l);
		}
	}

	protected void setView(View view) {
		dialog.setView(view);
	}

	protected void setView(View view, int left, int top, int right, int bottom) {
		dialog.setView(view, left, top, right, bottom);
	}

	public void setTitle(String title) {
		this.title = title;
		dialog.setTitle(title);
	}

	public String getTitle() {
		return title;
	}

	public void dismiss() {
		if (!isFinishing()) {
			DialogUtil.dismiss(dialog);
		}
	}

	public void show() {
		if (!isFinishing()) {
			dialog.show();
		}
	}

	public String[] getStringArray(int strId) {
		return context.getResources().getStringArray(strId);
	}

	public String getString(int strId) {
		return context.getResources().getString(strId);
	}

	private boolean isFinishing() {
		return DialogUtil.isFinishing(context);
	}

}
