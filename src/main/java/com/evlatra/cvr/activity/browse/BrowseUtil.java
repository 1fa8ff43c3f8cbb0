/*
 * Builds the browse list from raw clip records and turns it into a playlist. getContent parses
 * each path and record pair into a RoadDTO wrapped in a RoadEntry, sorts the entries newest first
 * and reports whether the parsed clock values passed SyncUtil.checkRTC. getPlayList flattens that
 * ordered list into parallel path, name and duration arrays.
 */
package com.evlatra.cvr.activity.browse;

import android.content.Context;

import com.evlatra.cvr.activity.playback.PlayList;
import com.evlatra.cvr.data.Tuple;
import com.evlatra.utility.ClipUtil;
import com.evlatra.cvr.utility.MathUtils;
import com.evlatra.utility.PathUtil;
import com.evlatra.utility.SyncUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class BrowseUtil
{
	public static Tuple<List<RoadEntry>, Boolean> getContent(Context context, List<Tuple<String, String>> data, boolean protect)
	{
		// checkRTC starts true, so an empty input returns true.
		boolean checkRTC = true; final List<RoadEntry> roadList = new ArrayList<RoadEntry>();
		
		for(Tuple<String, String> tuple : data)
		{
			String rtc = tuple.m2nd;
			// The record is comma separated: index 0 is the clock string, 1 the byte count, 2 the
			// duration in seconds, 3 the width and 4 the height.
			String[] dto = rtc.split(",");
			
			Date date = SyncUtil.parseRTC(dto[0]);
			RoadDTO roadDTO = new RoadDTO(context, date, protect);
			roadDTO.clip.rtc = dto[0];
			roadDTO.clip.path = tuple.m1st;
			roadDTO.clip.size = ClipUtil.getSize(dto[1]);
			roadDTO.clip.time = ClipUtil.getTime(dto[2]);
			roadDTO.clip.bytes = MathUtils.getNumeric(dto[1]);
			roadDTO.clip.seconds = MathUtils.getNumeric(dto[2]);
			roadDTO.clip.width = MathUtils.getNumeric(dto[3]);
			roadDTO.clip.height = MathUtils.getNumeric(dto[4]);
			
			RoadEntry entry = new RoadEntry(roadDTO); roadList.add(entry);
			
			// Once one date fails the check, the flag stays false and later dates are no longer
			// checked.
			if(checkRTC) { checkRTC = SyncUtil.checkRTC(date); }
		}
		
		// compareTo orders entries by clip time ascending, so reversing puts the newest clip
		// first.
		Collections.sort(roadList);
		Collections.reverse(roadList);
		
		return new Tuple<List<RoadEntry>, Boolean>(roadList, checkRTC);
	}
	
	public static PlayList getPlayList(List<RoadEntry> roadList)
	{
		int listSize = roadList.size();
		
		String[] pathList = new String[listSize];
		String[] nameList = new String[listSize];
		String[] timeList = new String[listSize];
		
		for(RoadEntry entry : roadList)
		{
			// Each array slot matches the entry's position in roadList.
			int i = roadList.indexOf(entry);
			
			pathList[i] = entry.dto.clip.path;
			
			// Entries whose name contains 2001/01/01 show the file name taken from the path
			// instead.
			if(hasDate(entry))
			{
				nameList[i] = entry.dto.name;
			}
			else
			{
				nameList[i] = PathUtil.getName(pathList[i]);
			}
			
			timeList[i] = entry.dto.clip.seconds;
		}
		
		return new PlayList(pathList, nameList, timeList);
	}
	
	public static boolean hasDate(RoadEntry entry)
	{
		return !entry.dto.name.contains("2001/01/01");
	}
}
