/*
 * Robolectric tests of copying and moving files from Main_Activity's list into a folder picked
 * through the document tree picker, on primary storage and on a mounted card. Each test starts
 * from Device.sampleStorage() plus a Download folder. open() builds the screen, check() ticks rows
 * by name, transfer() clicks Copy or Move and answers the picker with an ExternalStorageProvider
 * tree URI, and done() waits for the progress dialog's finished state. They are called in that
 * order.
 */
package com.obdevia.filestosd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.externalstorage.ExternalStorageProvider;
import com.obdevia.filestosd.activities.Main_Activity;
import com.obdevia.filestosd.adapters.DirFilesAdapter;
import com.obdevia.filestosd.models.FolderModel;
import com.obdevia.filestosd.utils.AdConstants;
import com.obdevia.filestosd.utils.RealSdCardPath;
import com.obdevia.filestosd.utils.Utills;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * The h1000dp qualifier gives a tall screen, so the RecyclerView lays out more rows at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class TransferTest {
    /**
     * The stub provider maps this volume id to /storage/ABCD-1234, the same directory as card, and
     * "ABCD-1234:" names the card root.
     */
    static final String CARD = "ABCD-1234";
    File root;
    File download;
    File card = new File("/storage", CARD);
    Main_Activity activity;

    @Before
    public void setUp() throws Exception {
        root = Device.sampleStorage();
        download = new File(root, "Download");
        download.mkdir();
    }

    @After
    public void removeCard() {
        Device.delete(card);
    }

    void open() {
        activity = Robolectric.buildActivity(Main_Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void check(String... names) {
        for (String name : names) {
            Device.row(activity, name).findViewById(R.id.checkbox).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Clicks Copy or Move and answers the folder picker with the tree documentId.
     */
    void transfer(int button, String documentId) {
        activity.findViewById(button).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        // The document id is "<volume>:<path>": "primary:Download" stands for the Download folder
        // under the storage root, and "ABCD-1234:" for the card root.
        Uri tree = DocumentsContract.buildTreeDocumentUri(ExternalStorageProvider.AUTHORITY, documentId);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(tree));
    }

    boolean done() throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the Canel view's visibility is waited for; the text and stop checks run once
        // afterwards and are skipped if the wait fails.
        return Device.waitFor(() -> dialog.findViewById(R.id.Canel).getVisibility() == View.VISIBLE)
                && dialog.findViewById(R.id.text).getVisibility() == View.VISIBLE
                && dialog.findViewById(R.id.stop).getVisibility() == View.GONE;
    }

    static void assertSame(File expected, File actual) throws Exception {
        // Compares full contents; a missing file makes readAllBytes throw NoSuchFileException
        // rather than fail the assertion.
        assertArrayEquals(Files.readAllBytes(expected.toPath()), Files.readAllBytes(actual.toPath()));
    }

    @Test
    public void copyToAPickedFolderKeepsTheSourcesAndNumbersClashes() throws Exception {
        Device.write(new File(root, "report.tar.gz"), 10);
        Device.write(new File(root, "README"), 10);
        open();
        check("a.txt", "DCIM", "report.tar.gz", "README");
        transfer(R.id.copyfile, "primary:Download");
        assertTrue(done());
        assertSame(new File(root, "a.txt"), new File(download, "a.txt"));
        assertSame(new File(root, "DCIM/x.jpg"), new File(download, "DCIM/x.jpg"));
        assertSame(new File(root, "DCIM/y.jpg"), new File(download, "DCIM/y.jpg"));
        assertTrue(new File(root, "DCIM/y.jpg").exists());
        // A finished copy leaves the shared static selection empty and every row unchecked, so the
        // second round must tick all four again.
        assertTrue(AdConstants.absolutepath.isEmpty());
        for (FolderModel model : DirFilesAdapter.folderModelsArrayListFiltered) {
            assertFalse(model.isChecked());
        }

        check("a.txt", "DCIM", "report.tar.gz", "README");
        transfer(R.id.copyfile, "primary:Download");
        assertTrue(done());
        // Clashes get a number before the last extension: a.txt becomes a (1).txt, report.tar.gz
        // becomes report.tar (1).gz and README becomes README (1), while the folder DCIM becomes
        // DCIM(1) with no space.
        assertSame(new File(root, "a.txt"), new File(download, "a (1).txt"));
        assertSame(new File(root, "DCIM/x.jpg"), new File(download, "DCIM(1)/x.jpg"));
        assertTrue(new File(download, "report.tar (1).gz").exists());
        assertTrue(new File(download, "README (1)").exists());
    }

    @Test
    public void moveDeletesTheSourcesAndRefreshesTheList() throws Exception {
        byte[] x = Files.readAllBytes(new File(root, "DCIM/x.jpg").toPath());
        open();
        check("a.txt", "DCIM");
        transfer(R.id.movefile, "primary:Download");
        assertTrue(done());
        assertArrayEquals(x, Files.readAllBytes(new File(download, "DCIM/x.jpg").toPath()));
        assertTrue(new File(download, "a.txt").exists());
        assertFalse(new File(root, "a.txt").exists());
        assertFalse(new File(root, "DCIM").exists());
        // The list showed a.txt, DCIM and the Download folder made in setUp; with the first two
        // moved, a count of 1 expects the list to have been reloaded.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.lview1)).getAdapter().getItemCount());
    }

    @Test
    public void stopEndsALargeMoveKeepingTheSourceAndTheNextOneRuns() throws Exception {
        // 20 << 20 is 20971520 bytes, 20 MB, so the copy is still running when stop is clicked.
        File big = Device.write(new File(root, "big.bin"), 20 << 20);
        open();
        check("big.bin");
        transfer(R.id.movefile, "primary:Download");
        File copy = new File(download, "big.bin");
        // Stopped as soon as the copy has begun, without running the main looper meanwhile.
        for (int i = 0; i < 5000 && copy.length() == 0; i++) {
            Thread.sleep(1);
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.stop).performClick();
        Thread.sleep(300);
        // Two lengths taken 300 ms apart must match and stay below the source's, so the copy
        // stopped part way; the source keeps its 20 MB although this was a move.
        long stopped = copy.length();
        Thread.sleep(300);
        assertEquals(stopped, copy.length());
        assertTrue(stopped < big.length());
        assertEquals(20 << 20, big.length());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The drain lets the stopped transfer's posted work run, and the next copy must still
        // finish.
        shadowOf(Looper.getMainLooper()).idle();
        check("a.txt");
        transfer(R.id.copyfile, "primary:Download");
        assertTrue(done());
        assertTrue(new File(download, "a.txt").exists());
    }

    @Test
    public void refusesAnEmptySelectionAndOneNotSmallerThanTheFreeSpace() throws Exception {
        open();
        activity.findViewById(R.id.copyfile).performClick();
        assertEquals("no file selected", ShadowToast.getTextOfLatestToast());
        // With nothing ticked, Copy only shows the toast and starts no picker.
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());

        Device.write(new File(root, "block.bin"), 4096);
        // The free space given is 4096, the same as block.bin's size, and the test expects a
        // refusal: 4096 is not smaller than 4096.
        Device.registerStorage(root, 64L << 30, 4096);
        open();
        check("block.bin");
        transfer(R.id.copyfile, "primary:Download");
        // The refusal comes after the folder is picked, and nothing is written to Download.
        assertEquals(activity.getString(R.string.nospace), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(download, "block.bin").exists());
    }

    @Test
    public void treeUrisGiveTheirPathsAndOnlyAVolumeRootIsAnSdCardRoot() {
        Uri primary = DocumentsContract.buildTreeDocumentUri(ExternalStorageProvider.AUTHORITY, "primary:Some/Dir");
        Uri cardDir = DocumentsContract.buildTreeDocumentUri(ExternalStorageProvider.AUTHORITY, CARD + ":Some/Dir");
        Uri cardRoot = DocumentsContract.buildTreeDocumentUri(ExternalStorageProvider.AUTHORITY, CARD + ":");
        // "primary:Some/Dir" resolves under the storage root, "ABCD-1234:Some/Dir" under
        // /storage/ABCD-1234, and "ABCD-1234:" to that directory with no trailing slash.
        assertEquals(root + "/Some/Dir", RealSdCardPath.getFullPathFromTreeUri(primary, null));
        assertEquals("/storage/" + CARD + "/Some/Dir", RealSdCardPath.getFullPathFromTreeUri(cardDir, null));
        assertEquals("/storage/" + CARD, RealSdCardPath.getFullPathFromTreeUri(cardRoot, null));
        // Only a card id with an empty path is an SD card root; a card subfolder and "primary:"
        // are not.
        assertTrue(Utills.checkIfSDCardRoot(cardRoot));
        assertFalse(Utills.checkIfSDCardRoot(cardDir));
        assertFalse(Utills.checkIfSDCardRoot(DocumentsContract.buildTreeDocumentUri(ExternalStorageProvider.AUTHORITY, "primary:")));
    }

    @Test
    public void copyAndMoveToAnSdCardRootGoThroughItsDocuments() throws Exception {
        byte[] y = Files.readAllBytes(new File(root, "DCIM/y.jpg").toPath());
        Device.mountCard(card, 32L << 30);
        open();
        check("a.txt");
        transfer(R.id.copyfile, CARD + ":");
        assertTrue(done());
        assertSame(new File(root, "a.txt"), new File(card, "a.txt"));

        check("DCIM");
        transfer(R.id.movefile, CARD + ":");
        assertTrue(done());
        assertArrayEquals(y, Files.readAllBytes(new File(card, "DCIM/y.jpg").toPath()));
        assertTrue(new File(card, "DCIM/x.jpg").exists());
        assertFalse(new File(root, "DCIM").exists());
    }

    @Test
    public void aMoveThatTheCardRefusesKeepsTheSourcesAndSaysSo() throws Exception {
        Device.mountCard(card, 32L << 30);
        // The card already holds a.txt and DCIM, and the stub provider's createDocument fails on
        // an existing name, so the move is refused and the dialog must show transfer_failed.
        Device.write(new File(card, "a.txt"), 1);
        new File(card, "DCIM").mkdir();
        open();
        check("a.txt", "DCIM");
        transfer(R.id.movefile, CARD + ":");
        assertTrue(done());
        assertEquals(activity.getString(R.string.transfer_failed),
                ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString());
        assertEquals(5, new File(root, "a.txt").length());
        assertTrue(new File(root, "DCIM/y.jpg").exists());
    }

    @Test
    public void refusesASelectionLargerThanTheCardsFreeSpace() {
        // The card is mounted with 0 as its size, so even the small a.txt exceeds its free space.
        Device.mountCard(card, 0);
        open();
        check("a.txt");
        transfer(R.id.copyfile, CARD + ":");
        assertEquals(activity.getString(R.string.nospace), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(card, "a.txt").exists());
    }
}
