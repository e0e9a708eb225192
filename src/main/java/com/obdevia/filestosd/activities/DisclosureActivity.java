/*
 * Shows the disclosure screen: the terms and privacy texts open their pages in a viewer app, and
 * Accept stores the accepted flag and moves on to First_Activity.
 */
package com.obdevia.filestosd.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.obdevia.filestosd.R;
import com.obdevia.filestosd.utils.AppPref;

/**
 * Shown until the terms are accepted: what the app does with storage, its links, and Accept.
 */
public class DisclosureActivity extends AppCompatActivity {
    /**
     * Read elsewhere too: the drawer's terms and privacy entries open the same pages.
     */
    public static String strTermsUri = "https://example.com/terms";
    public static String strPrivacyUri = "https://example.com/privacy";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclosure);
        findViewById(R.id.txtTerms).setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(strTermsUri))));
        findViewById(R.id.txtPrivacy).setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(strPrivacyUri))));
        findViewById(R.id.btnAccept).setOnClickListener(v -> {
            // The flag is saved before First_Activity starts, and finish takes this screen off the
            // back stack so Back cannot return to it.
            AppPref.setIsTermsAccept(this, true);
            startActivity(new Intent(this, First_Activity.class));
            finish();
        });
    }
}
