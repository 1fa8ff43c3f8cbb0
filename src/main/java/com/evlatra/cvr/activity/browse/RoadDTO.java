/*
 * Describes one recorded clip: its timestamp, the current time at construction, and display text
 * derived from both.
 */
package com.evlatra.cvr.activity.browse;

import android.content.Context;
import android.text.format.Time;

import java.util.Date;
import java.util.GregorianCalendar;

public class RoadDTO
{
	public RoadDTO(Context context, Date date, boolean protect)
	{
		this.context = context; this.protect = protect;
		now = new Time(); now.setToNow();
		clip = new ClipDTO(); calendar = new GregorianCalendar(); calendar.setTime(date);
		
		// diff must be computed first because formatDate and formatInfo read me.diff. The derived
		// strings are fixed against now and do not change afterwards.
		diff = RoadDTOUtil.calculateDays(this); name = RoadDTOUtil.formatName(this); this.date = RoadDTOUtil.formatDate(this);
		time = RoadDTOUtil.formatTime(this); info = RoadDTOUtil.formatInfo(this);
	}
	
	public RoadDTO(RoadDTO dto)
	{
		// The copy gets its own ClipDTO but shares the context, Time and calendar objects with the
		// source.
		context = dto.context; protect = dto.protect; now = dto.now; clip = new ClipDTO(dto.clip); calendar = dto.calendar;
		
		diff = dto.diff; name = dto.name; date = dto.date; time = dto.time; info = dto.info;
	}
	
	public final Context context;
	public final boolean protect;
	public final Time now;
	public final GregorianCalendar calendar;
	
	public final int diff;
	public final String name;
	public final String date;
	public final String time;
	public final String info;
	
	public ClipDTO clip;
}
