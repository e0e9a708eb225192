/*
 * Robolectric tests of First_Activity, the start screen, and of StorageUtils.convertStorage. They
 * cover the dialog that sends the user to the all-files-access settings until access is on, its
 * cancel button, the routes to Main_Activity and the storage bar. Device.storage() runs before
 * each test, and each test sets the access it needs through Device.allFilesAccess before building
 * the activity.
 */
package com.obdevia.filestosd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdevia.filestosd.activities.First_Activity;
import com.obdevia.filestosd.activities.Main_Activity;
import com.obdevia.filestosd.utils.StorageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
    @Before
    public void setUp() {
        Device.storage();
    }

    @Test
    public void withoutAllFilesAccessTheDialogAsksUntilItIsGranted() throws Exception {
        Device.allFilesAccess(false);
        First_Activity activity = Robolectric.buildActivity(First_Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The image is awaited through Device.waitFor rather than read at once, so it may be set
        // only after the dialog shows.
        assertTrue(Device.waitFor(() -> ((ImageView) dialog.findViewById(R.id.imgPermission)).getDrawable() != null));

        dialog.findViewById(R.id.cardSave).performClick();
        // The settings screen is started for a result, so its intent comes from the for-result
        // queue and is answered with receiveResult.
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getData().toString());
        // A canceled return while access is still off is expected to show a fresh dialog, not to
        // reshow the first one.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(dialog, again);
        assertTrue(again.isShowing());

        again.findViewById(R.id.cardSave).performClick();
        settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Access is granted before the OK result is delivered, so the check on return sees it; no
        // new dialog follows and the open one closes.
        Device.allFilesAccess(true);
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        assertSame(again, ShadowDialog.getLatestDialog());
        assertFalse(again.isShowing());
    }

    @Test
    public void cancelClosesTheScreen() {
        Device.allFilesAccess(false);
        First_Activity activity = Robolectric.buildActivity(First_Activity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.cardCancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theReturnOfTheRuntimeRequestOpensTheFileScreen() {
        First_Activity activity = Robolectric.buildActivity(First_Activity.class).setup().get();
        // The test expects request code 1001 alone, with empty permission and grant arrays, to
        // open Main_Activity.
        activity.onRequestPermissionsResult(1001, new String[0], new int[0]);
        assertEquals(Main_Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theBarShowsTheUsedShareOfInternalStorageAndStartOpensTheFileScreen() throws Exception {
        // 64 GB total with 16 GB as the third value gives the expected 48 GB used, and 48/64 is
        // the bar's 75.
        Device.registerStorage(Environment.getExternalStorageDirectory(), 64L << 30, 16L << 30);
        Device.allFilesAccess(true);
        ActivityController<First_Activity> screen = Robolectric.buildActivity(First_Activity.class).setup();
        // Resumed again while the bar still moves: each animation stops its own timer.
        First_Activity activity = screen.pause().resume().get();
        assertEquals("48.0 GB/64.0 GB", ((TextView) activity.findViewById(R.id.phone_memory_size)).getText().toString());
        ProgressBar bar = activity.findViewById(R.id.phone_memory_progressbar);
        assertTrue(Device.waitFor(() -> bar.getProgress() == 75));
        // Once the bar reaches 75, 200 ms of real time and a looper drain must leave it there, and
        // once it is reset to 0 it must stay at 0: no timer from either resume keeps moving it.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(75, bar.getProgress());
        bar.setProgress(0);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, bar.getProgress());

        activity.findViewById(R.id.start).performClick();
        assertEquals(Main_Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sizesReadInTheirLargestUnit() {
        // Units step by 1024, with one decimal above bytes: 1023 stays in bytes, 1024 is 1.0 KB,
        // 3L << 19 = 1572864 = 1.5 × 2^20 is 1.5 MB, and 2L << 30 is 2.0 GB.
        assertEquals("1023 B", StorageUtils.convertStorage(1023));
        assertEquals("1.0 KB", StorageUtils.convertStorage(1024));
        assertEquals("1.5 MB", StorageUtils.convertStorage(3L << 19));
        assertEquals("2.0 GB", StorageUtils.convertStorage(2L << 30));
    }
}
