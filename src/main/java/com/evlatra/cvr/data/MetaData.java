/*
 * An immutable holder for a duration together with a width and a height.
 */
package com.evlatra.cvr.data;

public class MetaData {

	public final long duration;
	public final int width;
	public final int height;
	
	
	public MetaData(long duration, int width, int height) {
		
		this.duration = duration;
		this.width = width;
		this.height = height;
	}


}
