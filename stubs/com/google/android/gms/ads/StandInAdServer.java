package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the ad server behind Google Mobile Ads, which can't be had here. Not Google's code.
 * Every load answers "no fill" through its failure callback, posted to the main thread as the real
 * SDK does offline, unless a test's own call has put the ad unit into FILLED. REQUESTED and SHOWN
 * list the ad units asked for and shown, in order.
 */
public final class StandInAdServer {
    public static final Set<String> FILLED = new HashSet<>();
    public static final List<String> REQUESTED = new ArrayList<>();
    public static final List<String> SHOWN = new ArrayList<>();

    private StandInAdServer() {
    }

    public static void answer(String adUnitId, Runnable onLoaded, Runnable onFailed) {
        REQUESTED.add(adUnitId);
        new Handler(Looper.getMainLooper()).post(FILLED.contains(adUnitId) ? onLoaded : onFailed);
    }

    /** A load whose failure goes to an AdListener, as banners and native ads report it. */
    public static void load(String adUnitId, Runnable onLoaded, AdListener listener) {
        answer(adUnitId, onLoaded, () -> listener.onAdFailedToLoad(noFill()));
    }

    public static LoadAdError noFill() {
        return new LoadAdError();
    }

    /** Shows a full-screen ad: it is on screen, then the user closes it. */
    public static void show(String adUnitId, FullScreenContentCallback callback) {
        SHOWN.add(adUnitId);
        if (callback == null) {
            return;
        }
        callback.onAdShowedFullScreenContent();
        new Handler(Looper.getMainLooper()).post(callback::onAdDismissedFullScreenContent);
    }
}
