/*
 * Robolectric tests of the path from the launcher to the disclosure and start screens. launch()
 * builds the activity that the package manager's launch intent names, then drains the main looper
 * so that activity starts its next one and finishes; it returns that next intent. start() checks
 * that an intent targets the expected class, then builds that class from the intent. Each test
 * chains the two, so a wrong screen fails at the class check.
 */
package com.obdevia.filestosd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.obdevia.filestosd.activities.DisclosureActivity;
import com.obdevia.filestosd.activities.First_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * Starts the launcher activity as the launcher does and answers the activity it opens next.
     */
    static Intent launch() throws Exception {
        Device.storage();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher class is read from the launch intent, not named in the test; asSubclass
        // throws ClassCastException if it is not an Activity, and setup() takes it through create,
        // start and resume.
        Activity splash = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        assertEquals("Version 1.0", ((TextView) splash.findViewById(R.id.txtVersion)).getText().toString());
        // The consent check and the interstitial lead on before the 3 s timer, which then does nothing.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // getNextStartedActivity removes each intent it returns, so null after the 3 s advance
        // means the timer started nothing beyond the intent already taken.
        assertNull(shadowOf(splash).getNextStartedActivity());
        return next;
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void aFirstLaunchShowsTheVersionThenTheDisclosure() throws Exception {
        start(DisclosureActivity.class, launch());
    }

    @Test
    public void acceptingOpensTheStartScreenAndLaterLaunchesSkipTheDisclosure() throws Exception {
        Device.allFilesAccess(true);
        DisclosureActivity disclosure = start(DisclosureActivity.class, launch());
        disclosure.findViewById(R.id.btnAccept).performClick();
        start(First_Activity.class, shadowOf(disclosure).getNextStartedActivity());
        assertTrue(disclosure.isFinishing());

        // A second launch() in the same test sees the acceptance made above and is expected to go
        // straight to First_Activity.
        start(First_Activity.class, launch());
    }

    @Test
    public void theLinksOpenTheTermsAndPrivacyPages() throws Exception {
        DisclosureActivity disclosure = start(DisclosureActivity.class, launch());
        disclosure.findViewById(R.id.txtTerms).performClick();
        Intent terms = shadowOf(disclosure).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals(Uri.parse(DisclosureActivity.strTermsUri), terms.getData());
        disclosure.findViewById(R.id.txtPrivacy).performClick();
        assertEquals(Uri.parse(DisclosureActivity.strPrivacyUri), shadowOf(disclosure).getNextStartedActivity().getData());
    }
}
