/*
 * Robolectric tests of the side drawer on First_Activity: it opens from its icon with six entries,
 * and each entry, tapped by position, leads to the rating dialog, the feedback mail, the share
 * chooser, the terms and privacy pages or the settings screen. setUp gives an empty primary
 * storage with all-files access granted before the activity is built, and tap clicks a list
 * position and returns the intent that click started.
 */
package com.obdevia.filestosd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.Gravity;
import android.widget.ListView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.obdevia.filestosd.activities.AppSettingActivity;
import com.obdevia.filestosd.activities.DisclosureActivity;
import com.obdevia.filestosd.activities.First_Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    First_Activity activity;

    @Before
    public void setUp() {
        Device.storage();
        Device.allFilesAccess(true);
        activity = Robolectric.buildActivity(First_Activity.class).setup().get();
    }

    /**
     * Taps the drawer entry at position and answers the activity it starts, if any.
     */
    Intent tap(int position) {
        ListView list = activity.findViewById(R.id.upperLeftDrawerList);
        // A null view is passed because only the position and the id reach the list's item click
        // listener.
        list.performItemClick(null, position, position);
        // Idling the main looper runs any work the click posted before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity also removes the intent from the queue, so each tap sees only
        // what it started itself, or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theIconOpensTheDrawerWithItsSixEntries() throws Exception {
        activity.findViewById(R.id.leftDrawerIcon).performClick();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The drawer slides as frames are drawn.
        Canvas screen = new Canvas(Bitmap.createBitmap(drawer.getWidth(), drawer.getHeight(), Bitmap.Config.ARGB_8888));
        // isDrawerOpen turns true only once the slide has finished, so each poll draws a frame and
        // waitFor advances the looper by 10 ms.
        assertTrue(Device.waitFor(() -> {
            drawer.getRootView().draw(screen);
            return drawer.isDrawerOpen(Gravity.START);
        }));
        assertEquals(6, ((ListView) activity.findViewById(R.id.upperLeftDrawerList)).getAdapter().getCount());
    }

    @Test
    public void aSubmittedRatingFormSendsItAndTheEntryThenOnlySaysSo() {
        // Position 0 opens an in-app dialog, so no activity is started.
        assertEquals(null, tap(0));
        RatingDialog rating = (RatingDialog) ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        rating.getRatingBarView().setRating(2);
        ((android.widget.EditText) rating.findViewById(R.id.dialog_rating_feedback)).setText("Slow on big folders");
        rating.getFormSumbitTextView().performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        // The mail text begins with the typed feedback followed by a blank line.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Slow on big folders\n\n"));

        // A second tap after submitting only shows a toast; the latest dialog is still the first
        // one, so no new dialog was created.
        tap(0);
        assertEquals("Already Submitted", ShadowToast.getTextOfLatestToast());
        assertEquals(rating, ShadowDialog.getLatestDialog());
    }

    @Test
    public void feedbackMailsTheDeviceDetails() {
        Intent mail = tap(1);
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:feedback@example.com", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Device Model : " + Build.MODEL));
    }

    @Test
    public void shareOffersTheShareText() {
        Intent chooser = tap(2);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.obdevia.filestosd"));
    }

    @Test
    public void termsAndPrivacyOpenTheirPages() {
        assertEquals(Uri.parse(DisclosureActivity.strTermsUri), tap(3).getData());
        assertEquals(Uri.parse(DisclosureActivity.strPrivacyUri), tap(4).getData());

        // With activity checking on, an intent that no installed app resolves fails to start, and
        // the drawer answers with a toast instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertEquals(null, tap(3));
        assertEquals("No app can open " + DisclosureActivity.strTermsUri, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsKeepsTheAdConsentChoice() {
        Intent settings = tap(5);
        assertEquals(AppSettingActivity.class.getName(), settings.getComponent().getClassName());
        // The settings screen is built from the started intent, since Robolectric only records
        // started activities and does not create them.
        AppSettingActivity screen = Robolectric.buildActivity(AppSettingActivity.class, settings).setup().get();
        SwitchCompat personalised = screen.findViewById(R.id.switchPersonalised);
        // A fresh consent status is not NON_PERSONALIZED, so the switch starts on.
        assertTrue(personalised.isChecked());
        personalised.performClick();
        screen.findViewById(R.id.imgBack).performClick();
        assertTrue(screen.isFinishing());

        // A new instance reads the status stored by the click, so the switch now starts off.
        screen = Robolectric.buildActivity(AppSettingActivity.class, settings).setup().get();
        assertFalse(((SwitchCompat) screen.findViewById(R.id.switchPersonalised)).isChecked());
    }
}
