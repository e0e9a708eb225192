/*
 * Robolectric tests of Main_Activity's file list over a sample storage holding a.txt (5 bytes) and
 * DCIM with two images of 1000 and 2000 bytes. They check the listing, the background counting and
 * sizing of entries, folder navigation and Back, the summed size of checked entries, search
 * filtering and the banner frame. Helpers read the rows the RecyclerView shows, and counted waits
 * until DCIM's file count becomes visible, which marks the end of the background pass.
 */
package com.obdevia.filestosd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.obdevia.filestosd.activities.First_Activity;
import com.obdevia.filestosd.activities.Main_Activity;
import com.obdevia.filestosd.utils.AdConstants;
import com.obdevia.filestosd.utils.FileOperations;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileScreenTest {
    File root;
    Main_Activity activity;

    @Before
    public void setUp() throws Exception {
        root = Device.sampleStorage();
        activity = Robolectric.buildActivity(Main_Activity.class).setup().get();
        // Idling runs what setup posted to the main looper, so the rows exist before a test reads
        // them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    List<String> names() {
        List<String> names = new ArrayList<>();
        RecyclerView list = activity.findViewById(R.id.lview1);
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.filename)).getText().toString());
        }
        // Sorted so the order of the children does not matter; uppercase letters sort before
        // lowercase, giving DCIM before a.txt.
        names.sort(null);
        return names;
    }

    View row(String name) {
        return Device.row(activity, name);
    }

    String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    boolean counted() throws InterruptedException {
        // Only DCIM is watched because a.txt never shows a count; DCIM's count view turns visible
        // once the folder has been counted.
        return Device.waitFor(() -> row("DCIM").findViewById(R.id.countfile).getVisibility() == View.VISIBLE);
    }

    @Test
    public void listsTheRootThenCountsAndSizesEachEntry() throws Exception {
        assertEquals(List.of("DCIM", "a.txt"), names());
        assertEquals(View.VISIBLE, row("DCIM").findViewById(R.id.progress).getVisibility());
        assertTrue(counted());
        assertEquals("2Files", text(row("DCIM"), R.id.countfile));
        // 1000 + 2000 = 3000 bytes, and 3000 / 1024 = 2.93, shown as "2.9 KB"; a.txt stays under
        // 1024, so it is shown in bytes.
        assertEquals("2.9 KB", text(row("DCIM"), R.id.size));
        assertEquals("5 B", text(row("a.txt"), R.id.size));
        assertEquals(View.GONE, row("a.txt").findViewById(R.id.countfile).getVisibility());
    }

    @Test
    public void sizeAndCountGoThroughSubfolders() throws Exception {
        Device.write(new File(root, "DCIM/old/z.jpg"), 300);
        // The extra 300-byte file in DCIM/old raises the size to 3300 and the count to 3, so both
        // helpers recurse into subfolders.
        assertEquals(3300, FileOperations.getFileFolderSize(new File(root, "DCIM")));
        assertEquals(3, FileOperations.getfilescount(new File(root, "DCIM")));
        assertEquals(5, FileOperations.getFileFolderSize(new File(root, "a.txt")));
        assertEquals(0, FileOperations.getfilescount(new File(root, "a.txt")));
    }

    @Test
    public void tappingAFolderOpensItBackGoesUpOneLevelAndHomeOpensTheStartScreen() {
        row("DCIM").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("x.jpg", "y.jpg"), names());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.backlayout).getVisibility());
        assertEquals(root + "/DCIM", ((TextView) activity.findViewById(R.id.fullpath)).getText().toString());

        // Inside a folder, both the back control and the system Back go up one level, and Back
        // there does not finish the activity.
        activity.findViewById(R.id.back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("DCIM", "a.txt"), names());
        assertEquals(View.GONE, activity.findViewById(R.id.backlayout).getVisibility());

        row("DCIM").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("DCIM", "a.txt"), names());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.back_main).performClick();
        assertEquals(First_Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAtTheRootLeavesThroughTheInterstitialEveryOtherTime() {
        // The counters are static and outlive each activity, so they are reset to a known starting
        // point.
        AdConstants.adShown = 0;
        AdConstants.adCount = 0;
        activity.onBackPressed();
        // Back at the root does not finish at once; the finish comes only after the looper runs,
        // with adCount raised to 1.
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(1, AdConstants.adCount);

        Main_Activity second = Robolectric.buildActivity(Main_Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The next Back, on a new activity, finishes at once and leaves adCount at 1, so the
        // interstitial is skipped every other time.
        second.onBackPressed();
        assertTrue(second.isFinishing());
        assertEquals(1, AdConstants.adCount);
    }

    /**
     * Clicks the entry's checkbox and answers the selected size shown.
     */
    String check(String name) {
        row(name).findViewById(R.id.checkbox).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) activity.findViewById(R.id.filesize)).getText().toString();
    }

    @Test
    public void checkingEntriesSumsTheirSizes() throws Exception {
        // Counting must finish first so that DCIM's size is known when it is checked.
        assertTrue(counted());
        // Checking a.txt gives 5 B; adding DCIM gives 3005 bytes, and 3005 / 1024 = 2.93, shown as
        // "2.9 KB"; unchecking DCIM returns to 5 B.
        assertEquals("5 B", check("a.txt"));
        assertEquals("2.9 KB", check("DCIM"));
        assertEquals("5 B", check("DCIM"));
        assertEquals(List.of(root + "/a.txt"), AdConstants.absolutepath);
    }

    @Test
    public void searchFiltersByNameAndAnEmptyQueryRestores() throws Exception {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // "dc" keeps DCIM, so matching ignores case; the result is waited for because filtering
        // completes later.
        search.setQuery("dc", false);
        assertTrue(Device.waitFor(() -> names().equals(List.of("DCIM"))));
        search.setQuery("", false);
        assertTrue(Device.waitFor(() -> names().equals(List.of("DCIM", "a.txt"))));
    }

    @Test
    public void theBannerShowsInItsFrameExceptForProUsers() {
        // In the test environment the banner loads, so the ad view is added, the shimmer is hidden
        // and the frame stays visible.
        assertEquals(1, ((android.view.ViewGroup) activity.findViewById(R.id.bannerView)).getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.frmShimmer).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frmMainBannerView).getVisibility());

        // Writes the pro flag directly into the preferences file AppPref reads, so a newly built
        // activity hides the whole banner frame.
        activity.getSharedPreferences("com.obdevia.filestosd", 0).edit().putBoolean("IsProVersion", true).commit();
        Main_Activity pro = Robolectric.buildActivity(Main_Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, pro.findViewById(R.id.frmMainBannerView).getVisibility());
    }
}
