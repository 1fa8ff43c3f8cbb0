package com.evlatra.cvr.framework;

/**
 * One date header of a grouped file list: its title as shown, and whether the whole group is
 * selected.
 */
public class SectionInfo {
    private String title;
    /**
     * This is false until setChecked, so a new header starts unchecked.
     */
    private boolean isChecked;

    public SectionInfo(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
