/*
 * A vertical form for a Wi-Fi network name and password, with labels and hints from the cfg_wifi
 * string array. Both fields accept only what AsciiFilter lets through and are checked after every
 * edit; the result colors each label gray or red and enables the attached dialog's positive button
 * only when both pass. attach should come before setup, since setup is what first applies these
 * states.
 */
package com.evlatra.cvr.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlatra.cvr.R;
import com.evlatra.cvr.data.AsciiFilter;

public class WiFiEditView extends LinearLayout
{
	private String[] resList;
	
	private InputFilter[] filters;
	
	private AlertDialog dialog;
	
	private TextView textSSID;
	private EditText editSSID;
	/**
	 * Both flags start false, so a field counts as invalid until its watcher has seen text.
	 */
	private boolean isSSID;
	
	private TextView textPass;
	private EditText editPass;
	private boolean isPass;
	
	public WiFiEditView(Context context)
	{
		super(context);
		
		resList=getContext().getResources().getStringArray(R.array.cfg_wifi);		
		filters=new InputFilter[]{new AsciiFilter()};
		
		initChildren();
		initListener();
	}

	private void initChildren()
	{
		setOrientation(LinearLayout.VERTICAL);		

		textSSID=new TextView(getContext());
		textSSID.setTextSize(30);
		addView(textSSID,-1,-2);

		editSSID=new EditText(getContext());
		editSSID.setTextSize(24);
		editSSID.setHint(resList[0]);
		editSSID.setInputType(InputType.TYPE_CLASS_TEXT);
		addView(editSSID,-1,-2);
		
		textPass=new TextView(getContext());
		textPass.setTextSize(30);
		addView(textPass,-1,-2);
		
		editPass=new EditText(getContext());
		editPass.setTextSize(24);
		editPass.setHint(resList[1]);
		// The visible-password variation keeps the password readable as it is typed.
		editPass.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		addView(editPass,-1,-2);
	}

	private void initListener()
	{
		editSSID.setFilters(filters);
		editSSID.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void afterTextChanged(Editable s) 
			{
				isSSID=uxVerifySSID(s.toString());			
				wifiEditView_notifyDataSetChanged();
			}
			
			public void beforeTextChanged(CharSequence s,int start,int count,int after) 
			{
			}
			
			public void onTextChanged(CharSequence s,int start,int before,int count) 
			{
			}
		});
		
		editPass.setFilters(filters);	
		editPass.addTextChangedListener(new TextWatcher()
		{
			public void afterTextChanged(Editable s) 
			{
				isPass=uxVerifyPass(s.toString());	
				wifiEditView_notifyDataSetChanged();	
			}
			
			public void beforeTextChanged(CharSequence s,int start,int count,int after) 
			{
			}
			
			public void onTextChanged(CharSequence s,int start,int before,int count) 
			{
			}
		});
	}
	
	private void wifiEditView_notifyDataSetChanged()
	{
		// The labels get their text only here, so they stay blank until setup or the first edit
		// calls this.
		setOK(isSSID&&isPass);
		
		textSSID.setText(resList[0]);
		textSSID.setTextColor(isSSID?Color.GRAY:Color.RED);
		
		textPass.setText(resList[1]);
		textPass.setTextColor(isPass?Color.GRAY:Color.RED);
	}
	
	public void setup(String ssid,String pass)
	{
		if(ssid!=null)
		{
			// Setting the text fires the watcher, which validates it before the explicit refresh
			// below.
			editSSID.setText(ssid);
			// Puts the cursor after the last character.
			editSSID.setSelection(editSSID.getText().length());
		}
		
		if(pass!=null)
		{
			editPass.setText(pass);
			editPass.setSelection(editPass.getText().length());		
		}
		
		wifiEditView_notifyDataSetChanged();
	}
	
	public void attach(AlertDialog dialog)
	{
		this.dialog=dialog;
	}

	public String getSSID()
	{
		return editSSID.getText().toString();
	}
	
	public String getPass()
	{
		return editPass.getText().toString();
	}
	
	private void setOK(boolean enabled)
	{
		// The instanceof test makes this a no-op while no dialog is attached.
		if(dialog instanceof AlertDialog) dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(enabled);
	}
	
	private boolean uxVerifySSID(String data)
	{
		boolean vaild;
		
		vaild=false;
		
		if(data!=null)
		{
			int len=data.length();
			
		    // Accepts 1 to 32 characters, so an empty name fails.
		    vaild=(1<=len&&len<=32);
		}
		
		return vaild;
	}
	
	private boolean uxVerifyPass(String data)
	{
		boolean vaild;
		
		vaild=false;
		
		if(data!=null)
		{
			int len=data.length();
			
			// Accepts 8 to 32 characters; for example "abc" fails and turns the password label
			// red.
			vaild=(8<=len&&len<=32);
		}
		
		return vaild;
	}	
}
