/*
 * Decides which files in a listing count as local recordings of one Recordings kind. accept first
 * requires an existing, readable, non-hidden regular file. It then hands the naming-rule and
 * media-type check to RecordingsFileUtils, and finally requires the name to start with the kind's
 * local pattern or its TS_ pattern.
 */
package com.evlatra.cvr.recordings;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

public class RecordingsFileFilter implements FileFilter {

	private Recordings recordings;

	public RecordingsFileFilter(Recordings recordings) {
		this.recordings = recordings;
	}

	@Override
	public boolean accept(File file) {
		// && short-circuits, so the name checks only run on readable regular files.
		return filterByFile(file) && filterByRecordingsFile(file);
	}

	private boolean filterByFile(File file) {
		boolean isFile = file.isFile();
		boolean exists = file.exists();
		boolean isHidden = file.isHidden();
		boolean canRead = file.canRead();
		return isFile && exists && !isHidden && canRead;
	}

	private boolean filterByRecordingsFile(File file) {
		return isRecordingsFile(file) && hasLocalPrefix(file);
	}

	//  命名規則 + 副檔名
	private boolean isRecordingsFile(File file) {
		return RecordingsFileUtils.exist(new RecordingsFile(recordings, file));
	}

	//  檢查Local file 命名規則
	private boolean hasLocalPrefix(File file) {
		String fileName = file.getName();
		String pattern = getLocalPattern(recordings);
		String altekPattern = getAltekLocalPattern(recordings);
		// Example for a normal kind: "N_0001.mp4" and "7.mp4" pass the first pattern, "TS_N01.mp4"
		// passes the second, and "E_01.mp4" passes neither.
		return startWith(pattern, fileName) || startWith(altekPattern, fileName);
	}

	private boolean startWith(String pattern, String fileName) {
		// lookingAt anchors only at the start of the name, so a pattern such as \d accepts any
		// name whose first character is a digit; the pattern is recompiled on every call.
		return Pattern.compile(pattern).matcher(fileName).lookingAt();
	}


	public static String getLocalPattern(Recordings recordings) {
		if (recordings.isNormal()) {
			return "^(N_|\\d)";
		} else if (recordings.isEmergency()) {
			return "^(E_)";
		} else {
			return "\\d";
		}
	}

	public static String getAltekLocalPattern(Recordings recordings) {
		if (recordings.isNormal()) {
			return "TS_N";
		} else if (recordings.isEmergency()) {
			return "TS_P";
		} else {
			return "TS_N";
		}
	}


	public static String getLocalPrefix(Recordings recordings) {
		if (recordings.isNormal()) {
			return "N_";
		} else if (recordings.isEmergency()) {
			return "E_";
		} else {
			return "";
		}
	}


	/**
	 * Same mapping as the Recordings overload, keyed by an int: 0 gives N_, 1 gives E_, and any
	 * other value an empty prefix.
	 */
	public static String getLocalPrefix(int recordingsType) {
		if (recordingsType == 0) {
			return "N_";
		} else if (recordingsType == 1) {
			return "E_";
		} else {
			return "";
		}
	}

}
