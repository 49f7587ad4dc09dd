package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' AdListener (see StandInAdServer). */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
