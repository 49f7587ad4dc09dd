package com.google.android.gms.ads.nativead;

/** Stand-in for Google Mobile Ads' native ad (see StandInAdServer): a headline naming its unit. */
public class NativeAd {
    private final String headline;

    public NativeAd(String adUnitId) {
        this.headline = "Ad (" + adUnitId + ")";
    }

    public String getHeadline() {
        return headline;
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
