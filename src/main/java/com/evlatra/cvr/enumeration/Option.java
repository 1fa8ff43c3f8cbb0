/*
 * Lists the file actions; each predicate is an identity check against one constant.
 */
package com.evlatra.cvr.enumeration;

public enum Option {
	DELETE, INFORMATION, DOWNLOAD, OPEN_IN;
	
	public boolean isDelete() {
		return equals(DELETE);
	}
	
	public boolean isInformation() {
		return equals(INFORMATION);
	}
	
	public boolean isDownload() {
		return equals(DOWNLOAD);
	}
	
	public boolean isOpenIn() {
		return equals(OPEN_IN);
	}
}
