package com.obdevia.filestosd.utils;

import android.net.Uri;
import android.provider.DocumentsContract;

public class Utills {
    /**
     * True when the picked tree is the root of a volume other than the primary storage.
     */
    public static boolean checkIfSDCardRoot(Uri treeUri) {
        String documentId = DocumentsContract.getTreeDocumentId(treeUri);
        return documentId.endsWith(":") && !documentId.startsWith("primary:");
    }
}
