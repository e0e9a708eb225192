/*
 * Holds one listed entry's path, name and checked flag, plus a file count and a total size that
 * are filled in later through the setters.
 */
package com.obdevia.filestosd.models;

/**
 * One listed file or folder. howManyFiles stays -1 until LoadRemainData has counted it.
 */
public class FolderModel {
    private final String path;
    private final String filename;
    private boolean checked;
    /**
     * A counted empty folder gets 0, so -1 stays distinct from it.
     */
    private int howManyFiles = -1;
    /**
     * Stays 0 until set, so an entry reads as 0 bytes before it has been measured.
     */
    private long totalSize = 0;

    public FolderModel(String path, String filename, boolean checked) {
        this.path = path;
        this.filename = filename;
        this.checked = checked;
    }

    public String getPath() {
        return path;
    }

    public String getFilename() {
        return filename;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getHowManyFiles() {
        return howManyFiles;
    }

    public void setHowmanyfiles(int howManyFiles) {
        this.howManyFiles = howManyFiles;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
}
