/*
 * Shows a full-screen splash with the app version, runs the user-consent check, tries to show one
 * interstitial ad, then opens the next screen and finishes. Control passes from requestConsentInfo
 * either to loadForm, when a form is available, or straight to loadInterstitialAd, and from the ad
 * load callbacks to GoToMainScreen. The Ad_Show flag is the switch shared by these paths. While it
 * is true, the 3-second splash timer, a loaded ad or a delayed load failure may act, and each of
 * them clears it, so a later trigger that checks it finds it false.
 */
package com.obdevia.filestosd.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.obdevia.filestosd.R;
import com.obdevia.filestosd.utils.AdConstants;
import com.obdevia.filestosd.utils.AppPref;

public class Splash_Activity extends AppCompatActivity {
    /**
     * Delay in milliseconds before the splash timer in onCreate may leave for the next screen;
     * 3000 means 3 seconds.
     */
    private static int SPLASH_TIME_OUT = 3000;
    Context context;
    Boolean full_Ad = false;
    TextView txtVersion;
    /*Ads Related*/
    private InterstitialAd interstitialAd;
    /**
     * Delay in milliseconds between a failed ad load and the fallback navigation in
     * onAdFailedToLoad.
     */
    private int TIME_OUT = 3000;
    private Boolean isLoaded = true;
    /**
     * True while some path may still navigate or show the ad; GoToMainScreen, a required consent
     * form and a shown ad set it false, and loadInterstitialAd sets it back to true.
     */
    boolean Ad_Show = true;

    private ConsentForm consentForm;
    ConsentInformation consentInformation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        context = this;
        txtVersion = findViewById(R.id.txtVersion);
        AdConstants.storetime(context);
        // A missing package name only leaves the version text unset; the splash goes on.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            txtVersion.setText(getString(R.string.version_name, version));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Handler mainHandler = new Handler(getMainLooper());

        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                if (Ad_Show) {
                    GoToMainScreen();
                }
            }
        };
        // The timer is a fallback: if no consent form or ad has taken over within SPLASH_TIME_OUT
        // (Ad_Show still true), it navigates. Consent is requested right after posting, so the
        // wait and the consent request run side by side.
        mainHandler.postDelayed(myRunnable, SPLASH_TIME_OUT);
        requestConsentInfo();

    }

    /**
     * Clears Ad_Show first so the splash timer and ad callbacks that check it do not navigate
     * again, opens First_Activity once terms are accepted or DisclosureActivity otherwise, and
     * finishes so Back does not return to the splash.
     */
    private void GoToMainScreen() {
        Ad_Show = false;
        if (AppPref.IsTermsAccept(context)) {
            startActivity(new Intent(this, First_Activity.class));
        } else {
            startActivity(new Intent(this, DisclosureActivity.class));
        }
        finish();
    }


     public void loadForm(){
        //Loading a new consent form
        UserMessagingPlatform.loadConsentForm(
                this,
                consentForm -> {
                    Splash_Activity.this.consentForm = consentForm;

                    if(consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                        // While the form is on screen Ad_Show is false, so a splash timer firing
                        // meanwhile does nothing; loadInterstitialAd re-arms it once the form has
                        // been dealt with.
                        Ad_Show=false;
                        consentForm.show(
                                Splash_Activity.this,
                                formError -> {
                                    // Handle dismissal by reloading form.
                                    if(consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED){
                                        Log.d("CONSENT", "onConsentFormDismissed: consent");
                                        loadInterstitialAd();
                                    }
                                    Log.d("CONSENT", "onConsentFormDismissed: dismiss consent");
                                    // Every dismissal loads the form again. Once the status is no
                                    // longer REQUIRED, that load goes on to loadInterstitialAd.
                                    loadForm();
                                });

                    }
                    else {
                        // The status is not REQUIRED, so no form is shown and the ad can load
                        // right away.
                        loadInterstitialAd();
                        Log.d("CONSENT", "onConsentFormDismissed: not consent");


                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {
                        // Handle the error
                        Log.d("CONSENT", "onConsentFormDismissed: not error"+formError);
                        // A form that fails to load does not stop the app; it goes on to the ad
                        // just as if no form were needed.
                        loadInterstitialAd();
                    }
                }
        );

    }

    public void requestConsentInfo() {
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        // Each of the three outcomes below leads on to loadForm or loadInterstitialAd.
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                () -> {
                    if (consentInformation.isConsentFormAvailable()) {
                        //Loading a new consent form
                        loadForm();
                    }else{
                        Log.d("CONSENT", "onConsentInfoUpdateFailure: NOTE");
                        loadInterstitialAd();
                    }

                },
                formError -> {
                    Log.d("CONSENT", "onConsentInfoUpdateFailure: error  "+ formError);
                    loadInterstitialAd();
                }
        );
    }


    public void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Re-arms Ad_Show so that onAdLoaded will show the ad, or onAdFailedToLoad will navigate
        // after TIME_OUT.
        Ad_Show = true;
        InterstitialAd.load(this, AdConstants.AD_Full, adRequest, new AdMobCallClass());
    }

    class AdMobCallClass extends InterstitialAdLoadCallback {
        @Override
        public void onAdLoaded(InterstitialAd ad) {
            // Both a failure to show and the user closing the ad lead to the next screen.
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            GoToMainScreen();
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            GoToMainScreen();

                        }
                    };
            interstitialAd = ad;
            interstitialAd.setFullScreenContentCallback(fullScreenContentCallback);
            // Ad_Show is cleared before show so the splash timer cannot navigate underneath the
            // ad; navigation then waits for the callbacks above, or for the catch if show throws.
            if (interstitialAd != null && Ad_Show) {
                Ad_Show = false;
                try {
                    interstitialAd.show(Splash_Activity.this);
                } catch (Exception e) {
                    GoToMainScreen();
                }
            }


        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            // Waits TIME_OUT before leaving, and leaves only if nothing has cleared Ad_Show in the
            // meantime.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (Ad_Show) {
                        GoToMainScreen();
                    }
                }
            }, TIME_OUT);
        }
    }

}
