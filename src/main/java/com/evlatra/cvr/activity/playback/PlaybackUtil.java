/*
 * Reads the playlist, the start position and the local flag out of the intent extras bundle given
 * to PlaybackActivity.
 */
package com.evlatra.cvr.activity.playback;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class PlaybackUtil {
    
    public static List<PlayEntry> getContent(Bundle args)
    {
        String[] files = args.getStringArray("Key Bundle String Path");
        String[] names = args.getStringArray("Key Bundle String Title");
        String[] minutes = args.getStringArray("Key Bundle String Duration");
        // The size key drives the loop; if the key is missing, count is 0 and the list is empty.
        int count = args.getInt("Key Bundle Integer Size");
        
        List<PlayEntry> entryList = new ArrayList<PlayEntry>(count);
        for (int i = 0; i < count; i++) 
        {
            // Each of the three arrays must hold at least count items, or this indexing throws.
            String path = files[i];
            String title = names[i];
            String duration = minutes[i];
            PlayEntry entry = new PlayEntry(path, title, duration);
            entryList.add(entry);
        }
        
        return entryList;
    }

    public static int getPosition(Bundle args)
    {
        // Returns 0 when the key is absent.
        return args.getInt("Key Bundle Integer Position");
    }
    
    public static boolean getIsLocal(Bundle args)
    {
        // Returns true, meaning local playback, when the key is absent.
        return args.getBoolean("key Bundle Boolean local", true);
    }
}
