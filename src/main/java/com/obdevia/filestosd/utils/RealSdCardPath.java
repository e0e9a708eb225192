package com.obdevia.filestosd.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import java.io.File;

public class RealSdCardPath {
    /**
     * The filesystem path of a picked external storage tree: "primary:Some/Dir" is under the
     * primary storage root, "ABCD-1234:Some/Dir" under /storage/ABCD-1234.
     */
    public static String getFullPathFromTreeUri(Uri treeUri, Context context) {
        String[] split = DocumentsContract.getTreeDocumentId(treeUri).split(":", 2);
        String volumePath = "primary".equalsIgnoreCase(split[0])
                ? Environment.getExternalStorageDirectory().getPath() : "/storage/" + split[0];
        if (split.length < 2 || split[1].isEmpty()) {
            return volumePath;
        }
        return volumePath + File.separator + split[1];
    }
}
