/* Stand-in for the Google Mobile Ads SDK: an interstitial that never loads, so show() does nothing. */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    public InterstitialAd(Context context) {}

    public void setAdUnitId(String adUnitId) {}

    public void loadAd(AdRequest request) {}

    public void show() {}
}
