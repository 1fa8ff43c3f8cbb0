/*
 * Builds a message dialog that can carry a centred checkbox with white text. The constructor makes
 * the checkbox and its RelativeLayout holder, hidden. init sets the holder as the dialog view,
 * once. setCheckBox then gives it a label and a listener and makes it visible. setMessage, like
 * the other dialog setters, needs init to have created the dialog first.
 */
package com.evlatra.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.evlatra.cvr.data.AtomBoolean;

public abstract class MessageDialog extends ProtoDialog {
	private static final String TAG = MessageDialog.class.getSimpleName();

	private AtomBoolean atomInit = new AtomBoolean(true);
	private CheckBox checkBox;
	private RelativeLayout checkView;

	private String message;

	public MessageDialog(Context context) {
		super(context);
		initChildren(context);
	}

	@Override
	protected void init() {
		// super.init creates the AlertDialog, which setView writes to, so it has to run first.
		super.init();
		initThenOnceSetView();
	}

	public void setMessage(String message) {
		this.message = message;
		getDialog().setMessage(message);
	}

	public String getMessage() {
		return message;
	}

	public void setChecked(boolean checked) {
		checkBox.setChecked(checked);
	}

	public boolean isChecked() {
		return checkBox.isChecked();
	}

	public void setCheckBox(String text, CompoundButton.OnCheckedChangeListener l) {
		checkBox.setText(text);
		checkBox.setOnCheckedChangeListener(l);
		checkView.setVisibility(View.VISIBLE);
	}

	private void initThenOnceSetView() {
		if (atomInit.getAndDisable())
			setView(checkView);
	}

	private void initChildren(Context context) {
		checkBox = new CheckBox(context);
		checkBox.setId(CheckBox.class.hashCode());
		checkBox.setTextColor(Color.WHITE);
		checkBox.setText(TAG);
		
		checkView = new RelativeLayout(context);
		checkView.addView(checkBox, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		checkView.setVisibility(View.GONE);

		// The LayoutParams exist only after addView, so the centring rule is added here, after the
		// box has joined its parent.
		RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) checkBox.getLayoutParams();
		layout.addRule(RelativeLayout.CENTER_IN_PARENT);
	}

}
