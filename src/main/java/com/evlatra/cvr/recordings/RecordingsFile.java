/*
 * Describes one recording file, built from a path with a size string, from a local File, or from a
 * DownloadInfo, with every name field derived through RecordingsFileField. Each constructor also
 * fills a FileInfo for the file browser: title, numeric size, a yyyyMMdd group title from the
 * timestamp, title visibility and icons. Names that start with the NORMAL or EMERGENCY Altek local
 * pattern take their timestamp from file metadata via parseInfo and AltekGetListTask instead of
 * from the name. compareTo sorts by sequence, then by camera.
 */
package com.evlatra.cvr.recordings;

import androidx.annotation.NonNull;
import androidx.documentfile.provider.DocumentFile;

import com.evlatra.browserframework.Utils.FileInfo;
import com.evlatra.cvr.BottomNavigation.browsetag.task.AltekGetListTask;
import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.application.AppPref;
import com.evlatra.cvr.data.Md5;
import com.evlatra.cvr.enumeration.Camera;
import com.evlatra.cvr.enumeration.MediaType;
import com.evlatra.cvr.utility.MetaUtil;
import com.evlatra.cvr.utility.MimeUtils;
import com.evlatra.cvr.utility.PathUtils;
import com.evlatra.cvr.utility.RegexUtils;

import java.io.File;
import java.util.regex.Pattern;

public class RecordingsFile implements Comparable<RecordingsFile> {

    public final Recordings recordings;

    public final String path;

    public final String name;

    public final String nickname;

    public final String title;

    public final String sequence;

    public final Camera camera;

    public final String size;

    /**
     * Numeric form of size; 0 when RegexUtils.isNumeric rejects the string.
     */
    public final long length;

    /**
     * Milliseconds parsed from the name or from the metadata time; 0 when parsing fails, and the
     * group title is derived from it.
     */
    public final long lastModified;

    /**
     * No constructor here sets it, so it starts at 0.
     */
    public int duration = 0;

    /**
     * getFileInfo hands out this same instance, so a later setFileRecentInfo change is seen by
     * anyone already holding it.
     */
    private FileInfo mFileInfo = new FileInfo();

    @SuppressWarnings("unused")
    public RecordingsFile(Recordings recordings, String path, String size) {
        this.recordings = recordings;
        this.path = path;
        this.name = PathUtils.getName(path);
        this.nickname = RecordingsFileField.getNickname(name);
        this.title = RecordingsFileField.getTitle(name);
        this.sequence = RecordingsFileField.getSequence(name);
        this.camera = RecordingsFileField.getCamera(name);
        this.size = size;
        // Example: size "2048" gives 2048, while a size that isNumeric rejects gives 0 instead of
        // reaching Long.valueOf and its NumberFormatException.
        this.length = RegexUtils.isNumeric(size) ? Long.valueOf(size) : 0;
        this.lastModified = RecordingsFileField.getLastModified(name);
        // type stays 0 in every constructor, so setMainIconResId receives 0.
        mFileInfo.type = 0;
        mFileInfo.path = path;
        mFileInfo.title = RecordingsFileField.getTitle(name);
        mFileInfo.size = RegexUtils.isNumeric(size) ? Long.valueOf(size) : 0;
        mFileInfo.groupTitle = RecordingsFileField.getLastModifiedDate(lastModified);

        setTitleVisible(path);
        // These path-only constructors pass 0 as the label type, rather than deriving it from the
        // extension as the File and DownloadInfo constructors do.
        setLabelIconResId(0);
        setMainIconResId(mFileInfo.type);
    }

    @SuppressWarnings("unused")
    public RecordingsFile(Recordings recordings, String path, String size, String name) {
        this.recordings = recordings;
        this.path = path;
        this.name = PathUtils.getName(path);
        this.nickname = RecordingsFileField.getNickname(this.name);
        this.title = RecordingsFileField.getTitle(this.name);
        this.sequence = RecordingsFileField.getSequence(this.name);
        this.camera = RecordingsFileField.getCamera(this.name);
        this.size = size;
        this.length = RegexUtils.isNumeric(size) ? Long.valueOf(size) : 0;
        // Here name is the parameter, which shadows the field, so only the timestamp comes from
        // the given name; every other field comes from the last segment of path.
        this.lastModified = RecordingsFileField.getLastModified(name);
        mFileInfo.type = 0;
        mFileInfo.path = path;
        mFileInfo.title = this.title;
        mFileInfo.size = this.length;
        mFileInfo.groupTitle = RecordingsFileField.getLastModifiedDate(lastModified);

        setTitleVisible(path);
        setLabelIconResId(0);
        setMainIconResId(mFileInfo.type);
    }

    public RecordingsFile(Recordings recordings, File file) {
        this.recordings = recordings;
        this.path = file.getAbsolutePath();
        this.name = file.getName();
        this.nickname = RecordingsFileField.getNickname(name);
        this.title = RecordingsFileField.getTitle(name);
        this.sequence = RecordingsFileField.getSequence(name);
        this.camera = RecordingsFileField.getCamera(name);
        this.size = String.valueOf(file.length());
        this.length = file.length();

        // For an Altek-pattern name, the time string comes from the file's metadata combined with
        // its saved RTC value. getLastModified then parses that string and yields 0 unless it
        // starts, after an optional N or E prefix, in yyyy_MMdd_HHmmss form.
        if (isAltekFile(name)) {
            this.lastModified = RecordingsFileField.getLastModified(AltekGetListTask.parseRecordTime(parseInfo(file)));
        } else {
            this.lastModified = RecordingsFileField.getLastModified(name);
        }

        mFileInfo.type = 0;
        mFileInfo.path = path;
        mFileInfo.title = RecordingsFileField.getTitle(name);
        mFileInfo.size = RegexUtils.isNumeric(size) ? Long.valueOf(size) : 0;
        mFileInfo.groupTitle = RecordingsFileField.getLastModifiedDate(lastModified);

        setTitleVisible(path);

        setLabelIconResId(getFileType(name));
        setMainIconResId(mFileInfo.type);
    }

    /**
     * @param recordings Recordings
     * @param info       DownloadInfo
     */
    public RecordingsFile(Recordings recordings, DownloadInfo info) {
        this.recordings = recordings;
        // path holds the URI text, but for Altek names the metadata is read from info.getPath() as
        // a plain File.
        this.path = info.getUri().toString();
        this.name = info.getName();
        this.nickname = RecordingsFileField.getNickname(name);
        this.title = RecordingsFileField.getTitle(name);
        this.sequence = RecordingsFileField.getSequence(name);
        this.camera = RecordingsFileField.getCamera(name);
        this.size = String.valueOf(info.getSize());
        this.length = info.getSize();

        if (isAltekFile(name)) {
            this.lastModified = RecordingsFileField.getLastModified(AltekGetListTask.parseRecordTime(parseInfo(new File(info.getPath()))));
        } else {
            this.lastModified = RecordingsFileField.getLastModified(name);
        }

        mFileInfo.type = 0;
        mFileInfo.path = path;
        mFileInfo.title = RecordingsFileField.getTitle(name);
        mFileInfo.size = RegexUtils.isNumeric(size) ? Long.valueOf(size) : 0;
        mFileInfo.groupTitle = RecordingsFileField.getLastModifiedDate(lastModified);

        setTitleVisible(path);

        setLabelIconResId(getFileType(name));
        setMainIconResId(mFileInfo.type);
    }

    @Override
    public int compareTo(@NonNull RecordingsFile another) {
        // Sequences compare as strings, so three-digit sequences sort as numbers would, with "009"
        // before "010". Ties fall to the camera enum's declaration order.
        int remark = this.sequence.compareTo(another.sequence);
        if (remark == 0) {
            remark = this.camera.compareTo(another.camera);
        }
        return remark;
    }

    private boolean isAltekFile(String name) {
        String buffer = RecordingsFileFilter.getAltekLocalPattern(Recordings.NORMAL);
        String buffer2 = RecordingsFileFilter.getAltekLocalPattern(Recordings.EMERGENCY);
        return startWith(buffer, name) || startWith(buffer2, name);
    }

    private boolean isAltekFile(String name, Recordings recordings) {
        String pattern = RecordingsFileFilter.getAltekLocalPattern(recordings);
        return startWith(pattern, name);
    }

    private boolean startWith(String pattern, String wholeString) {
        // lookingAt anchors the pattern at the start of the name but does not require it to cover
        // the whole name, so trailing text after a match is accepted.
        return Pattern.compile(pattern).matcher(wholeString).lookingAt();
    }

    private String parseInfo(File file) {
        String altekId;
        String name = file.getName();
        // drop the "-..." suffix and keep the extension
        if (name.contains("-")) {
            String[] junk = name.split("-");
            if (junk != null)
                name = junk[0] + name.substring(name.lastIndexOf("."));
        }
        // Example: "X0001-2.MP4" becomes "X0001.MP4", so a copy with a dash suffix looks up the
        // same saved RTC entry as its base name, keyed by the MD5 of that name.
        altekId = Md5.encode(name);
        return MetaUtil.parseInfo(file, AppPref.getDownloadRTC(AppApplication.getInstance(), altekId));
    }

    /**
     * Same normalization and RTC lookup as the File overload, reading metadata through a
     * DocumentFile handle.
     */
    private String parseInfo(DocumentFile handle) {
        String altekId;
        String name = handle.getName();
        // drop the "-..." suffix and keep the extension
        if (name.contains("-")) {
            String[] junk = name.split("-");
            if (junk != null)
                name = junk[0] + name.substring(name.lastIndexOf("."));
        }
        altekId = Md5.encode(name);
        return MetaUtil.parseInfo(handle, AppPref.getDownloadRTC(AppApplication.getInstance(), altekId));
    }

    public void setFileRecentInfo(String subtitle) {
        mFileInfo.subtitle = subtitle;
    }

    public FileInfo getFileInfo() {
        return mFileInfo;
    }

    private void setTitleVisible(final String filePath) {
        // Images hide the title layout; anything else, including names MimeUtils does not
        // recognize, shows it.
        if (MimeUtils.isImage(filePath)) {
            mFileInfo.showTitleLayout = false;
        } else {
            mFileInfo.showTitleLayout = true;
        }
    }

    private void setLabelIconResId(final int type) {
        // A type matching neither check leaves mediaIconResourceId unchanged.
        if (MediaType.isNormalVideo(type)) {
            mFileInfo.mediaIconResourceId = R.mipmap.icon_normalvideo;
        } else if (MediaType.isEmergencyVideo(type)) {
            mFileInfo.mediaIconResourceId = R.mipmap.icon_normalvideo;
        }
    }

    private void setMainIconResId(final int type) {
        if (MediaType.isPhoto(type)) {
            mFileInfo.defaultIconResourceId = R.mipmap.ic_drawer_dp_grey;
        } else if (MediaType.isNormalVideo(type) || MediaType.isEmergencyVideo(type)) {
            mFileInfo.defaultIconResourceId = R.mipmap.ic_drawer_dp_grey;
        } else {
            mFileInfo.defaultIconResourceId = R.mipmap.ic_drawer_dp_grey;
        }
    }

    /**
     * Maps the extension to a Recordings ordinal: video gives 0, image gives 2, anything else
     * gives 3. setLabelIconResId tests that number with MediaType.
     */
    private int getFileType(String fileFullName) {
        if (MimeUtils.isVideo(fileFullName)) {
            return Recordings.NORMAL.ordinal();
        } else if (MimeUtils.isImage(fileFullName)) {
            return Recordings.SNAPSHOT.ordinal();
        } else {
            return Recordings.ALL.ordinal();
        }
    }
}
