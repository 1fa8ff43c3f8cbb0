/*
 * Checks that a RecordingsFile follows one of two naming rules and has the media type its
 * Recordings kind expects: video for normal and emergency kinds, image for any other.
 */
package com.evlatra.cvr.recordings;

import com.evlatra.cvr.firebase.Analytics;
import com.evlatra.cvr.utility.MimeUtils;

public class RecordingsFileUtils {

	private static final String FILE_NAME = RecordingsFileField.getNamingRule();
	private static final String ALTEK_FILE_NAME = RecordingsFileField.getAltekNamingRule();

	public static boolean exist(RecordingsFile file) {
		return isNamingRule(file) && isRecordings(file);
	}

	private static boolean isNamingRule(RecordingsFile file) {
		String fileName = FILE_NAME;
		String altekFileName = ALTEK_FILE_NAME;
		String name = file.name;

		/*
		 * 先去除後綴，再比對(如:xxxxx-1080p-i.mp4=xxxxx.mp4)
		 */
		if (name.contains("-")) {
			// Everything from the first '-' up to the last '.' is dropped, so "clip-x.jpg" becomes
			// "clip.jpg"; a name with a '-' but no '.' makes substring(-1) throw, which is
			// reported to Analytics and rejected.
			String[] newNames = name.split("-");
			if (newNames != null) {
				try {
					name = newNames[0] + name.substring(name.lastIndexOf("."));
				} catch (StringIndexOutOfBoundsException e) {
					Analytics.analyzeInvalidFileName(name);
					return false;
				}
			}
		}

		return name.matches(fileName) || name.matches(altekFileName);
	}

	private static boolean isRecordings(RecordingsFile file) {
		Recordings recordings = file.recordings;
		String path = file.path;
		if (recordings.isNormal()) {
			return MimeUtils.isVideo(path);
		} else if (recordings.isEmergency()) {
			return MimeUtils.isVideo(path);
		} else {
			return MimeUtils.isImage(path);
		}
	}

}
