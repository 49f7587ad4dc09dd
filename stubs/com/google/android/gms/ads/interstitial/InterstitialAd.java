/*
 * Unlike Google's SDK, load ignores its context and request, and show ignores its activity.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.StandInAdServer;
import com.google.android.gms.ads.StandInFullScreenAd;

/** Stand-in for Google Mobile Ads' interstitial (see StandInAdServer). */
public class InterstitialAd extends StandInFullScreenAd {
    private InterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            InterstitialAdLoadCallback loadCallback) {
        StandInAdServer.answer(adUnitId, () -> loadCallback.onAdLoaded(new InterstitialAd(adUnitId)),
                () -> loadCallback.onAdFailedToLoad(StandInAdServer.noFill()));
    }

    public void show(Activity activity) {
        showStandIn();
    }
}
