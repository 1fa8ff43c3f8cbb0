/*
 * Shows a single-choice picker titled by one settings entry and reports the chosen item on OK. The
 * constructor stores the title row and the preselected index and then builds the picker; each tap
 * updates the index, and the positive button passes it to the subclass's onApply as a decimal
 * string.
 */
package com.evlatra.cvr.flow.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;

import com.evlatra.cvr.R;
import com.evlatra.dialog.PickerDialog;

public abstract class VolumeDialog extends PickerDialog 
{																
	private int position;
	/**
	 * Current selection. It starts at the caller's value and follows each tap, so picking entry 3
	 * and then OK calls onApply("3").
	 */
	private int index;
	
	public VolumeDialog(Context context, int position, int index)
	{		
		super(context);
		
		this.position = position; 
		this.index = index;
		
		// Runs only after both fields are set, because the build reads position for the title and
		// index for the preselection.
		initChildren();
	}		
	
	private DialogInterface.OnClickListener onRadio = 
		new DialogInterface.OnClickListener() 
	{
		@Override
		public void onClick(DialogInterface dialog, int which) 
		{
			index = which;
		}					
	};
	
	private DialogInterface.OnClickListener onButton = 
		new DialogInterface.OnClickListener() 
	{
		
		@Override
		public void onClick(DialogInterface dialog, int which)
		{	
			// Any other button returns without calling onApply.
			if (which == DialogInterface.BUTTON_POSITIVE)				
			{								
				onApply(String.valueOf(index));				
			}
		}		
	};						

	private void initChildren()
	{	
		// data
		Point range = new Point(0, 5);
		String top = this.getStringArray(R.array.settings_text)[position];		
		String btns = this.getString(R.string.btn_ok_cancel);				
		initChildren(top, range, btns);
	}					
	
	private void initChildren(String top, Point range, String btns)
	{			
		// widget
		initAndSetPicker(range, index, onRadio);		
		this.setTitle(top);	
		this.setButton(btns, onButton);
	}
	
	public abstract void onApply(String value);
}
