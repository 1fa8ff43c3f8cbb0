/*
 * Parcelable holding a file's path, title and duration plus the entry's recent string in final
 * fields. It is built either from a BrowseEntry or by reading back a Parcel that writeToParcel
 * filled, with CREATOR doing the rebuild.
 */
package com.evlatra.cvr.playback;

import android.os.Parcel;
import android.os.Parcelable;

import com.evlatra.cvr.BottomNavigation.browsetag.BrowseEntry;

public class PlayFile implements Parcelable {
    public final String path;
    public final String title;
    public final String recent;
    public final int duration;

    public PlayFile(BrowseEntry entry) {
        this.path = entry.file.path;
        this.title = entry.file.title;
        this.recent = entry.recent;
        this.duration = entry.file.duration;
    }

    public PlayFile(Parcel in) {
        // Fields are read in the same order writeToParcel writes them: path, title, recent,
        // duration. Changing one side without the other corrupts the values.
        path = in.readString();
        title = in.readString();
        recent = in.readString();
        duration = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(path);
        parcel.writeString(title);
        parcel.writeString(recent);
        parcel.writeInt(duration);
    }

    @Override
    public int describeContents() {
        // Only CONTENTS_FILE_DESCRIPTOR bit matters to Android; this object holds no file descriptor.
        return 0;
    }

    /*
     * Parcelable NEED!!!
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public PlayFile createFromParcel(Parcel in) {
            return new PlayFile(in);
        }

        public PlayFile[] newArray(int size) {
            return new PlayFile[size];
        }
    };
}
