package com.obdevia.filestosd;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.externalstorage.ExternalStorageProvider;
import com.obdevia.filestosd.utils.AdConstants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;

/**
 * What a device gives the app in Robolectric: storage sizes and the storage root, and time for its
 * background threads.
 */
public class Device {
    /**
     * Registers total and free bytes of a folder, as StatFs reports them on a device.
     */
    public static void registerStorage(File folder, long total, long free) {
        long block = ShadowStatFs.BLOCK_SIZE;
        ShadowStatFs.registerStats(folder, (int) (total / block), (int) (free / block), (int) (free / block));
    }

    /**
     * Grants or denies all-files access, as the system's settings screen does.
     */
    public static void allFilesAccess(boolean granted) {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), context.getPackageName(), granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    /**
     * The primary (emulated) storage of this test, with the real disk's sizes, listed first by the
     * file screen.
     */
    public static File storage() {
        File root = ShadowEnvironment.addExternalDir("emulated");
        delete(root);
        root.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        AdConstants.FILEPATH = root.getPath();
        registerStorage(root, root.getTotalSpace(), root.getUsableSpace());
        return root;
    }

    /**
     * The primary storage holding a.txt (5 bytes) and DCIM/ with x.jpg (1000) and y.jpg (2000).
     */
    public static File sampleStorage() throws java.io.IOException {
        File root = storage();
        write(new File(root, "a.txt"), 5);
        write(new File(root, "DCIM/x.jpg"), 1000);
        write(new File(root, "DCIM/y.jpg"), 2000);
        return root;
    }

    /**
     * The file screen's row that shows name.
     */
    public static View row(Activity activity, String name) {
        RecyclerView list = activity.findViewById(R.id.lview1);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.filename)).getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /**
     * Mounts a removable card at the folder /storage/VOLUME-ID, with its sizes and the system's
     * documents provider.
     */
    public static void mountCard(File card, long free) {
        card.mkdirs();
        ShadowEnvironment.setExternalStorageRemovable(card, true);
        registerStorage(card, 64L << 30, free);
        ProviderInfo info = new ProviderInfo();
        info.authority = ExternalStorageProvider.AUTHORITY;
        info.exported = true;
        info.grantUriPermissions = true;
        info.readPermission = Manifest.permission.MANAGE_DOCUMENTS;
        info.writePermission = Manifest.permission.MANAGE_DOCUMENTS;
        Robolectric.buildContentProvider(ExternalStorageProvider.class).create(info);
    }

    public static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * A file of the given size, its bytes counting up.
     */
    public static File write(File file, int size) throws java.io.IOException {
        file.getParentFile().mkdirs();
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) i;
        }
        java.nio.file.Files.write(file.toPath(), bytes);
        return file;
    }

    /**
     * Runs the main looper, and its delayed tasks, until the condition holds or 10 s have passed.
     */
    public static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        return condition.getAsBoolean();
    }
}
