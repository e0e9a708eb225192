// Stand-in for the system's external storage documents provider on a device with an SD card, which
// no registry serves. It is file-backed: the document id "<VOLUME-ID>:<relative path>" is the file
// under /storage/<VOLUME-ID>, "primary:<relative path>" the file under the primary storage. It holds
// only what DocumentFile's createDirectory and createFile and ContentResolver.openOutputStream need.
// The system, not the app, declares it: the tests and the start command register it in Robolectric.
package com.android.externalstorage;

import android.database.Cursor;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ExternalStorageProvider extends DocumentsProvider {
    public static final String AUTHORITY = "com.android.externalstorage.documents";

    @Override
    public boolean onCreate() {
        return true;
    }

    private static File file(String documentId) {
        String[] split = documentId.split(":", 2);
        File volume = "primary".equals(split[0]) ? Environment.getExternalStorageDirectory() : new File("/storage", split[0]);
        return split[1].isEmpty() ? volume : new File(volume, split[1]);
    }

    /**
     * A null MIME type makes a plain file. The name is kept as given; an existing name fails.
     */
    @Override
    public String createDocument(String parentDocumentId, String mimeType, String displayName) throws FileNotFoundException {
        File document = new File(file(parentDocumentId), displayName);
        try {
            if (!(Document.MIME_TYPE_DIR.equals(mimeType) ? document.mkdir() : document.createNewFile())) {
                throw new FileNotFoundException("Cannot create " + document);
            }
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
        return parentDocumentId + (parentDocumentId.endsWith(":") ? "" : "/") + displayName;
    }

    @Override
    public boolean isChildDocument(String parentDocumentId, String documentId) {
        return documentId.startsWith(parentDocumentId.endsWith(":") ? parentDocumentId : parentDocumentId + "/");
    }

    @Override
    public ParcelFileDescriptor openDocument(String documentId, String mode, CancellationSignal signal) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(documentId), ParcelFileDescriptor.parseMode(mode));
    }

    // The app never lists or queries documents.
    @Override
    public Cursor queryRoots(String[] projection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Cursor queryDocument(String documentId, String[] projection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Cursor queryChildDocuments(String parentDocumentId, String[] projection, String sortOrder) {
        throw new UnsupportedOperationException();
    }
}
