// Stand-in for Google's older consent SDK, which no registry serves: the ad-consent choices.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
