/*
 * Unlike Google's SDK, show grants a fixed reward of 1 "reward" at once, not the unit's configured
 * reward after viewing.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.StandInAdServer;
import com.google.android.gms.ads.StandInFullScreenAd;

/** Stand-in for Google Mobile Ads' rewarded ad (see StandInAdServer): shown, it earns one reward. */
public class RewardedAd extends StandInFullScreenAd {
    private RewardedAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            RewardedAdLoadCallback loadCallback) {
        StandInAdServer.answer(adUnitId, () -> loadCallback.onAdLoaded(new RewardedAd(adUnitId)),
                () -> loadCallback.onAdFailedToLoad(StandInAdServer.noFill()));
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        showStandIn();
        listener.onUserEarnedReward(new RewardItem() {
            @Override
            public int getAmount() {
                return 1;
            }

            @Override
            public String getType() {
                return "reward";
            }
        });
    }
}
