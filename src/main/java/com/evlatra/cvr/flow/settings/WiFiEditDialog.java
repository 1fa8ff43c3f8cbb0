/*
 * Edits a network name and password in a dialog and returns both on OK. The constructor builds the
 * title from the settings text at position, adds a WiFiEditView and OK/Cancel buttons. show(ssid,
 * pass) opens the dialog and fills the fields, and the positive button reads the view back into
 * the subclass's onApply.
 */
package com.evlatra.cvr.flow.settings;

import android.content.Context;
import android.content.DialogInterface;

import com.evlatra.cvr.R;
import com.evlatra.cvr.view.WiFiEditView;
import com.evlatra.dialog.ProtoDialog;

public abstract class WiFiEditDialog extends ProtoDialog
{
	private int position;
	private WiFiEditView wifiEditView;
	
	public WiFiEditDialog(Context context, int position)
	{
		super(context);
		
		this.position = position; 
		
		// Runs after position is stored, because the title lookup indexes with it.
		initChildren();
	}
	
	public void show(String ssid, String pass)
	{
		this.show();		
		// The values are pushed into the view after show() on every call, so each opening shows
		// what the caller passed this time.
		this.showThenSetValue(ssid, pass);				
	}
	
	private DialogInterface.OnClickListener onButton = 
		new DialogInterface.OnClickListener() 
	{
		
		@Override
		public void onClick(DialogInterface dialog, int which) 
		{
			if (which == DialogInterface.BUTTON_POSITIVE)				
			{
				// Both fields are read at click time, so onApply gets what the user typed, not
				// what show() passed in.
				WiFiEditDialog.this.onApply(
					wifiEditView.getSSID(),
					wifiEditView.getPass());
			}
		}		
	};
	
	private void initChildren()
	{
		String top = this.getStringArray(R.array.settings_text)[position];
		String btns = this.getString(R.string.btn_ok_cancel);
		initChildren(top, btns);
	}		
	
	private void initChildren(String top, String btns)
	{
		// widget
		this.init();
		this.setTitle(top);
		this.setWiFiEditView();
		this.setButton(btns, onButton);
	}		
	
	private void setWiFiEditView()
	{	
		wifiEditView = new WiFiEditView(this.getContext());
		// The view is attached to the dialog before setView places it.
		wifiEditView.attach(this.getDialog());		
		this.setView(wifiEditView, 30, 0, 30, 15);
	}
	
	private void showThenSetValue(String ssid, String pass)
	{	
		wifiEditView.setup(ssid, pass);
	}
	
	public abstract void onApply(String ssid, String pass);
}
