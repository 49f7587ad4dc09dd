package com.appbrain;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for AppBrain's interstitial, whose ad service can't be had here. Not AppBrain's code.
 * It never has an ad to show, so show() answers false.
 */
public class InterstitialBuilder {
    public static InterstitialBuilder create() {
        return new InterstitialBuilder();
    }

    public InterstitialBuilder setAdId(AdId adId) {
        return this;
    }

    public InterstitialBuilder setFinishOnExit(Activity activity) {
        return this;
    }

    public InterstitialBuilder preload(Context context) {
        return this;
    }

    public boolean show(Context context) {
        return false;
    }
}
