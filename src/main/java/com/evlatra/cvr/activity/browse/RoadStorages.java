/*
 * Holds one RoadStorage for local and one for remote; get picks one by StorageType, and clear
 * empties both.
 */
package com.evlatra.cvr.activity.browse;

import com.evlatra.cvr.enumeration.StorageType;

public class RoadStorages
{
	public RoadStorages()
	{
		local = new RoadStorage();
		remote = new RoadStorage();
	}
	
	private RoadStorage local;
	private RoadStorage remote;
	
	public RoadStorage get(StorageType type)
	{
		return type.isLocal() ? local : remote;
	}
	
	public void clear() { local.clear(); remote.clear(); }
}
