package com.google.android.gms.ads;

/** What the stand-in interstitial and rewarded ads share (see StandInAdServer). Not Google's code. */
public abstract class StandInFullScreenAd {
    private final String adUnitId;
    private FullScreenContentCallback callback;

    protected StandInFullScreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    protected void showStandIn() {
        StandInAdServer.show(adUnitId, callback);
    }
}
