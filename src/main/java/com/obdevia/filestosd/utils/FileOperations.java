package com.obdevia.filestosd.utils;

import java.io.File;

public class FileOperations {
    /**
     * Bytes of a file, or of every file under a folder.
     */
    public static long getFileFolderSize(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFileFolderSize(child);
        }
        return size;
    }

    /**
     * Files under a folder, through its subfolders. A plain file counts none.
     */
    public static int getfilescount(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return 0;
        }
        int count = 0;
        for (File child : children) {
            count += child.isDirectory() ? getfilescount(child) : 1;
        }
        return count;
    }
}
