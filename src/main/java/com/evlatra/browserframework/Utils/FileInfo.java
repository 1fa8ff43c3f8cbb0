package com.evlatra.browserframework.Utils;

import android.os.Parcel;
import android.os.Parcelable;

import com.evlatra.cvr.R;

/**
 * One entry of the file browser: what a list or grid cell shows, and whether it is checked.
 * Passed between screens as a Parcelable ("PLAY_LIST").
 */
public class FileInfo implements Parcelable {
    /**
     * A mediaIconResourceId with this value shows the title centred and no icon beside it.
     */
    public static final int mediaTypeTitleWithoutIcon = 0;

    public String title;
    public String subtitle;
    public String path;
    public int type;
    public long size;
    public String groupTitle;
    public boolean isChecked;
    public boolean showTitleLayout;
    /**
     * -1 means none: no media icon in the title bar, and the unknown-file icon as default.
     */
    public int mediaIconResourceId = -1;
    public int defaultIconResourceId = -1;

    /**
     * The fields keep their defaults: null texts, zero numbers, false flags and -1 for both icons.
     */
    public FileInfo() {
    }

    /**
     * The read order must match writeToParcel field for field. A new field goes in at the same
     * place in both, or every later field is read wrong.
     */
    protected FileInfo(Parcel in) {
        title = in.readString();
        subtitle = in.readString();
        path = in.readString();
        type = in.readInt();
        size = in.readLong();
        groupTitle = in.readString();
        // Booleans travel as one byte each, and any value other than 0 reads as true.
        isChecked = in.readByte() != 0;
        showTitleLayout = in.readByte() != 0;
        mediaIconResourceId = in.readInt();
        defaultIconResourceId = in.readInt();
    }

    public static int getFolderDefaultResourceId() {
        return R.drawable.ic_filelist_folder_grey;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(path);
        dest.writeInt(type);
        dest.writeLong(size);
        dest.writeString(groupTitle);
        dest.writeByte((byte) (isChecked ? 1 : 0));
        dest.writeByte((byte) (showTitleLayout ? 1 : 0));
        dest.writeInt(mediaIconResourceId);
        dest.writeInt(defaultIconResourceId);
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android finds the creator through this exact public static field name, CREATOR.
     */
    public static final Creator<FileInfo> CREATOR = new Creator<FileInfo>() {
        @Override
        public FileInfo createFromParcel(Parcel in) {
            return new FileInfo(in);
        }

        @Override
        public FileInfo[] newArray(int size) {
            return new FileInfo[size];
        }
    };
}
