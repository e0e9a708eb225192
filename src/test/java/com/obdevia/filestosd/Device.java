package com.obdevia.filestosd;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.obdevia.filestosd.utils.AdConstants;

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
     * The emulated storage of this test, with the real disk's sizes, listed first by the file screen.
     */
    public static File storage() {
        File root = Environment.getExternalStorageDirectory();
        AdConstants.FILEPATH = root.getPath();
        registerStorage(root, root.getTotalSpace(), root.getUsableSpace());
        return root;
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
