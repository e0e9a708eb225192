/*
 * Formats a byte count through StorageUtils.convertStorage, so 5 gives "5 B".
 */
package com.obdevia.filestosd.utils;

public class File_Size_Info {
    public static String getFileSize(long size) {
        return StorageUtils.convertStorage(size);
    }
}
