/*
 * Static storage helpers: permission checks for two API levels, the free and total bytes of a path
 * through StatFs, and a byte count formatted in binary units.
 */
package com.obdevia.filestosd.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;

import androidx.core.content.ContextCompat;

import com.obdevia.filestosd.models.SDCardInfoModel;

import java.util.Locale;

public class StorageUtils {
    /**
     * API 30+: whether the app holds all-files access.
     */
    public static boolean checkStoragePermissionApi30(Activity activity) {
        return Environment.isExternalStorageManager();
    }

    public static boolean checkStoragePermissionApi19(Activity activity) {
        // Both the read and the write permission must be granted; if either is missing the result
        // is false.
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static SDCardInfoModel getSystemSpaceInfo(Context context, String path) {
        // StatFs reads the filesystem that holds path; an invalid path makes the constructor
        // throw.
        StatFs stats = new StatFs(path);
        SDCardInfoModel model = new SDCardInfoModel();
        // Available bytes are those the app can use, which can be fewer than the filesystem's free
        // blocks.
        model.free = stats.getAvailableBytes();
        model.total = stats.getTotalBytes();
        return model;
    }

    /**
     * Bytes as a readable size with one decimal, for example 51539607552 gives "48.0 GB".
     */
    public static String convertStorage(long size) {
        long kb = 1024;
        long mb = kb * 1024;
        long gb = mb * 1024;
        // Units are checked from the largest down, so 3000 bytes fall to KB: 3000 / 1024 = 2.93,
        // shown as "2.9 KB".
        if (size >= gb) {
            return String.format(Locale.US, "%.1f GB", (double) size / gb);
        } else if (size >= mb) {
            return String.format(Locale.US, "%.1f MB", (double) size / mb);
        } else if (size >= kb) {
            return String.format(Locale.US, "%.1f KB", (double) size / kb);
        }
        return size + " B";
    }
}
