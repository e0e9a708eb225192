// Stand-in for the Google Mobile Ads SDK, which no registry serves: the error an ad callback receives.
package com.google.android.gms.ads;

public class AdError {
}
