/*
 * Shows a switch that mirrors the stored ad-consent status, writes each toggle back to
 * ConsentInformation, and closes when the back image is tapped.
 */
package com.obdevia.filestosd.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.obdevia.filestosd.R;

/**
 * The ad-consent choice: personalised ads unless the user has turned them off.
 */
public class AppSettingActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_setting);
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        SwitchCompat switchPersonalised = findViewById(R.id.switchPersonalised);
        // Any status other than NON_PERSONALIZED, including an unknown one, shows the switch as
        // on.
        switchPersonalised.setChecked(consentInformation.getConsentStatus() != ConsentStatus.NON_PERSONALIZED);
        // The listener is attached after setChecked, so the initial state is not written back as a
        // change.
        switchPersonalised.setOnCheckedChangeListener((buttonView, isChecked) -> consentInformation.setConsentStatus(
                isChecked ? ConsentStatus.PERSONALIZED : ConsentStatus.NON_PERSONALIZED));
        findViewById(R.id.imgBack).setOnClickListener(v -> finish());
    }
}
