package com.obdevia.filestosd.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.util.ArrayList;

/**
 * Ad unit ids, the ad counters and the shared selection of the file screen.
 */
public class AdConstants {
    public static final String AD_Full = "ca-app-pub-3940256099942544/1033173712";
    public static final String AD_Banner = "ca-app-pub-3940256099942544/6300978111";
    /**
     * The storage root that the file screen lists first.
     */
    public static String FILEPATH = Environment.getExternalStorageDirectory().getPath();
    /**
     * Paths of the entries checked on the file screen.
     */
    public static ArrayList<String> absolutepath = new ArrayList<>();
    public static int adShown = 0;
    public static int adCount = 0;
    public static int adLimit = 3;

    public static void storetime(Context context) {
        AppPref.getPreferences(context).edit().putLong("launchTime", System.currentTimeMillis()).apply();
    }

    /**
     * frmShimmer shows while the banner loads. A failed load or a pro user hides the whole frame.
     */
    public static void loadBannerAd(Activity activity, FrameLayout frmMainBannerView, FrameLayout frmShimmer, FrameLayout bannerView) {
        if (AppPref.IsProVersion(activity)) {
            frmMainBannerView.setVisibility(View.GONE);
            return;
        }
        frmShimmer.setVisibility(View.VISIBLE);
        AdView adView = new AdView(activity);
        adView.setAdUnitId(AD_Banner);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                frmShimmer.setVisibility(View.GONE);
                bannerView.removeAllViews();
                bannerView.addView(adView);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                frmMainBannerView.setVisibility(View.GONE);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }
}
