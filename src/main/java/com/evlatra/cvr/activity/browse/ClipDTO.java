/*
 * Holds one clip's display and raw values as strings. The default constructor fills in placeholder
 * text, and the copy constructor copies every field except rtc, which neither constructor sets.
 */
package com.evlatra.cvr.activity.browse;

public class ClipDTO
{
	public ClipDTO()
	{
		path = "-"; size = "0"; time = "-"; bytes = "0"; seconds = "0";
		
		width = "0";
		
		height = "0";
	}
	
	public ClipDTO(ClipDTO clip)
	{
		path = clip.path; size = clip.size; time = clip.time; bytes = clip.bytes; seconds = clip.seconds;
		
		width = clip.width;
		
		height = clip.height;
	}
	
	public String path;
	public String size;
	public String time;
	public String bytes;
	public String seconds;
	public String width;
	public String height;
	public String rtc;
}
