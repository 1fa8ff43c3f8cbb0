/*
 * Keeps two entry lists: the first for video types where isProtect is true, the second for all
 * others.
 */
package com.evlatra.cvr.activity.browse;

import com.evlatra.cvr.enumeration.VideoType;
import com.evlatra.cvr.data.Tuple;

import java.util.ArrayList;
import java.util.List;

public class RoadStorage
{
	public RoadStorage()
	{
		this.tuple = new Tuple<List<RoadEntry>, List<RoadEntry>>(new ArrayList<RoadEntry>(), new ArrayList<RoadEntry>());
	}
	
	private Tuple<List<RoadEntry>, List<RoadEntry>> tuple;
	
	public void clear() { tuple.m1st.clear(); tuple.m2nd.clear(); }
	
	public List<RoadEntry> get(VideoType type)
	{
		return type.isProtect() ? tuple.m1st : tuple.m2nd;
	}
	
	public void set(VideoType type, List<RoadEntry> roadList)
	{
		// Copies the given entries into the existing list, so lists returned earlier by get stay
		// current and later changes to roadList do not reach it.
		List<RoadEntry> list = get(type); list.clear(); list.addAll(roadList);
	}
}
