/*
 * Wraps a RoadDTO so that lists can sort it by clip time. The quick-index interface reads its tip,
 * label, month flag and day difference, each delegated to RoadDTOUtil or the stored diff.
 */
package com.evlatra.cvr.activity.browse;

import com.evlatra.cvr.enumeration.QuickTip;
import com.evlatra.data.IIndexTable;

public class RoadEntry implements Comparable<RoadEntry>, IIndexTable
{
	public RoadEntry(RoadDTO dto)
	{
		this.dto = dto;
	}
	
	public final RoadDTO dto;
	
	@Override
	public int compareTo(RoadEntry e)
	{
		return RoadDTOUtil.compare(dto, e.dto);
	}
	
	@Override
	public QuickTip getQuickTip()
	{
		return RoadDTOUtil.getQuickTip(dto);
	}
	
	@Override
	public String getQuickMsg()
	{
		return RoadDTOUtil.getQuickMsg(dto);
	}
	
	@Override
	public boolean isThisMonth()
	{
		return RoadDTOUtil.checkThisMonth(dto);
	}
	
	@Override
	public int getDiffDays()
	{
		return dto.diff;
	}
}
